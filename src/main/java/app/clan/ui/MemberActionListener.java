/*
 * Handles clicks on a clan member row's buttons, dispatching on an action code fixed at
 * construction. Codes 0 and 1 enter or quick-start a game with the member's entry directly. When
 * the entry is marked full, they first show a text-input dialog whose OK handler gets this
 * listener and a follow-up code. Codes 2 to 4 ask for confirmation and hand a Yes to ClickHandler
 * codes 6, 7 and 8. Any other code stores the member's ping and name on the activity and switches
 * it to mode 22.
 */
package app.clan.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.client.ClanRole;
import app.client.ServerEntry;
import app.ui.ClickHandler;
import app.ui.DialogActionListener;

import software.torrozo.orborous.R;

import util.DensityUtil;

public final class MemberActionListener implements View.OnClickListener {
    public final int action;
    public final ServerEntry member;
    public final ClanListAdapter host;

    public MemberActionListener(ClanListAdapter host, ServerEntry member, int action) {
        this.action = action;
        this.host = host;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        final ClanListAdapter h = this.host;
        final ServerEntry p = this.member;
        switch (this.action) {
            case 0: {
                // When isFull is set, the request waits for a text-input dialog. Its OK handler,
                // DialogActionListener with code 1, receives this listener and the input field.
                if (p.isFull) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(h.activity);

                    alert.setTitle(h.activity.getString(R.string.enter_game_pass));

                    final EditText input = new EditText(h.activity);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    alert.setView(input);

                    alert.setPositiveButton(h.activity.getResources().getString(R.string.ok), new DialogActionListener(this, input, 1));

                    // Cancel has no listener, so dismissing the dialog sends nothing.
                    alert.setNegativeButton(h.activity.getResources().getString(R.string.cancel), null);

                    AlertDialog alertDialog = alert.create();
                    View alertView = DensityUtil.prepareDialog(alertDialog, 8, 8);
                    DensityUtil.showDialog(h.activity, alertView, alertDialog, 8);
                }
                else {
                    // Calls on the shared game client are made while holding its monitor, as the
                    // other listeners in this package do.
                    synchronized(h.activity.gameClient) {
                        // Without a dialog, an empty password and -1 are passed straight away.
                        h.activity.gameClient.enterGame("", -1, p);
                    }
                }
                break;
            }
            case 1: {
                if (p.isFull) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(h.activity);

                    alert.setTitle(h.activity.getString(R.string.enter_game_pass));

                    final EditText input = new EditText(h.activity);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    alert.setView(input);

                    // Same dialog as code 0, but code 2 routes the typed text to the quick-game
                    // path.
                    alert.setPositiveButton(h.activity.getResources().getString(R.string.ok), new DialogActionListener(this, input, 2));

                    alert.setNegativeButton(h.activity.getResources().getString(R.string.cancel), null);

                    AlertDialog alertDialog = alert.create();
                    View alertView = DensityUtil.prepareDialog(alertDialog, 8, 8);
                    DensityUtil.showDialog(h.activity, alertView, alertDialog, 8);
                }
                else {
                    synchronized (h.activity.gameClient) {
                        h.activity.gameClient.requestQuickGame("", p, -1, 0, -1);
                    }
                }
                break;
            }
            case 2: {
                String message = h.activity.getString(R.string.are_you_sure_kick_clan) + ": " + p.nameCs;
                // Kicking a member whose role is ADMIN appends an extra warning sentence to the
                // confirmation message.
                if (p.state == ClanRole.ADMIN) {
                    StringBuilder builder = new StringBuilder().append(message).append(" ");
                    message = DensityUtil.appendString(h.activity, R.string.including_clan_war_and_clan_info, builder);
                }
                // Only Yes acts: ClickHandler code 6 receives this listener and takes over from
                // there.
                new AlertDialog.Builder(h.activity).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(h.activity.getString(R.string.really_leave_clan))
                        .setMessage(message)
                        .setPositiveButton(h.activity.getString(R.string.yes), new ClickHandler(this, 6))
                        .setNegativeButton(h.activity.getString(R.string.no), null).show();
                break;
            }
            case 3: {
                new AlertDialog.Builder(h.activity).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(h.activity.getString(R.string.really_leave_clan))
                        .setMessage(h.activity.getString(R.string.are_you_sure_ally) + ": " + p.nameCs)
                        .setPositiveButton(h.activity.getString(R.string.yes), new ClickHandler(this, 7))
                        .setNegativeButton(h.activity.getString(R.string.no), null).show();
                break;
            }
            case 4: {
                new AlertDialog.Builder(h.activity).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(h.activity.getString(R.string.really_leave_clan))
                        .setMessage(h.activity.getString(R.string.are_you_sure_enemy) + ": " + p.nameCs)
                        .setPositiveButton(h.activity.getString(R.string.yes), new ClickHandler(this, 8))
                        .setNegativeButton(h.activity.getString(R.string.no), null).show();
                break;
            }
            // Every code other than 0 to 4 lands here. pendingText is cleared so that mode 22
            // starts without leftover text from an earlier use.
            default: {
                h.activity.friendId = p.ping;
                h.activity.pendingToken = p.nameStr;
                h.activity.pendingText = null;
                h.activity.setMode(22);
                break;
            }
        }
    }
}
