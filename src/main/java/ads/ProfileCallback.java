/*
 * Reacts to a profile-related server reply in one of two ways, chosen by kind. With kind 0, value
 * is stored as the account name when any reply arrived, and a visibility signal is always sent
 * through onTeamUpdate. Any other kind reports a present Error field, or otherwise a localized
 * profile-updated message ending in value.
 */
package ads;

import org.json.JSONObject;

import software.torrozo.orborous.R;

public final class ProfileCallback implements JsonCallback
{
    public final String value;
    public final AppSession session;
    public final int kind;

    public ProfileCallback(AppSession session, String value, int kind)
    {
        this.kind = kind;
        this.session = session;
        this.value = value;
    }

    @Override
    public final void onResponse(JSONObject json)
    {
        switch (kind)
        {
            case 0:
            {
                AppSession self = this.session;
                if (json != null)
                    self.activity.settings.accountName = this.value;
                self.activity.onTeamUpdate.notifyVisibilityChanged(true);
                break;
            }
            default:
            {
                AppSession self = this.session;
                // For kinds other than 0, a missing reply produces no message at all.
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
                    // Any failure, such as reading the Error text, ends in a generic message.
                    self.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                }
                break;
            }
        }
    }
}
