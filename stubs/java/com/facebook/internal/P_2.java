// Stand-in for the Facebook SDK's WebDialog (obfuscated P_2): cancel() only.
package com.facebook.internal;

public class P_2 {
    public void cancel() {
    }
}
