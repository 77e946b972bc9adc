// Stand-in for Volley's BasicNetwork as Google Mobile Ads bundles it (obfuscated Q3_2, type only).
package com.google.android.gms.internal.ads;

public class Q3_2 implements l5 {
}
