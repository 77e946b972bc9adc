package app.ui2;

import android.view.View;

import java.util.ArrayList;

import arena.ListUpdate;

/**
 * A lobby's arena list on the UI thread: the slot list replaces the arena rows, then the search
 * state and the player's own slot update the buttons. Kind 0: LobbyFragment2 (updateArenaState);
 * kind 1: LobbyFragment (applyPlayerUpdate).
 */
public final class SlotListTask implements Runnable {
    public final ActivityFragment fragment;
    public final ListUpdate state;
    public final int count;
    public final ArrayList games;
    public final int kind;

    public SlotListTask(ActivityFragment fragment, ListUpdate state, int count, ArrayList games, int kind) {
        this.fragment = fragment;
        this.state = state;
        this.count = count;
        this.games = games;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.mainActivity == null)
            return;
        if (kind == 0) {
            LobbyFragment2 lobby = (LobbyFragment2) fragment;
            lobby.arenaAdapter.clear();
            lobby.arenaAdapter.addAll(games);
            LobbyFragment2.updateArenaState(lobby, count, state);
            return;
        }
        LobbyFragment lobby = (LobbyFragment) fragment;
        lobby.gameAdapter.clear();
        lobby.gameAdapter.addAll(games);
        LobbyFragment.applyPlayerUpdate(lobby, count, state);
        if (LobbyFragment.currentMode == 6)
            lobby.loadingView.setVisibility(View.GONE);
    }
}
