package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void firstScreenOfAFreshInstallIsTheGameLobby() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View lobby = activity.findViewById(R.id.regionList);
        assertNotNull(lobby);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPlay).getVisibility());
    }

    @Test
    public void settingsSavedInPreferencesSurviveARestart() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Spinner regions = first.get().findViewById(R.id.regionList);
        regions.setSelection(0);
        regions.getOnItemSelectedListener().onItemSelected(regions, null, 0, 0);
        first.pause().stop().destroy();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((Spinner) second.findViewById(R.id.regionList)).getSelectedItemPosition());
    }
}
