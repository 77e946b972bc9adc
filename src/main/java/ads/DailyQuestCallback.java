/*
 * Handles the server reply to a daily quest request. A present Error field is reported through
 * onTeamUpdate. Otherwise the quest id, done flag, resets remaining, coin balance and two prices
 * are read, the coins go to onScoreUpdate, and everything is handed to the DailyQuestFragment. The
 * kind value picks a switch branch, but every branch, including default, runs the same steps. A
 * null reply is dropped silently.
 */
package ads;

import org.json.JSONObject;

import app.client.DailyQuestType;
import app.ui2.DailyQuestFragment;
import util.Shared;

public final class DailyQuestCallback implements JsonCallback
{
    public final AppSession session;
    public final DailyQuestFragment listener;
    /**
     * Selects the switch branch in onResponse; any value other than 0 or 1 takes default, which
     * parses exactly as the other branches do.
     */
    public final int kind;

    public DailyQuestCallback(AppSession session, DailyQuestFragment listener, int kind)
    {
        this.kind = kind;
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final void onResponse(JSONObject json)
    {
        switch (kind)
        {
            case 0:
            {
                AppSession self = session;
                // A null reply means there is no data, so neither the score nor the fragment is
                // touched.
                if (json == null) {
                    break;
                }
                try {
                    // A non-null Error takes precedence over every other field: it is shown, and
                    // nothing else is parsed.
                    if (json.has("Error") && !json.isNull("Error")) {
                        self.activity.onTeamUpdate.dispatchEvent(json.getString("Error"), null, true);
                        return;
                    }
                    // The id is narrowed to a byte before the lookup, so 300 becomes 44 and 200
                    // becomes -56; an id missing from BY_ID maps to UNKNOWN rather than null.
                    DailyQuestType dq = DailyQuestType.BY_ID.get((byte)json.getInt("DQ"));
                    if (dq == null) dq = DailyQuestType.UNKNOWN;
                    boolean done = json.getBoolean("DQDone");
                    int resetsRemaining = json.getInt("DQResetsRemaining");
                    long coins = json.getLong("Coins");
                    int resetPrice = json.getInt("DQResetPrice");
                    int randomizePrice = json.getInt("DQRandomizePrice");
                    // All six values are read before any update, so a missing or mistyped key
                    // throws into the catch before the score or the fragment changes; the score is
                    // then set before the fragment is updated.
                    self.activity.onScoreUpdate.set(coins);
                    listener.applyQuestDetails(dq, done, resetsRemaining, coins, resetPrice, randomizePrice);
                }
                catch (Exception e) {
                    // The catch also covers exceptions from the score update and from
                    // applyQuestDetails, and reports them all with this prefix.
                    Shared.notifyError(e, new StringBuilder().append("Failed to parse daily quest details. "), self.activity.onTeamUpdate);
                    return;
                }
                break;
            }
            case 1:
            {
                AppSession self = session;
                if (json == null) {
                    break;
                }
                try {
                    if (json.has("Error") && !json.isNull("Error")) {
                        self.activity.onTeamUpdate.dispatchEvent(json.getString("Error"), null, true);
                        return;
                    }
                    DailyQuestType dq = DailyQuestType.BY_ID.get((byte)json.getInt("DQ"));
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
                    Shared.notifyError(e, new StringBuilder().append("Failed to parse daily quest details. "), self.activity.onTeamUpdate);
                    return;
                }
                break;
            }
            default:
            {
                AppSession self = session;
                if (json == null) {
                    break;
                }
                try {
                    if (json.has("Error") && !json.isNull("Error")) {
                        self.activity.onTeamUpdate.dispatchEvent(json.getString("Error"), null, true);
                        return;
                    }
                    DailyQuestType dq = DailyQuestType.BY_ID.get((byte)json.getInt("DQ"));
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
                    Shared.notifyError(e, new StringBuilder().append("Failed to parse daily quest details. "), self.activity.onTeamUpdate);
                    return;
                }
                break;
            }
        }
    }
}
