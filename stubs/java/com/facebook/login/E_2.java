// Stand-in for the Facebook SDK's native login handler (obfuscated com.facebook.login.E_2): j = process, q = success, p = failure (type, message, code).
package com.facebook.login;

import android.os.Bundle;

public class E_2 {
    public void j(q_2 request, Bundle extras) {
    }

    public void q(q_2 request, Bundle extras) {
    }

    public void p(q_2 request, String type, String message, String code) {
    }
}
