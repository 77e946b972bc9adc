// Stand-in for Google Mobile Ads' ad-data processing exception (obfuscated i5).
package com.google.android.gms.internal.ads;

public final class i5 extends Exception {
    public i5(String message) {
        super(message);
    }
}
