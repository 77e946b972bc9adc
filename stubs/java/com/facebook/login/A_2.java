// Stand-in for the Facebook SDK's LoginManager (obfuscated login.A_2): j.c() = getInstance, d = logOut (clears the current token).
package com.facebook.login;

import com.facebook.appevents.m_2;

public final class A_2 {
    public static final Companion j = new Companion();
    private static final A_2 instance = new A_2();

    public void d() {
        m_2.current = null;
    }

    /** LoginManager.Companion. */
    public static final class Companion {
        public A_2 c() {
            return instance;
        }
    }
}
