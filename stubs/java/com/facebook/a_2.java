// Stand-in for the Facebook SDK's AccessToken (obfuscated a_2): A = the default expiry time; token and user of the local account.
package com.facebook;

import java.util.Date;

public final class a_2 {
    public static final Date A = new Date(Long.MAX_VALUE);

    public final String token;
    public final String userId;

    public a_2(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }
}
