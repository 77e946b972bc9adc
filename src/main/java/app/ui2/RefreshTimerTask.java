/*
 * Fires on a Timer thread and moves its work to the UI thread. While its LobbyFragment2 still has
 * an activity, it posts a DelegatingRunnable tagged 18 for mode 0 or 19 for any other mode. When
 * the fragment has no activity, that tick does nothing.
 */
package app.ui2;

import java.util.TimerTask;

public final class RefreshTimerTask extends TimerTask {
    public final app.ui2.LobbyFragment2 owner;

    public final int mode;

    public RefreshTimerTask(app.ui2.LobbyFragment2 owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                app.ui2.LobbyFragment2 fragment = this.owner;
                if (fragment.mainActivity != null) {
                    fragment.mainActivity.runOnUiThread(
                            new app.tasks.DelegatingRunnable(this, 18));
                }
                break;
            }
            default: {
                app.ui2.LobbyFragment2 fragment = this.owner;
                if (fragment.mainActivity != null) {
                    fragment.mainActivity.runOnUiThread(
                            new app.tasks.DelegatingRunnable(this, 19));
                }
                break;
            }
        }
    }
}
