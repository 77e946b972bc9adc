// Stand-in for Google Mobile Ads' InterstitialAd (obfuscated H1.a_2): a = load, which always fails with "no fill"; b = show.
package H1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    public static void a(Context context, String adUnitId, v1.e_2 request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.b(new v1.j_2(3, "No ad to show.")));
    }

    public void b(Activity activity) {
    }
}
