// Stand-in for the Facebook SDK's Validate / AttributionIdentifiers lookup (obfuscated internal.i_2): k = sdkInitialized check, b = the attribution identifiers of a context (none here).
package com.facebook.internal;

import android.content.Context;

public final class i_2 {
    private i_2() {
    }

    public static void k() {
    }

    public static AttributionIdentifiers b(Context context) {
        return null;
    }
}
