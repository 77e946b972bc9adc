// Stand-in for Google Mobile Ads' banner factory (obfuscated ry).
package com.google.android.gms.internal.ads;

import adresult.AdHandle;

public interface ry {
    AdHandle createBanner();
}
