/*
 * Dispatches clicks on team-row buttons by mode and uses the ProfileData's accountId as the team
 * id. Mode 0 opens a numeric-entry dialog whose OK button is handled by NumberInputListener. Mode
 * 1 sends a JoinTeam request at once and reloads the team list. Mode 2 asks for confirmation to
 * decline an invite and gives the yes button to RowClickListener. Modes 3 and above open
 * RowAdapter's confirm dialog. The dialog modes do their work only when the user confirms.
 */
package app.clan.ui;

import software.torrozo.orborous.R;
import ads.ErrorResponseHandler;
import ads.ItemsListener;
import ads.AppSession;
import ads.ProfileData;
import app.notification.NotificationParams;
import util.DensityUtil;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.net.URLEncoder;

import software.torrozo.orborous.application.MainActivity;

public final class TeamActionListener implements View.OnClickListener {
    /**
     * Picks the onClick branch; values above 3 behave the same as 3.
     */
    public final int mode;

    public final RowAdapter owner;
    public final ProfileData team;

    public TeamActionListener(RowAdapter owner, ProfileData team, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.team = team;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                int teamId = this.team.accountId;
                RowAdapter adapter = this.owner;
                MainActivity activity = adapter.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.enter_account_id));
                EditText input = new EditText(activity);
                // Input type 2 is the number class, so the keyboard offers digits.
                // NumberInputListener still parses the text and handles input that fails.
                input.setInputType(2);
                builder.setView(input);
                builder.setPositiveButton(activity.getString(R.string.ok),
                        new NumberInputListener(adapter, teamId, input));
                // A null listener on Cancel means the button only dismisses the dialog.
                builder.setNegativeButton(activity.getString(R.string.cancel), null);
                AlertDialog dialog = builder.create();
                // The dialog is prepared and shown through DensityUtil with 8 passed to both
                // calls, instead of through dialog.show().
                View offset = DensityUtil.prepareDialog(dialog, 8, 8);
                DensityUtil.showDialog(activity, offset, dialog, 8);
                return;
            }
            case 1: {
                RowAdapter adapter = this.owner;
                AppSession api = adapter.activity.onConnectionLost;
                int teamId = this.team.accountId;
                // only signed-in players have a ticket to send
                if (api.activity.settings.loginTicket != null) {
                    try {
                        // The ticket is URL-encoded as UTF-8 for the form-style body. An exception
                        // is reported through onTeamUpdate with a message prefix, and the reload
                        // still runs.
                        api.sendRequest("/api/account/JoinTeam",
                                "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8")
                                + "&TeamID=" + teamId, 1, new ErrorResponseHandler(api, 1));
                    } catch (Exception e) {
                        NotificationParams reporter = api.activity.onTeamUpdate;
                        util.Shared.notifyError(e, new StringBuilder("Failed to join team: "), reporter);
                    }
                }
                // The reload runs whether or not a ticket existed.
                adapter.activity.onConnectionLost.getTeamList((ItemsListener) adapter.data);
                return;
            }
            case 2: {
                int teamId = this.team.accountId;
                String teamName = this.team.displayName;
                RowAdapter adapter = this.owner;
                // The yes button goes to RowClickListener with mode 1, which calls leaveTeam for
                // this team id and reloads the list. No only dismisses the dialog.
                MainActivity activity = adapter.activity;
                (new AlertDialog.Builder(activity)).setIcon(
                        android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.are_you_sure)).setMessage(
                        activity.getString(R.string.decline_team_invite) + ": " + teamName).setPositiveButton(
                        activity.getString(R.string.yes),
                        new RowClickListener(adapter, teamId, 1)).setNegativeButton(
                        activity.getString(R.string.no),
                        null).show();
                return;
            }
            case 3: {
                int teamId = this.team.accountId;
                String teamName = this.team.displayName;
                // Mode 3 and the default branch share this call, so both confirm with the same
                // team id and name.
                RowAdapter.showConfirmDialog(this.owner, teamId, teamName);
                return;
            }
            default: {
                int teamId = this.team.accountId;
                String teamName = this.team.displayName;
                RowAdapter.showConfirmDialog(this.owner, teamId, teamName);
                return;
            }
        }
    }
}
