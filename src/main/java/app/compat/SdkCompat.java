/*
 * Holds SDK version checks. isPreviewSdk is true above API 30, or on API 30 when isCodenameNewer
 * accepts the build codename, which it never does for "REL". The static initializer sets
 * EXTENSION_VERSION to 0 and, on API 30 or later, calls PurchaseListener.getVersion for several
 * values.
 */
package app.compat;

import android.os.Build;

import java.util.Locale;

public abstract class SdkCompat {
    public static final int EXTENSION_VERSION;

    public static final boolean isPreviewSdk() {
        return Build.VERSION.SDK_INT > 30 || (Build.VERSION.SDK_INT == 30 && isCodenameNewer("", Build.VERSION.CODENAME));
    }

    public static final boolean isCodenameNewer(String minimum, String codename) {
        // Both strings are uppercased in Locale.ROOT, so the comparison ignores case and does not
        // depend on the device locale.
        return !"REL".equals(codename) && codename.toUpperCase(Locale.ROOT).compareTo(minimum.toUpperCase(Locale.ROOT)) >= 0;
    }

    static {
        EXTENSION_VERSION = 0;
        int sdkInt = Build.VERSION.SDK_INT;
        PurchaseListener listener = PurchaseListener.INSTANCE;
        // The queried versions are not kept.
        if (sdkInt >= 30) {
            listener.getVersion(30);
        }
        if (sdkInt >= 30) {
            listener.getVersion(31);
        }
        if (sdkInt >= 30) {
            listener.getVersion(33);
        }
        if (sdkInt >= 30) {
            listener.getVersion(1000000);
        }
    }
}
