// Stand-in for Google Mobile Ads' precache event target (obfuscated Qe): i = send an event map to it (dropped; no ad runs here).
package com.google.android.gms.internal.ads;

import java.util.Map;

public class Qe {
    public static void i(Qe target, Map event) {
    }
}
