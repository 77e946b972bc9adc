// Stand-in for Play services' sign-in intent helper (renamed signinutil.SignInIntents). The intent it builds already carries the sign-in result of a local account: "googleSignInAccount" named by the system property orborous.google.account (default "player@example.com"; its id token is "local:" + that name; its photo URL is orborous.google.photo, none by default) and "googleSignInStatus" SUCCESS. The host hands the intent back as the activity result.
package signinutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

public final class SignInIntents {
    public static final Logger LOGGER = new Logger();

    private SignInIntents() {
    }

    public static Intent create(Context context, GoogleSignInOptions options) {
        String name = System.getProperty("orborous.google.account", "player@example.com");
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(context.getPackageName());
        String photo = System.getProperty("orborous.google.photo");
        intent.putExtra("googleSignInAccount", new GoogleSignInAccount(name, "local:" + name, photo == null ? null : Uri.parse(photo)));
        intent.putExtra("googleSignInStatus", Status.t);
        return intent;
    }

    /** The sign-in logger. */
    public static final class Logger {
        public void debug(String message, Object... args) {
            Log.d("GoogleSignInCommon", message);
        }
    }
}
