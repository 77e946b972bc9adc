// Stand-in for the Facebook SDK's current-access-token holder (obfuscated appevents.m_2): c = the current token (null until a sign-in), p = send an instrumentation report (dropped).
package com.facebook.appevents;

import com.facebook.a_2;

public final class m_2 {
    public static a_2 current;

    private m_2() {
    }

    public static a_2 c() {
        return current;
    }

    public static void p(String name, String report) {
    }
}
