// Stand-in for Facebook Audience Network's DexLoadErrorReporter: a = report an error; nothing is sent.
package com.facebook.ads.internal.dynamicloading;

import android.content.Context;

import org.json.JSONObject;

public final class DexLoadErrorReporter {
    private DexLoadErrorReporter() {
    }

    public static void a(Context context, JSONObject payload, String id) {
    }
}
