// Stand-in for Volley's CacheDispatcher as Google Mobile Ads bundles it (obfuscated M3_2): s = quit flag; its thread serves nothing here.
package com.google.android.gms.internal.ads;

import java.util.concurrent.PriorityBlockingQueue;

public class M3_2 extends Thread {
    public volatile boolean s;

    public M3_2(PriorityBlockingQueue cacheQueue, PriorityBlockingQueue networkQueue, f4_2 cache, Wp delivery) {
        setDaemon(true);
    }
}
