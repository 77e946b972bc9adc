// Stand-in for Google Mobile Ads' ad web view (obfuscated se): onWindowVisibilityChanged.
package com.google.android.gms.internal.ads;

public class se implements oe {
    public void onWindowVisibilityChanged(int visibility) {
    }
}
