/*
 * Click handler for a lobby row button: it holds the adapter, the lobby entry and an action code,
 * and on click asks the activity's game client to act on that lobby's host.
 */
package app.clan.ui;

import android.view.View;

import lobby.LobbyAction;
import lobby.LobbyEntry;

public final class GameActionListener implements View.OnClickListener {
    public final GameListAdapter adapter;
    public final LobbyEntry item;
    public final int action;

    public GameActionListener(GameListAdapter adapter, LobbyEntry item, int action) {
        this.action = action;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        GameListAdapter a = this.adapter;
        // Code 0 joins the lobby; any other code starts a quick game against its host while
        // holding the client's lock.
        if (this.action == 0) {
            a.activity.gameClient.requestJoinGame(LobbyAction.JOIN, this.item.hostId);
        } else {
            synchronized (a.activity.gameClient) {
                a.activity.gameClient.requestQuickGame("", null, item.hostId, 0, -1);
            }
        }
    }
}
