// Stand-in for two Google Mobile Ads classes merged as Wp: a success event (value, kind) and Volley's ExecutorDelivery (over a Handler).
package com.google.android.gms.internal.ads;

import android.os.Handler;

public final class Wp {
    public final Object value;
    public final int kind;

    public Wp(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    public Wp(Handler handler) {
        this.value = handler;
        this.kind = 0;
    }
}
