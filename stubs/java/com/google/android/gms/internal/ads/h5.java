// Stand-in for Google Mobile Ads' search-ad response (obfuscated h5): b = its signal source, d = add the ad data to a URL (left unchanged here).
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.net.Uri;

public final class h5 {
    public final Signals b = new Signals();

    public static Uri d(Uri uri, Object data) throws i5 {
        return uri;
    }

    /** The signal source: e = the signals for a context (none). */
    public static final class Signals {
        public Object e(Context context) {
            return null;
        }
    }
}
