// Stand-in for Google Mobile Ads' logger (renamed adlog.ErrorLogger; the code also names it G1.i_2 and app.logging/adutil.ErrorLogger).
package adlog;

import android.util.Log;

public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logDebug(String message) {
        Log.d("Ads", message);
    }

    public static void logInfo(String message) {
        Log.i("Ads", message);
    }

    public static void logWarning(String message, Throwable t) {
        Log.w("Ads", message, t);
    }

    public static void logError(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}
