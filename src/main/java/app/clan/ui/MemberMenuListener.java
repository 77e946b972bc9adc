/*
 * Handles clicks on the buttons of a GameListAdapter2 member row, dispatching on an action code
 * fixed at construction. Codes 1 and 2 enter or quick-start a game with the member's entry
 * directly. When the entry is marked full, they first show a text-input dialog whose OK handler
 * gets this listener with code 3 or 4. Code 0 and the default branch store the member's ping on
 * the activity and switch its mode, and code 3 confirms a removal through ClickHandler code 9.
 */
package app.clan.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.client.ServerEntry;
import app.ui.ClickHandler;
import app.ui.DialogActionListener;

import software.torrozo.orborous.R;

import util.DensityUtil;

public final class MemberMenuListener implements View.OnClickListener {
    public final int action;
    public final GameListAdapter2 adapter;
    public final ServerEntry member;

    public MemberMenuListener(GameListAdapter2 adapter, ServerEntry member, int action) {
        this.action = action;
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0: {
                GameListAdapter2 a = this.adapter;
                // Only friendId is set before mode 23, unlike the default branch, which also sets
                // the pending name and clears pendingText.
                a.activity.friendId = this.member.ping;
                a.activity.setMode(23);
                break;
            }
            case 1: {
                // With the dialog, the game request is sent only from the OK handler, together
                // with the typed text.
                if (this.member.isFull) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this.adapter.activity);

                    alert.setTitle(this.adapter.activity.getString(R.string.enter_game_pass));

                    final EditText input = new EditText(this.adapter.activity);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    alert.setView(input);

                    alert.setPositiveButton(this.adapter.activity.getResources().getString(R.string.ok), new DialogActionListener(this, input, 3));

                    alert.setNegativeButton(this.adapter.activity.getResources().getString(R.string.cancel), null);

                    AlertDialog alertDialog = alert.create();
                    View alertView = DensityUtil.prepareDialog(alertDialog, 8, 8);
                    DensityUtil.showDialog(this.adapter.activity, alertView, alertDialog, 8);
                }
                else {
                    // Without a dialog, the request goes out at once with an empty password while
                    // holding the game client's monitor.
                    synchronized(this.adapter.activity.gameClient) {
                        this.adapter.activity.gameClient.enterGame("", -1, this.member);
                    }
                }
                break;
            }
            case 2:
                // The clicked view is passed along, but the helper reads only the member.
                showEditDialog(v);
                break;
            case 3: {
                new AlertDialog.Builder(this.adapter.activity).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(this.adapter.activity.getString(R.string.really_leave_clan))
                        .setMessage(this.adapter.activity.getString(R.string.are_you_sure_remove) + ": " + this.member.nameCs).
                        setPositiveButton(this.adapter.activity.getString(R.string.yes), new ClickHandler(this, 9))
                        .setNegativeButton(this.adapter.activity.getString(R.string.no), null).show();
                break;
            }
            // Any code below 0 or above 3 lands here.
            default: {
                this.adapter.activity.friendId = this.member.ping;
                this.adapter.activity.pendingToken = this.member.nameStr;
                this.adapter.activity.pendingText = null;
                this.adapter.activity.setMode(22);
                break;
            }
        }
    }

    /**
     * Quick-game counterpart of code 1: it shows the same dialog, but OK carries code 4 and the
     * direct path calls requestQuickGame.
     */
    private void showEditDialog(View v) {
        if (this.member.isFull) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this.adapter.activity);

            alert.setTitle(this.adapter.activity.getString(R.string.enter_game_pass));

            final EditText input = new EditText(this.adapter.activity);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            alert.setView(input);

            alert.setPositiveButton(this.adapter.activity.getResources().getString(R.string.ok), new DialogActionListener(this, input, 4));

            alert.setNegativeButton(this.adapter.activity.getResources().getString(R.string.cancel), null);

            AlertDialog alertDialog = alert.create();
            View alertView = DensityUtil.prepareDialog(alertDialog, 8, 8);
            DensityUtil.showDialog(this.adapter.activity, alertView, alertDialog, 8);
        }
        else {
            synchronized(this.adapter.activity.gameClient) {
                this.adapter.activity.gameClient.requestQuickGame("", this.member, -1, 0, -1);
            }
        }
    }
}
