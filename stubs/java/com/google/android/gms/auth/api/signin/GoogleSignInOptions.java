// Stand-in for Play services' GoogleSignInOptions: z = DEFAULT_SIGN_IN; A, B, C = the profile, email and openid scopes; fields q scopes, r account, t/u flags, v server client id, w hosted domain, x extensions, y log session id; l = the extensions as a map.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class GoogleSignInOptions {
    public static final Scope A = new Scope("profile");
    public static final Scope B = new Scope("email");
    public static final Scope C = new Scope("openid");
    public static final GoogleSignInOptions z = new GoogleSignInOptions(3, new ArrayList(Arrays.asList(A)), null, false, false, false, null, null, new HashMap(), null);

    public final int p;
    public final ArrayList q;
    public final Account r;
    public final boolean s;
    public final boolean t;
    public final boolean u;
    public final String v;
    public final String w;
    public final HashMap x;
    public final String y;

    public GoogleSignInOptions(int version, ArrayList scopes, Account account, boolean idTokenRequested, boolean serverAuthCodeRequested,
            boolean forceCodeForRefreshToken, String serverClientId, String hostedDomain, HashMap extensions, String logSessionId) {
        this.p = version;
        this.q = scopes;
        this.r = account;
        this.s = idTokenRequested;
        this.t = serverAuthCodeRequested;
        this.u = forceCodeForRefreshToken;
        this.v = serverClientId;
        this.w = hostedDomain;
        this.x = extensions;
        this.y = logSessionId;
    }

    public static HashMap l(HashMap extensions) {
        return extensions == null ? new HashMap() : new HashMap(extensions);
    }
}
