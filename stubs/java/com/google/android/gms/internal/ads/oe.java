// Stand-in for Google Mobile Ads' ad web view interface (obfuscated oe, type only).
package com.google.android.gms.internal.ads;

public interface oe {
}
