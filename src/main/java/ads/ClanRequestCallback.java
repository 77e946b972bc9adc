/*
 * Handles server replies to clan actions, with the type code picking how each reply is read. A
 * non-null "Error" entry is forwarded through the activity's onTeamUpdate notifications first;
 * types 2 and 4 then also inspect the error reply to decide whether to clear the clan name and
 * role in GameSettings. Successful replies either store membership and wake listeners (type 0),
 * post the localized request-sent message (type 1 and default), or store membership and send full
 * clan details (type 2). Null replies are ignored.
 */
package ads;

import software.torrozo.orborous.R;
import app.client.ClanRole;
import app.notification.NotificationParams;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.json.JSONObject;
import software.torrozo.orborous.application.MainActivity;
import util.Shared;

public final class ClanRequestCallback implements JsonCallback {
    /**
     * Chooses the branch in onResponse; type 1 and any value above 4 are handled identically.
     */
    public final int type;
    public final AppSession api;

    public ClanRequestCallback(AppSession api, int type) {
        this.type = type;
        this.api = api;
    }

    @Override
    public final void onResponse(JSONObject response) {
        AppSession api;
        StringBuilder message;
        switch (this.type) {
            case 0:
                api = this.api;
                if (response != null) {
                    try {
                        // Checking isNull() as well as has() means an explicit JSON null error
                        // counts as success.
                        if (response.has("Error") && !response.isNull("Error")) {
                            api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                        } else {
                            String clanName = response.getString("ClanName");
                            ClanRole role = ClanRole.INVALID;
                            try {
                                // Any role string that is not an exact constant name leaves the
                                // role INVALID, which also nulls the stored clan name below.
                                role = ClanRole.valueOf(response.getString("ClanRole"));
                            } catch (IllegalArgumentException e) {
                                // unknown role names stay INVALID
                            }

                            MainActivity activity = api.activity;
                            GameSettings settings = activity.settings;
                            settings.clanRole = role;
                            if (role == ClanRole.INVALID) {
                                settings.clanName = null;
                            } else {
                                settings.clanName = clanName;
                            }

                            // Listeners on onTeamUpdate are woken only after both settings fields
                            // are written.
                            for (GameViewCallbacks callbacks : (ConcurrentLinkedQueue<GameViewCallbacks>) activity.onTeamUpdate.target) {
                                callbacks.onReady();
                            }
                        }
                    } catch (Exception e) {
                        api.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                    }
                }
                return;
            case 1:
                api = this.api;
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                        } else {
                            MainActivity activity = api.activity;
                            // The confirmation text comes from the app's string resources, not
                            // from the reply.
                            activity.onTeamUpdate.notifyRequest(activity.getString(R.string.request_sent));
                        }
                    } catch (Exception e) {
                        api.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                    }
                }
                return;
            case 2:
                api = this.api;
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            String error = response.getString("Error");
                            api.activity.onTeamUpdate.dispatchEvent(error, null, true);
                            // An error reply may carry the player's current role; when it is
                            // present and names no valid role, for example "Bogus", local
                            // membership is cleared so settings match the reply.
                            if (response.has("ClanRole")) {
                                ClanRole role = ClanRole.INVALID;
                                try {
                                    role = ClanRole.valueOf(response.getString("ClanRole"));
                                } catch (IllegalArgumentException e) {
                                    // unknown role names stay INVALID
                                }

                                ClanRole invalidRole = ClanRole.INVALID;
                                // A valid role in an error reply leaves settings unchanged; only
                                // INVALID triggers the reset and the idle notification.
                                if (role == invalidRole) {
                                    MainActivity activity = api.activity;
                                    GameSettings settings = activity.settings;
                                    settings.clanRole = invalidRole;
                                    settings.clanName = null;
                                    activity.onTeamUpdate.notifyIdle();
                                }
                            }
                        } else {
                            String clanName = response.getString("ClanName");
                            ClanRole role = ClanRole.INVALID;
                            try {
                                role = ClanRole.valueOf(response.getString("ClanRole"));
                            } catch (IllegalArgumentException e) {
                                // unknown role names stay INVALID
                            }

                            // Name and role are stored before Motd and the other detail fields are
                            // read, so a reply missing a later field still updates settings while
                            // dispatchDetailed is skipped and the catch reports the failure.
                            GameSettings settings = api.activity.settings;
                            settings.clanRole = role;
                            if (role == ClanRole.INVALID) {
                                settings.clanName = null;
                            } else {
                                settings.clanName = clanName;
                            }

                            String motd = response.getString("Motd");
                            boolean isPublic = response.getBoolean("Public");
                            int minLevelToJoin = response.getInt("MinLevelToJoin");
                            // MinRoleToStartClanWar arrives as a number and is mapped through
                            // AppSession.rankMap, not parsed by name like ClanRole.
                            ClanRole minRoleToStartClanWar = (ClanRole) AppSession.rankMap.getByValue(response.getInt("MinRoleToStartClanWar"));
                            api.activity.onTeamUpdate.dispatchDetailed(clanName, motd, isPublic, role, minLevelToJoin, minRoleToStartClanWar);
                        }
                    } catch (Exception e) {
                        NotificationParams notifications = api.activity.onTeamUpdate;
                        message = new StringBuilder();
                        // The caught exception goes with this prefix to Shared.notifyError, rather
                        // than the fixed text other branches send.
                        message.append("Failed to request clan info: ");
                        Shared.notifyError(e, message, notifications);
                    }
                }
                return;
            case 3:
                api = this.api;
                if (response != null) {
                    try {
                        // Type 3 reports errors only; a successful reply changes nothing.
                        if (response.has("Error") && !response.isNull("Error")) {
                            api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                        }
                    } catch (Exception e) {
                        api.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                    }
                }
                return;
            case 4:
                api = this.api;
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            String error = response.getString("Error");
                            api.activity.onTeamUpdate.dispatchEvent(error, null, true);
                            // Membership is cleared only when the error text equals this exact
                            // sentence, so any difference in wording, case or punctuation skips
                            // the reset.
                            if (error.equals("You are not in the clan.")) {
                                MainActivity activity = api.activity;
                                GameSettings settings = activity.settings;
                                settings.clanRole = ClanRole.INVALID;
                                settings.clanName = null;
                                activity.onTeamUpdate.notifyIdle();
                            }
                        }
                    } catch (Exception e) {
                        // Failures here send a permissions-specific message instead of the generic
                        // one.
                        api.activity.onTeamUpdate.notifyEvent("Failed to set clan permissions.");
                    }
                }
                return;
            default:
                api = this.api;
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                        } else {
                            MainActivity activity = api.activity;
                            // Same handling as type 1.
                            activity.onTeamUpdate.notifyRequest(activity.getString(R.string.request_sent));
                        }
                    } catch (Exception e) {
                        api.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                    }
                }
                return;
        }
    }
}
