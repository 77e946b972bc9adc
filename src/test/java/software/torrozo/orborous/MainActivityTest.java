/*
 * Robolectric checks of how the main activity starts. A fresh install opens on mode 2 with the
 * Play button visible, and a region chosen on the options screen survives destroying the activity
 * and building a new one.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void firstScreenOfAFreshInstallIsTheGameLobby() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, activity.gameMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPlay).getVisibility());
    }

    @Test
    public void settingsSavedWhenLeavingTheOptionsSurviveARestart() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Spinner regions = first.get().findViewById(R.id.regionList);
        // The listener is called directly with position 0, so the choice goes through the app's
        // own handler. Position 0 is also what the rebuilt activity must show.
        regions.getOnItemSelectedListener().onItemSelected(regions, null, 0, 0);
        first.get().setMode(12);
        ShadowLooper.idleMainLooper();
        first.get().onBackPressed(); // leaving the options screen writes the settings to preferences
        ShadowLooper.idleMainLooper();
        // The first activity is fully torn down, so the second one can only know the region from
        // what was saved.
        first.pause().stop().destroy();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((Spinner) second.findViewById(R.id.regionList)).getSelectedItemPosition());
    }
}
