// Stand-in for the Facebook SDK's Profile (obfuscated K_2): a() = the profile picture URI.
package com.facebook;

import android.net.Uri;

public final class K_2 {
    public final Uri picture;

    public K_2(Uri picture) {
        this.picture = picture;
    }

    public Uri a() {
        return picture;
    }
}
