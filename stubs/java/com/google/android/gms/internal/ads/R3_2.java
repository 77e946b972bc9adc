// Stand-in for Volley's NetworkDispatcher as Google Mobile Ads bundles it (obfuscated R3_2): s = quit flag; its thread serves nothing here.
package com.google.android.gms.internal.ads;

import java.util.concurrent.PriorityBlockingQueue;

public class R3_2 extends Thread {
    public volatile boolean s;

    public R3_2(PriorityBlockingQueue queue, Q3_2 network, f4_2 cache, Wp delivery) {
        setDaemon(true);
    }
}
