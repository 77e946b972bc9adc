package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Environment;
import ads.GameSettings;
import app.client.CacheStats;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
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

    @Test
    public void aBackupWithNoMoreStatsThanTheAppIsNotOffered() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            CacheStats stats = activity.networkHandler.getStats(null);
            stats.totalBytes = 5000;
            activity.networkHandler.updateStats(null, stats);
            File backup = new File(Environment.getExternalStorageDirectory(), "Orborous/stats.db");
            backup.getParentFile().mkdirs();
            Files.copy(activity.getDatabasePath("stats.db").toPath(), backup.toPath());
            activity.setMode(14);
            ShadowLooper.idleMainLooper();
            assertEquals(14, activity.gameMode);
            assertNull("an equal backup is offered", ShadowDialog.getLatestDialog());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
