// Stand-in for Google Mobile Ads' flag key (obfuscated V7).
package com.google.android.gms.internal.ads;

public final class V7 {
    public final String name;

    public V7(String name) {
        this.name = name;
    }
}
