/*
 * Handles server replies about the player's clan membership, with the constructor's type code
 * choosing how each reply is read. Every branch first looks for a non-null "Error" entry and
 * forwards its text through the activity's onTeamUpdate notifications. Without an error, type 0
 * and the default branch store the returned clan name and role in the shared GameSettings, type 4
 * clears them, and types 1 to 3 do nothing further. Parse failures become an error notification,
 * and a null reply is ignored without any notification.
 */
package ads;

import app.client.ClanRole;
import app.notification.NotificationParams;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.json.JSONObject;
import software.torrozo.orborous.application.MainActivity;
import util.Shared;

public final class ClanInfoCallback implements JsonCallback {
    /**
     * Selects how a reply is read: 0 stores membership and wakes listeners, 1 to 3 only report
     * errors, 4 clears membership, and any other value stores membership and sends the full clan
     * details.
     */
    public final int type;
    /**
     * Supplies the activity whose settings and onTeamUpdate notifications each branch writes to.
     */
    public final AppSession api;

    public ClanInfoCallback(AppSession api, int type) {
        this.type = type;
        this.api = api;
    }

    @Override
    public final void onResponse(JSONObject response) {
        AppSession api = this.api;
        switch (this.type) {
            case 0:
                if (response != null) {
                    try {
                        // has() alone would accept an explicit JSON null, so isNull() is checked
                        // too; a reply of {"Error": null} is treated as success.
                        if (response.has("Error") && !response.isNull("Error")) {
                            api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                        } else {
                            // Read before any setting changes, so a reply missing ClanName throws
                            // into the catch and leaves the stored membership untouched.
                            String clanName = response.getString("ClanName");
                            ClanRole role = ClanRole.INVALID;
                            try {
                                // valueOf throws for any string that is not an exact constant
                                // name, for example "Bogus", and the catch keeps the role at
                                // INVALID.
                                role = ClanRole.valueOf(response.getString("ClanRole"));
                            } catch (IllegalArgumentException e) {
                                // unknown role names stay INVALID
                            }

                            MainActivity activity = api.activity;
                            GameSettings settings = activity.settings;
                            settings.clanRole = role;
                            // A name is kept only alongside a usable role, so settings never pair
                            // a clan name with INVALID.
                            if (role == ClanRole.INVALID) {
                                settings.clanName = null;
                            } else {
                                settings.clanName = clanName;
                            }

                            NotificationParams notifications = activity.onTeamUpdate;
                            ClanRole invalidRole = ClanRole.INVALID;
                            // Listeners queued on onTeamUpdate are woken only after both settings
                            // fields are written, so they see the new name and role.
                            for (GameViewCallbacks callbacks : (ConcurrentLinkedQueue<GameViewCallbacks>) notifications.target) {
                                callbacks.onReady();
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON failure, such as a missing or wrongly typed field, ends here
                        // with a fixed message rather than the exception text.
                        api.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                    }
                }
                return;
            case 1:
                try {
                    // Types 1 to 3 act only on errors; a successful or null reply produces no
                    // notification at all.
                    if (response != null && response.has("Error") && !response.isNull("Error")) {
                        api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                    }
                } catch (Exception e) {
                    api.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                }
                return;
            case 2:
                try {
                    if (response != null && response.has("Error") && !response.isNull("Error")) {
                        api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                    }
                } catch (Exception e) {
                    api.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                }
                return;
            case 3:
                try {
                    if (response != null && response.has("Error") && !response.isNull("Error")) {
                        api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                    }
                } catch (Exception e) {
                    api.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                }
                return;
            case 4:
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                        } else {
                            MainActivity activity = api.activity;
                            GameSettings settings = activity.settings;
                            // A successful reply clears membership: role becomes INVALID, name
                            // becomes null, then listeners are told the team state is idle.
                            settings.clanRole = ClanRole.INVALID;
                            settings.clanName = null;
                            activity.onTeamUpdate.notifyIdle();
                        }
                    } catch (Exception e) {
                        api.activity.onTeamUpdate.notifyEvent("Unknown Error.");
                    }
                }
                return;
            default:
                if (response != null) {
                    try {
                        // Parsing stops once an error is dispatched.
                        if (response.has("Error") && !response.isNull("Error")) {
                            api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                            return;
                        }

                        String clanName = response.getString("ClanName");
                        ClanRole role = ClanRole.INVALID;
                        try {
                            role = ClanRole.valueOf(response.getString("ClanRole"));
                        } catch (IllegalArgumentException e) {
                            // unknown role names stay INVALID
                        }

                        // Settings are written before the remaining fields are read, so a reply
                        // lacking Motd or a later field still updates the stored name and role
                        // even though dispatchDetailed is never reached.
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
                        // This field arrives as a number and is mapped through AppSession.rankMap,
                        // not parsed by name like ClanRole above.
                        ClanRole minRoleToStartClanWar = (ClanRole) AppSession.rankMap.getByValue(response.getInt("MinRoleToStartClanWar"));
                        api.activity.onTeamUpdate.dispatchDetailed(clanName, motd, isPublic, role, minLevelToJoin, minRoleToStartClanWar);
                    } catch (Exception e) {
                        NotificationParams notifications = api.activity.onTeamUpdate;
                        StringBuilder message = new StringBuilder();
                        message.append("Failed to update clan info:");
                        // Unlike the other branches, this one passes a prefix and the caught
                        // exception to Shared.notifyError instead of sending the fixed "Unknown
                        // Error." text.
                        Shared.notifyError(e, message, notifications);
                    }
                }
                return;
        }
    }
}
