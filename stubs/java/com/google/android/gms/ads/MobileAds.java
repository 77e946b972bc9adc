// Stand-in for Google Mobile Ads' MobileAds: a = initialize; no ad network is started, so the listener is not called.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void a(Context context, Object listener) {
    }
}
