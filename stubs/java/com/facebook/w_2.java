// Stand-in for a DataTransport query function the code names com.facebook.w_2 (kind = its role).
package com.facebook;

public final class w_2 {
    public final int kind;

    public w_2(int kind) {
        this.kind = kind;
    }
}
