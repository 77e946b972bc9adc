// Stand-in for Google Mobile Ads' overlay event (obfuscated Pv): a = code, b = token.
package com.google.android.gms.internal.ads;

public final class Pv {
    public final int a;
    public final String b;

    public Pv(int code, String token) {
        this.a = code;
        this.b = token;
    }
}
