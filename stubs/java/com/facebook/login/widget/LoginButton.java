// Stand-in for the Facebook SDK's LoginButton: k = registerCallback. A click signs in at once with a local account named by the system property orborous.facebook.account (default "player"): the current token becomes "local:" + that name and the registered callback hears onSuccess.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.FacebookCallback;
import com.facebook.a_2;
import com.facebook.appevents.m_2;
import com.facebook.internal.h_2;

public class LoginButton extends Button {
    public FacebookCallback callback;
    public String[] permissions = new String[0];

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public void k(h_2 callbackManager, FacebookCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (m_2.current == null) {
            String name = System.getProperty("orborous.facebook.account", "player");
            m_2.current = new a_2("local:" + name, name);
            if (callback != null) {
                callback.onSuccess(m_2.current);
            }
        }
        return handled;
    }
}
