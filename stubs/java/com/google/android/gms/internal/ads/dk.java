// Stand-in for the builder that game billing code names dk: Play Billing's ProductDetailsParams.Builder (q = product details, r = offer token).
package com.google.android.gms.internal.ads;

public final class dk {
    public Object q;
    public Object r;

    public dk(int kind) {
    }
}
