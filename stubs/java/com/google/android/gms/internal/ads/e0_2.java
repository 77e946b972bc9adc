// Stand-in for Google Mobile Ads' app-info fetcher (obfuscated e0_2): i = fetch for a package and version (none here).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class e0_2 {
    private e0_2() {
    }

    public static K4 i(Context context, String packageName, String versionCode) {
        return null;
    }
}
