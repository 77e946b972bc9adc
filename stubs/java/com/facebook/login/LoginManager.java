// Stand-in for the Facebook SDK's LoginManager: j.c() = getInstance, d = logOut (clears the current token).
package com.facebook.login;

import com.facebook.appevents.m_2;

public final class LoginManager {
    public static final Companion j = new Companion();
    private static final LoginManager instance = new LoginManager();

    public void d() {
        m_2.current = null;
    }

    /** LoginManager.Companion. */
    public static final class Companion {
        public LoginManager c() {
            return instance;
        }
    }
}
