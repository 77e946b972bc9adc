// Stand-in for the Facebook SDK's FacebookServiceException (obfuscated com.facebook.y_2): p = the request error.
package com.facebook;

public class y_2 extends q_2 {
    public final u_2 p;

    public y_2(u_2 error, String message) {
        super(message);
        this.p = error;
    }
}
