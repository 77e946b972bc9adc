// Stand-in for the Facebook SDK's FacebookRequestError (obfuscated com.facebook.u_2): q = error code, s = error type, a() = message.
package com.facebook;

public class u_2 {
    public final int q;
    public final String s;
    public final String message;

    public u_2(int code, String type, String message) {
        this.q = code;
        this.s = type;
        this.message = message;
    }

    public String a() {
        return message;
    }
}
