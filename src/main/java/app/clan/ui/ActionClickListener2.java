/*
 * Reacts to a tap on a clan list row with one of three actions picked by the code given at
 * construction. Code 0 joins the clan named by the row label and redraws the list. Code 1 asks for
 * confirmation in a dialog before a report. Any other code stores the label as the pending token
 * and switches the activity to mode 25.
 */
package app.clan.ui;

import ads.Label;
import app.ui.ClickHandler;

import android.app.AlertDialog;
import android.view.View;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class ActionClickListener2 implements View.OnClickListener {
    public final ClanListAdapter owner;
    public final Label item;
    public final int action;

    public ActionClickListener2(ClanListAdapter screen, Label label, int action) {
        this.action = action;
        this.owner = screen;
        this.item = label;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity;
        ClanListAdapter screen;
        switch (this.action) {
            case 0:
                screen = this.owner;
                activity = screen.activity;
                activity.onConnectionLost.joinClan(this.item.text);
                // Redraws the rows so they reflect the join request that was just made.
                screen.notifyDataSetChanged();
                break;
            case 1:
                screen = this.owner;
                // The positive button hands this listener to ClickHandler with code 3, and the
                // negative button has no listener, so it only closes the dialog.
                activity = screen.activity;
                (new AlertDialog.Builder(activity)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.common_confirm)).setMessage(activity.getString(R.string.session_report) + ": " + this.item.text).setPositiveButton(activity.getString(R.string.common_gorilla), new ClickHandler(this, 3)).setNegativeButton(activity.getString(R.string.json_game), null).show();
                break;
            // Every code other than 0 and 1 lands here. The token is stored before setMode runs,
            // so it is already in place when the mode changes.
            default:
                activity = this.owner.activity;
                activity.pendingToken = this.item.text;
                activity.setMode(25);
        }

    }
}
