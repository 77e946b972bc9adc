package runnables;

import dialogs.DialogUtil;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

/**
 * MainActivity work posted to the UI thread. Kind 13 shows a server message, 15 refreshes the
 * layout after a session sync (the top area depends on the session's game mode), 16 shows a failed
 * arena request. Nothing is shown once the activity is finishing.
 */
public final class ActivityTask implements Runnable {
    public final MainActivity activity;
    public final int kind;
    public final Object value;

    public ActivityTask(MainActivity activity, int kind, Object value) {
        this.activity = activity;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        switch (this.kind) {
            case 13:
                DialogUtil.show(activity, null, String.valueOf(this.value), activity.getString(R.string.ok), null);
                break;
            case 15:
                activity.updateLayout();
                break;
            case 16:
                DialogUtil.show(activity, activity.getString(R.string.error), String.valueOf(this.value), activity.getString(R.string.ok), null);
                break;
            default:
                break;
        }
    }
}
