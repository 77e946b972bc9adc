// Stand-in for Play services' GoogleSignInClient (obfuscated U1.a_2): c = signOut, e = revokeAccess; context, apiOptions and getSignInMode() serve the game's own sign-in intent building (mode 4 = the intent from signinutil.SignInIntents, unchanged).
package U1;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class a_2 {
    public final Context context;
    public final Object apiOptions;
    public final m2.e_2 api;
    public final Z1.e_2 settings;

    public a_2(Context context, m2.e_2 api, GoogleSignInOptions options, Z1.e_2 settings) {
        this.context = context;
        this.api = api;
        this.apiOptions = options;
        this.settings = settings;
    }

    public int getSignInMode() {
        return 4;
    }

    public void c() {
    }

    public void e() {
    }
}
