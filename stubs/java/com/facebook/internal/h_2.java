// Stand-in for the Facebook SDK's CallbackManagerImpl (obfuscated internal.h_2): a = onActivityResult; no Facebook activity runs, so nothing is handled.
package com.facebook.internal;

import android.content.Intent;

public final class h_2 {
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
