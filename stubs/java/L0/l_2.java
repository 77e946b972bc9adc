// Stand-in for DataTransport's Logging (obfuscated L0.l_2): k = warn with a number, q = the log tag.
package L0;

import android.util.Log;

public final class l_2 {
    private l_2() {
    }

    public static void k(int value, String tag, String message) {
        Log.w(q(tag), message.replace("%n", String.valueOf(value)));
    }

    public static String q(String tag) {
        return "TRuntime." + tag;
    }
}
