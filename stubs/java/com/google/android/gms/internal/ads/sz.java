// Stand-in for Google Mobile Ads' failure event (obfuscated sz).
package com.google.android.gms.internal.ads;

public final class sz {
    public final Object value;
    public final int kind;

    public sz(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
