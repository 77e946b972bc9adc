/*
 * Long-press handler for a member row. For members whose players value is 2, it asks for
 * confirmation and passes a Yes to ClickHandler code 10.
 */
package app.clan.ui;

import android.app.AlertDialog;
import android.view.View;

import app.client.ServerEntry;
import app.ui.ClickHandler;

import software.torrozo.orborous.R;

public final class MemberLongClickListener implements View.OnLongClickListener {
    public final GameListAdapter2 adapter;
    public final ServerEntry member;

    public MemberLongClickListener(GameListAdapter2 adapter, ServerEntry member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.member.players == 2) {
            new AlertDialog.Builder(this.adapter.activity).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(this.adapter.activity.getString(R.string.really_leave_clan))
                    .setMessage(this.adapter.activity.getString(R.string.is_friend_remove_friend))
                    .setPositiveButton(this.adapter.activity.getString(R.string.yes), new ClickHandler(this, 10)).setNegativeButton(this.adapter.activity.getString(R.string.no), null)
                    .show();
            // True consumes the long press. Any other players value returns false and leaves the
            // event to the default handling.
            return true;
        }
        return false;
    }
}
