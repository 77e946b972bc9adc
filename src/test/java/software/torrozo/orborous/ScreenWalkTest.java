/*
 * Walks the screen codes 1 to 50 in one activity. Each code is opened with setMode, and its
 * fragment, looked up by the tag in TAGS, must be added with an attached view. Back must then
 * leave the screen and drop that fragment. Failures are collected rather than thrown, so one run
 * reports every broken code. Mode 2 is restored between codes as the common starting point.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import app.ui2.SkinsFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenWalkTest {
    // The fragment tag applyMode adds for each screen code (index = code); null: no fragment (game view).
    static final String[] TAGS = {null, "T3.V", "T3.V", null, null, "T3.g0", "T3.i0", "T3.Q", null, null, "T3.W", null,
        "T3.E0", "T3.b", "T3.Z0", "T3.P0", "T3.O0", "T3.w", "T3.l", "T3.a1", "T3.c", "T3.M0", "T3.I0", "T3.M", "T3.B0",
        "T3.G0", "T3.G", "T3.B", "T3.X0", "T3.o", "T3.l", "T3.q", "T3.Q0", "T3.K", "T3.g", "ClanPermissionsFragment",
        "T3.T0", "T3.v0", "T3.E", "T3.R0", "T3.I", "T3.x", null, "T3.y", "T3.p", "T3.S0", "MemberPermissionsFragment",
        "T3.n", "T3.D", SkinsFragment.TAG, "T3.b1"};

    @Test
    public void everyScreenCodeOpensShowsItsLayoutAndBackLeavesIt() {
        List<String> failures = new ArrayList<>();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int n = 0; n < TAGS.length - 1; n++) {
            // The order is 1, then 3 to 50, then 2: n=0 gives 1, n=1..48 give n+2, n=49 gives 2;
            // code 0 is never visited.
            int code = n == 0 ? 1 : n == TAGS.length - 2 ? 2 : n + 2; // 2 last: Back there leaves the app
            try {
                if (code == 50) activity.detailArguments = new Bundle(); // as SkinsFragment's share tap sets it
                // Code 2 is already showing from the previous iteration's reset, so it is not set
                // again.
                if (code != 2) {
                    activity.setMode(code);
                    ShadowLooper.idleMainLooper();
                }
                Fragment shown = TAGS[code] == null ? null : activity.getSupportFragmentManager().findFragmentByTag(TAGS[code]);
                // The mode is checked first; a code without a tag only needs its mode to match.
                if (activity.gameMode != code) failures.add(code + ": not shown, mode " + activity.gameMode);
                else if (TAGS[code] != null && (shown == null || !shown.isAdded() || shown.getView() == null
                        || !shown.getView().isAttachedToWindow())) failures.add(code + ": layout not shown");
                activity.onBackPressed();
                ShadowLooper.idleMainLooper();
                // 6 (group lobby): Back only sends GROUP_LOBBY_LEAVE; the server's reply leaves the screen.
                if (code != 6 && activity.gameMode == code && !activity.isFinishing()) failures.add(code + ": Back stays");
                else if (code != 6 && shown != null && shown.isAdded()) failures.add(code + ": its fragment stays after Back");
                activity.setMode(2);
                ShadowLooper.idleMainLooper();
            } catch (Throwable e) {
                failures.add(code + ": " + e);
                // A throw may leave the activity half changed, so a new one is built and the
                // remaining codes still run on it.
                activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                ShadowLooper.idleMainLooper();
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
