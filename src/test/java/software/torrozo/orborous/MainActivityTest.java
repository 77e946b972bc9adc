package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
