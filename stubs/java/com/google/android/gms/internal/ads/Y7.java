// Stand-in for Google Mobile Ads' flag list (obfuscated Y7): only the flag the game's merged code reads.
package com.google.android.gms.internal.ads;

public final class Y7 {
    public static final V7 Ba = new V7("gads:lmd_overlay:token_disabled");

    private Y7() {
    }
}
