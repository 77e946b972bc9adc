// Stand-in for the ComponentActivity back-press runnable that DelegatingRunnable names androidx.activity.i_2 (not in the activity AAR): e = run the activity's default back handling.
package androidx.activity;

import android.app.Activity;

public class i_2 {
    public final Activity activity;

    public i_2(Activity activity) {
        this.activity = activity;
    }

    public static void e(i_2 owner) {
        owner.activity.onBackPressed();
    }
}
