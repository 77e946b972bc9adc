package uitasks;

import app.ui2.ArenaFragment;
import arena.ListUpdate;

/**
 * UI-thread step of a server update. Kind 11: an arena search state reached ArenaFragment; while
 * a search runs, play and the auto-queue box stay off.
 */
public final class UiRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object value;

    public UiRunnable(Object target, int kind, Object value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 11) {
            ArenaFragment fragment = (ArenaFragment) target;
            if (fragment.mainActivity == null)
                return;
            ListUpdate update = (ListUpdate) value;
            fragment.waiting = update != ListUpdate.INVALID && update != ListUpdate.DONE;
            fragment.enableCheck.setEnabled(!fragment.waiting);
            if (fragment.waiting)
                fragment.playButton.setEnabled(false);
            else
                fragment.refreshOnUiThread();
        }
    }
}
