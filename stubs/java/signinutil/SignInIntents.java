// Stand-in for Play services' sign-in intent helper (renamed signinutil.SignInIntents). The intent it builds already carries the sign-in result of a local account: "googleSignInAccount" named by the system property orborous.google.account (default "player@example.com"; its id token is "local:" + that name; its photo URL is a file: URL of a plain 256x256 picture of one colour that create writes in the app's cache) and "googleSignInStatus" SUCCESS. The host hands the intent back as the activity result.
package signinutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class SignInIntents {
    public static final Logger LOGGER = new Logger();

    private SignInIntents() {
    }

    public static Intent create(Context context, GoogleSignInOptions options) {
        String name = System.getProperty("orborous.google.account", "player@example.com");
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(context.getPackageName());
        intent.putExtra("googleSignInAccount", new GoogleSignInAccount(name, "local:" + name, photo(context)));
        intent.putExtra("googleSignInStatus", Status.t);
        return intent;
    }

    /** The account's profile photo: a plain picture of one colour, written once to the app's cache. */
    private static Uri photo(Context context) {
        File file = new File(context.getCacheDir(), "google_profile_photo.png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(66, 133, 244));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return Uri.fromFile(file);
    }

    /** The sign-in logger. */
    public static final class Logger {
        public void debug(String message, Object... args) {
            Log.d("GoogleSignInCommon", message);
        }
    }
}
