/*
 * Confirms removal of one account from a team. On click it sends a RemoveTeamMember request with
 * the URL-encoded login ticket, the team id and the account id, then reloads the team list into
 * the owner's data. With no activity nothing happens. With no ticket the request is skipped, but
 * the list is still reloaded.
 */
package app.clan.ui;

import ads.AppSession;
import ads.ErrorResponseHandler;
import ads.ItemsListener;
import app.notification.NotificationParams;
import util.DensityUtil;

import android.content.DialogInterface;

import java.net.URLEncoder;

import software.torrozo.orborous.application.MainActivity;

public final class RemoveMemberClickListener implements DialogInterface.OnClickListener {
    public final RowAdapter owner;
    public final int teamId;
    public final int accountId;

    public RemoveMemberClickListener(RowAdapter adapter, int teamId, int accountId) {
        this.owner = adapter;
        this.teamId = teamId;
        this.accountId = accountId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RowAdapter adapter = this.owner;
        MainActivity activity = adapter.activity;
        if (activity == null) {
            return;
        }

        AppSession api = activity.onConnectionLost;
        // only signed-in players have a ticket to send
        if (api.activity.settings.loginTicket != null) {
            try {
                // Any exception thrown while building or sending the request, including one from
                // UTF-8 encoding, is caught. It is reported through the activity's onTeamUpdate
                // with a message prefix, and the reload below still runs.
                api.sendRequest("/api/account/RemoveTeamMember",
                        "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8")
                        + "&TeamID=" + teamId + "&AccountID=" + accountId, 1, new ErrorResponseHandler(api, 0));
            } catch (Exception e) {
                NotificationParams reporter = api.activity.onTeamUpdate;
                util.Shared.notifyError(e, new StringBuilder("Failed to remove friend: "), reporter);
            }
        }

        // This reload runs whether or not a ticket was present and whether or not the request
        // threw.
        adapter.activity.onConnectionLost.getTeamList((ItemsListener) adapter.data);
    }
}
