/*
 * Handles a click according to id: 0 opens a yes/no dialog about deleting an invite, while 1, 2
 * and every other id call GameClient.requestQuickGame with a value from data placed in a different
 * argument. The adapter and data classes it casts to depend on id, so whoever creates it must pair
 * them correctly; a mismatch throws ClassCastException at click time. Each client call holds the
 * client's monitor, which serializes it with other code locking the same GameClient.
 */
package app.clan.ui;

import software.torrozo.orborous.R;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import ads.Stat;
import app.client.GameClient;
import app.ui.ClickHandler;
import competition.PermissionOption;
import arena.MemberRankOption;

public final class ClanActionListener implements View.OnClickListener {

    public final int id;
    public final ArrayAdapter adapter;
    public final Object data;

    public ClanActionListener(ArrayAdapter adapter, Object data, int id) {
        super();
        this.id = id;
        this.adapter = adapter;
        this.data = data;
    }

    /**
     * Used for id 1: the adapter must be a RoomListAdapter and data a String, which is sent as the
     * first argument with the other slots at -1, 0 and -1.
     */
    private void kickPlayer(View view) {
        GameClient client = ((RoomListAdapter) this.adapter).activity.gameClient;
        String action = (String) this.data;
        synchronized (client) {
            client.requestQuickGame(action, null, -1, 0, -1);
        }
    }

    /**
     * Used for id 2: data must be a MemberRankOption, whose id goes in the fourth argument with an
     * empty string first.
     */
    private void setPlayerRank(View view) {
        GameClient client = ((SearchListAdapter) this.adapter).activity.gameClient;
        int value = ((MemberRankOption) this.data).id;
        synchronized (client) {
            client.requestQuickGame("", null, -1, value, -1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (this.id) {
        case 0: {
            RowAdapter rowAdapter = (RowAdapter) this.adapter;
            AlertDialog.Builder adBuilder = new AlertDialog.Builder(rowAdapter.activity);
            adBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            adBuilder.setTitle(rowAdapter.activity.getString(R.string.are_you_sure));
            Stat stat = (Stat) this.data;
            StringBuilder stringbuilder = new StringBuilder(rowAdapter.activity.getString(R.string.delete_invite));
            stringbuilder.append(": ");
            stringbuilder.append(stat.maxValue);
            adBuilder.setMessage(stringbuilder.toString());
            // Only the Yes button gets a handler, built from this listener and code 4; a null
            // listener on No just lets the dialog dismiss.
            adBuilder.setPositiveButton(rowAdapter.activity.getString(R.string.yes), new ClickHandler(this, 4));
            adBuilder.setNegativeButton(rowAdapter.activity.getString(R.string.no), null);
            adBuilder.show();
            break;
        }
        case 1: {
            this.kickPlayer(view);
            break;
        }
        case 2: {
            this.setPlayerRank(view);
            break;
        }
        // Any id other than 0, 1 or 2 lands here, so data must be a PermissionOption; its value
        // goes in the last argument.
        default: {
            GameClient client = ((MatchListAdapter) this.adapter).activity.gameClient;
            int value = ((PermissionOption) this.data).value;
            synchronized (client) {
                client.requestQuickGame("", null, -1, 0, value);
            }
        }
        }
    }
}
