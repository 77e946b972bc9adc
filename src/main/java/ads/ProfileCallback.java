package ads;

import org.json.JSONObject;

import software.torrozo.orborous.R;

public final class ProfileCallback implements JsonCallback
{
    public final String value;
    public final AccountApi session;
    public final int kind;

    public ProfileCallback(AccountApi session, String value, int kind)
    {
        this.kind = kind;
        this.session = session;
        this.value = value;
    }

    @Override
    public final void onResult(JSONObject json)
    {
        switch (kind)
        {
            case 0:
            {
                AccountApi self = this.session;
                if (json != null)
                    self.activity.settings.equippedSkin = this.value;
                self.activity.onTeamUpdate.notifyVisibilityChanged(true);
                break;
            }
            default:
            {
                AccountApi self = this.session;
                if (json == null)
                    break;
                try
                {
                    if (!json.has("Error") || json.isNull("Error")) {
                        // fall through
                    } else {
                        self.activity.onTeamUpdate.dispatchEvent(json.getString("Error"), null, true);
                        return;
                    }
                    self.activity.onTeamUpdate.notifyRequest(self.activity.getString(R.string.profile_updated) + ": " + this.value);
                }
                catch (Exception e)
                {
                    self.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                }
                break;
            }
        }
    }
}
