/*
 * Builds a MainActivity with no saved preferences and checks the options it starts with: normal
 * control with hold speed control, buttons on the left, stick size 50 with margin 40, button size
 * 50 with margin 20, sound and clan names on, and colour-blind mode off. The control mode, stick
 * values, colour-blind and sound values are the ones OptionsTest expects saved after a reset.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ads.GameSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OptionRulesTest {
    @Test
    public void aFreshInstallHasTheDefaultOptions() {
        GameSettings settings = Robolectric.buildActivity(MainActivity.class).setup().get().settings;
        assertEquals("NORMAL", settings.controlMode.name());
        assertEquals("HOLD", settings.speedControlMode.name());
        assertEquals("LEFT", settings.buttonMode.name());
        assertEquals(50, settings.stickSize);
        assertEquals(40, settings.stickMargin);
        assertEquals(50, settings.buttonSize);
        assertEquals(20, settings.buttonMargin);
        assertTrue(settings.soundEnabled && settings.showClanNames);
        assertFalse(settings.colorBlind);
    }
}
