// Stand-in for Volley's Network as Google Mobile Ads bundles it (obfuscated l5, type only).
package com.google.android.gms.internal.ads;

public interface l5 {
}
