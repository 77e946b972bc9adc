// Stand-in for WorkManager's Logger (renamed worksupport.WorkLogger).
package worksupport;

import android.util.Log;

public class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();

    public static WorkLogger get() {
        return INSTANCE;
    }

    /**
     * Always logs, unlike WorkManager, whose default level drops debug messages.
     */
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void debug(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
