// Stand-in for the Facebook SDK's FacebookCallback: the login result is the AccessToken (com.facebook.a_2) of the local account.
package com.facebook;

public interface FacebookCallback {
    void onSuccess(Object result);

    void onCancel();

    void onError(Exception error);
}
