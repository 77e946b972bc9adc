// Stand-in for Volley's Cache as Google Mobile Ads bundles it (obfuscated f4_2, type only).
package com.google.android.gms.internal.ads;

public interface f4_2 {
}
