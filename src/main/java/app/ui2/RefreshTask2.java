/*
 * Reruns a lobby fragment's status refresh on the UI thread without touching its list rows. Mode 0
 * calls LobbyFragment2.updateArenaBattle and any other mode calls
 * LobbyFragment.refreshMatchAdapter, both with the stored groupId, state, rank and total. The run
 * is skipped once the fragment has no activity.
 */
package app.ui2;

public final class RefreshTask2 implements Runnable {
    public final app.ui2.ActivityFragment target;

    public final int mode;
    public final int groupId;
    public final competition.CompetitionStatus state;
    public final int rank;
    public final int total;

    public RefreshTask2(app.ui2.ActivityFragment target, int groupId, String text, competition.CompetitionStatus state, int rank, int total, int mode) {
        this.mode = mode;
        this.target = target;
        this.groupId = groupId;
        this.state = state;
        this.rank = rank;
        this.total = total;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                app.ui2.LobbyFragment2 fragment = (app.ui2.LobbyFragment2) this.target;
                if (fragment.mainActivity != null)
                    app.ui2.LobbyFragment2.updateArenaBattle(fragment, this.groupId, this.state, this.rank, this.total);
                break;
            }
            default: {
                app.ui2.LobbyFragment fragment = (app.ui2.LobbyFragment) this.target;
                if (fragment.mainActivity != null)
                    app.ui2.LobbyFragment.refreshMatchAdapter(fragment, this.groupId, this.state, this.rank, this.total);
                break;
            }
        }
    }
}
