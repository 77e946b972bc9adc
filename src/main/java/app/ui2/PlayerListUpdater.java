/*
 * Rebuilds a competition list on the UI thread for one of two fragments: mode 0 targets a
 * LobbyFragment2 and its arenaBattleAdapter, and any other mode a LobbyFragment and its
 * matchAdapter. Each run clears the adapter, adds a status row while searching or forming, and
 * then adds one row per group entry. It then passes groupId, state, rank and total to the
 * fragment's static refresh method. The target is declared as ActivityFragment, so the mode must
 * match the concrete fragment or the cast throws.
 */
package app.ui2;

import android.view.View;

public final class PlayerListUpdater implements Runnable {
    public final app.ui2.ActivityFragment target;

    public final int mode;
    public final competition.CompetitionStatus state;
    public final int groupId;
    public final String text;
    public final int rank;
    public final int total;
    /**
     * ids, names and kinds are parallel lists read at the same index. names and kinds need at
     * least as many items as ids, and their items must be Integer, String and ArenaSize.
     */
    public final java.util.List ids;
    public final java.util.List names;
    public final java.util.List kinds;

    public PlayerListUpdater(app.ui2.ActivityFragment target, competition.CompetitionStatus state, int groupId, String text, int rank, int total, java.util.ArrayList ids, java.util.ArrayList names, java.util.ArrayList kinds, int mode) {
        this.mode = mode;
        this.target = target;
        this.state = state;
        this.groupId = groupId;
        this.text = text;
        this.rank = rank;
        this.total = total;
        this.ids = ids;
        this.names = names;
        this.kinds = kinds;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                app.ui2.LobbyFragment2 fragment = (app.ui2.LobbyFragment2) this.target;
                if (fragment.mainActivity != null) {
                    fragment.arenaBattleAdapter.clear();

                    // The text row goes first, so group rows follow it. In any other state the
                    // list holds only group rows.
                    if (this.state == competition.CompetitionStatus.SEARCHING || this.state == competition.CompetitionStatus.FORMING) {
                        fragment.arenaBattleAdapter.add(new competition.CompetitionEntry(this.text));
                    }

                    for (int index = 0; index < this.ids.size(); ++index) {
                        fragment.arenaBattleAdapter.add(new competition.PermissionOption(
                                (Integer) this.ids.get(index),
                                (String) this.names.get(index),
                                (competition.ArenaSize) this.kinds.get(index)));
                    }

                    app.ui2.LobbyFragment2.updateArenaBattle(fragment, this.groupId, this.state, this.rank, this.total);

                    // In ARENA privacy mode the status text is hidden after every refresh.
                    if (fragment.mainActivity.privacyMode == uimode.ClanWarState.ARENA) {
                        fragment.statusText.setVisibility(View.GONE);
                    }
                }
                break;
            }
            default: {
                app.ui2.LobbyFragment fragment = (app.ui2.LobbyFragment) this.target;
                if (fragment.mainActivity != null) {
                    fragment.matchAdapter.clear();

                    if (this.state == competition.CompetitionStatus.SEARCHING || this.state == competition.CompetitionStatus.FORMING) {
                        fragment.matchAdapter.add(new competition.CompetitionEntry(this.text));
                    }

                    for (int index = 0; index < this.ids.size(); ++index) {
                        fragment.matchAdapter.add(new competition.PermissionOption(
                                (Integer) this.ids.get(index),
                                (String) this.names.get(index),
                                (competition.ArenaSize) this.kinds.get(index)));
                    }

                    app.ui2.LobbyFragment.refreshMatchAdapter(fragment, this.groupId, this.state, this.rank, this.total);

                    // The loading view is hidden only when LobbyFragment.currentMode is 6.
                    if (app.ui2.LobbyFragment.currentMode == 6) {
                        fragment.loadingView.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }
}
