/*
 * Serves as the click handler for several dialogs, with the `action` fixed at construction
 * choosing the response. The clicked button index is ignored, so one instance does the same thing
 * for whichever button it is attached to.
 */
package app.ui2;

import android.view.View;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

import ads.AppSession;
import ads.ClanInfoCallback;
import app.client.Phase;
import app.notification.NotificationParams;
import util.DensityUtil;
import software.torrozo.orborous.application.MainActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Actions 0 to 7 have their own responses, and any other value sets mode 2.
     */
    public final int action;
    public final MainActivity activity;

    public DialogActionListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final DefaultHandler EMPTY_LISTENER = MainActivity.DEFAULT_MESSAGE_LISTENER;
        switch (action) {
            // Goes back, then sets mode 13.
            case 0:
                activity.onBackPressed();
                activity.setMode(13);
                break;
            case 1:
                // Opens the store page by its market URI, falling back to the web page when no
                // activity handles it; `shareInProgress` is set in both cases.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(1208483840);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                activity.shareInProgress = true;
                break;
            case 2:
                MainActivity accountActivity = activity.onConnectionLost.activity;
                // Leaving a clan is attempted only with a login ticket, which is URL-encoded as
                // UTF-8; a `ClanInfoCallback` of kind 4 receives the reply, and any failure is
                // reported rather than thrown.
                if (accountActivity.settings.loginTicket != null) {
                    try {
                        String str = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(accountActivity.settings.loginTicket, "UTF-8");
                        activity.onConnectionLost.sendRequest("/api/account/LeaveClan", str, 1,
                                new ClanInfoCallback(activity.onConnectionLost, 4));
                        return;
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Failed to leave clan: ");
                        util.Shared.notifyError(e, sb, activity.onConnectionLost.activity.onTeamUpdate);
                        return;
                    }
                }
                return;
            case 3:
                // Disconnects and clears the status text.
                activity.gameClient.disconnect();
                activity.setStatusText(null);
                break;
            case 4:
                activity.getClass();
                Intent intent1 = new Intent("android.intent.action.VIEW");
                intent1.setData(Uri.parse("market://details?id=software.torrozo.orborous"));
                activity.startActivity(intent1);
                break;
            case 5:
                activity.gameClient.kickClientByName(activity.settings.loginTicket);
                break;
            case 6:
                activity.getClass();
                // Actions 6 and 7 answer the challenge at `friendRequestIndex` with ACCEPT or
                // DECLINE respectively, and both hide the join button.
                activity.gameClient.sendChallenge(Phase.ACCEPT, activity.friendRequestIndex);
                activity.joinButton.setVisibility(View.GONE);
                break;
            case 7:
                activity.getClass();
                activity.gameClient.sendChallenge(Phase.DECLINE, activity.friendRequestIndex);
                activity.joinButton.setVisibility(View.GONE);
                break;
            default:
                activity.setMode(2);
                break;
        }

    }
}
