// Stand-in for Google Mobile Ads' app-info client (obfuscated t5): a = context, b = executor, j = the reply, k = pending fetch, n = retry enabled.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class t5 {
    public Context a;
    public ExecutorService b;
    public K4 j;
    public Future k;
    public boolean n;
}
