// Stand-in for the Facebook SDK's web login handler (obfuscated com.facebook.login.c): j = process the reply, r = finish (with an error or not).
package com.facebook.login;

import android.os.Bundle;

public class c {
    public void j(q_2 request, Bundle values) {
    }

    public void r(q_2 request, Bundle values, com.facebook.q_2 error) {
    }
}
