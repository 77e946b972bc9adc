// Stand-in for Google Mobile Ads' result factory (obfuscated ee): a.a = wrap a runnable as a pending result.
package com.google.android.gms.internal.ads;

import app.result.PendingResult;

public final class ee {
    public static final Factory a = new Factory();

    private ee() {
    }

    /** The factory. */
    public static final class Factory {
        public PendingResult a(Runnable task) {
            return new PendingResult(task);
        }
    }
}
