// Stand-in for the Facebook SDK's FacebookSdk (obfuscated x_2): p = initialized flag (set: sign-in runs on the local stand-in), h = a logging flag, l = sdkInitialize, a = the application context (null here: nothing reads it on the game's paths).
package com.facebook;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public final class x_2 {
    public static final AtomicBoolean p = new AtomicBoolean(true);
    public static boolean h = true;
    public static Context context;

    private x_2() {
    }

    public static void l() {
        p.set(true);
    }

    public static Context a() {
        return context;
    }
}
