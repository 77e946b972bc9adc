package ads;

import org.json.JSONObject;

import app.client.DailyQuestType;
import app.ui2.DailyQuestFragment;
import app.util.DensityUtil;

public final class DailyQuestCallback implements JsonCallback
{
    public final AccountApi session;
    public final DailyQuestFragment listener;
    public final int kind;

    public DailyQuestCallback(AccountApi session, DailyQuestFragment listener, int kind)
    {
        this.kind = kind;
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final void onResult(JSONObject json)
    {
        switch (kind)
        {
            case 0:
            {
                AccountApi self = session;
                if (json == null) {
                    break;
                }
                try {
                    if (json.has("Error") && !json.isNull("Error")) {
                        self.activity.onTeamUpdate.dispatchEvent(json.getString("Error"), null, true);
                        return;
                    }
                    DailyQuestType dq = (DailyQuestType)DailyQuestType.byId.get((byte)json.getInt("DQ"));
                    if (dq == null) dq = DailyQuestType.UNKNOWN;
                    boolean done = json.getBoolean("DQDone");
                    int resetsRemaining = json.getInt("DQResetsRemaining");
                    long coins = json.getLong("Coins");
                    int resetPrice = json.getInt("DQResetPrice");
                    int randomizePrice = json.getInt("DQRandomizePrice");
                    self.activity.onScoreUpdate.set(coins);
                    listener.applyQuestDetails(dq, done, resetsRemaining, coins, resetPrice, randomizePrice);
                }
                catch (Exception e) {
                    DensityUtil.reportError(e, new StringBuilder().append("Failed to parse daily quest details. "), self.activity.onTeamUpdate);
                    return;
                }
                break;
            }
            case 1:
            {
                AccountApi self = session;
                if (json == null) {
                    break;
                }
                try {
                    if (json.has("Error") && !json.isNull("Error")) {
                        self.activity.onTeamUpdate.dispatchEvent(json.getString("Error"), null, true);
                        return;
                    }
                    DailyQuestType dq = (DailyQuestType)DailyQuestType.byId.get((byte)json.getInt("DQ"));
                    if (dq == null) dq = DailyQuestType.UNKNOWN;
                    boolean done = json.getBoolean("DQDone");
                    int resetsRemaining = json.getInt("DQResetsRemaining");
                    long coins = json.getLong("Coins");
                    int resetPrice = json.getInt("DQResetPrice");
                    int randomizePrice = json.getInt("DQRandomizePrice");
                    self.activity.onScoreUpdate.set(coins);
                    listener.applyQuestDetails(dq, done, resetsRemaining, coins, resetPrice, randomizePrice);
                }
                catch (Exception e) {
                    DensityUtil.reportError(e, new StringBuilder().append("Failed to parse daily quest details. "), self.activity.onTeamUpdate);
                    return;
                }
                break;
            }
            default:
            {
                AccountApi self = session;
                if (json == null) {
                    break;
                }
                try {
                    if (json.has("Error") && !json.isNull("Error")) {
                        self.activity.onTeamUpdate.dispatchEvent(json.getString("Error"), null, true);
                        return;
                    }
                    DailyQuestType dq = (DailyQuestType)DailyQuestType.byId.get((byte)json.getInt("DQ"));
                    if (dq == null) dq = DailyQuestType.UNKNOWN;
                    boolean done = json.getBoolean("DQDone");
                    int resetsRemaining = json.getInt("DQResetsRemaining");
                    long coins = json.getLong("Coins");
                    int resetPrice = json.getInt("DQResetPrice");
                    int randomizePrice = json.getInt("DQRandomizePrice");
                    self.activity.onScoreUpdate.set(coins);
                    listener.applyQuestDetails(dq, done, resetsRemaining, coins, resetPrice, randomizePrice);
                }
                catch (Exception e) {
                    DensityUtil.reportError(e, new StringBuilder().append("Failed to parse daily quest details. "), self.activity.onTeamUpdate);
                    return;
                }
                break;
            }
        }
    }
}
