// Stand-in for the Facebook SDK's FacebookException (obfuscated com.facebook.q_2).
package com.facebook;

public class q_2 extends RuntimeException {
    public q_2(String message) {
        super(message);
    }
}
