// Stand-in for ExoPlayer's Log helper as Google Mobile Ads bundles it (renamed logging.LogHelper): log = warn with the number appended.
package logging;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void log(int value, String message, String tag) {
        Log.w(tag, message + value);
    }
}
