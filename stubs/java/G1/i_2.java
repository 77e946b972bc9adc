// Stand-in for Google Mobile Ads' logger (obfuscated G1.i_2): b = debug, i = warning with a cause.
package G1;

import android.util.Log;

public final class i_2 {
    private i_2() {
    }

    public static void b(String message) {
        Log.d("Ads", message);
    }

    public static void i(String message, Throwable cause) {
        Log.w("Ads", message, cause);
    }
}
