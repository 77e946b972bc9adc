package dispatch;

import app.client.CacheStats;
import app.net.event.XpSetEvent;

import software.torrozo.orborous.application.MainActivity;

/**
 * Game news the game thread hands to the UI thread. kind 14: the server's XP total (XP_SET)
 * becomes the account's XP kept by the activity.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public DispatchRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14: {
                MainActivity activity = (MainActivity) target;
                XpSetEvent event = (XpSetEvent) arg;
                if (event.totalXp >= 0L && activity.settings.requestQueue.sequenceCounter instanceof CacheStats) {
                    ((CacheStats) activity.settings.requestQueue.sequenceCounter).totalBytes = event.totalXp;
                }
                return;
            }
            default:
                return;
        }
    }
}
