/*
 * Drives the options screen (mode 12) and the single-player settings screen (mode 14) through
 * their widgets. It checks what ends up in the activity's settings, in its on-screen controls and
 * in its private SharedPreferences, which are written when the screen is left with back. Further
 * tests cover the reset button, the chosen language surviving a restart, clan-war and game sizes
 * stored apart, the offer of a larger stats backup, and a due interstitial with no ad to show.
 * pick fires a spinner's listener directly, and open switches mode and returns the fragment under
 * its tag.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.widget.Spinner;
import app.client.CacheStats;
import app.client.SizeClass;
import app.ui2.FrameTickTask;
import app.ui2.SettingsFragment;
import app.ui2.SettingsFragment2;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    /**
     * JUnit makes a new instance for each test, so this holds the locale in force before each
     * test. The language test changes the JVM-wide default, and restoreLocale puts it back.
     */
    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
    }

    private static void pick(Spinner spinner, int position) {
        // Calls the listener itself rather than setSelection, so the choice is handled
        // synchronously; position doubles as the row id, and no view is passed.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    private static <T> T open(MainActivity activity, int code, String tag) {
        // Idling the main looper lets the mode switch commit its fragment. The cast is unchecked,
        // so a wrong type fails only where the caller assigns it, and an unknown tag returns null.
        activity.setMode(code);
        ShadowLooper.idleMainLooper();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void optionsChoicesSlidersAndBoxesAreSavedWhenLeavingAndApplied() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment options = open(activity, 12, "T3.E0");
        pick(options.boardStyleSpinner, 1);
        pick(options.pieceStyleSpinner, 1);
        pick(options.backgroundSpinner, 0); // one view mode (NORMAL)
        pick(options.sideSpinner, 1);
        pick(options.spaceSpinner, 1);
        // The zoom bar counts down from its maximum: max - 30 saves stickSize 30, which the stick
        // radius check reads as 30 dp.
        options.zoomBar.setProgress(options.zoomBar.getMax() - 30);
        // The speed, size and detail bars feed stickMargin 11, buttonMargin 12 and buttonSize 13;
        // the scale bar at 40 is checked as a control opacity of 0.5.
        options.speedBar.setProgress(11);
        options.sizeBar.setProgress(12);
        options.detailBar.setProgress(13);
        options.scaleBar.setProgress(40);
        // hintCheck sets colorBlind, and clearing gridCheck turns showClanNames off, as the saved
        // booleans show.
        options.hintCheck.setChecked(true);
        options.gridCheck.setChecked(false);
        options.themeButton.performClick(); // sound off
        // Sizes are in dp. The stick radius is its size times the density, and the button radius
        // is half the button size, 13 * density / 2; both take effect before the screen is left.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(30 * density, activity.gameController.stickRadius, 0.01f); // applied to the on-screen stick
        assertEquals(13 * density / 2, activity.gameController.buttonRadius, 0.01f);
        // Leaving with back is what saves, so the preferences are read only after it.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(7, activity.gameMode); // the in-game menu, whose button opens the options
        // Mode 0 is Context.MODE_PRIVATE, the activity's own preferences file.
        SharedPreferences prefs = activity.getPreferences(0);
        assertEquals("TILT", prefs.getString("controlMode", null));
        // Enums are saved by toString. Each changed choice shows as ordinal 1, and the view mode
        // stays at ordinal 0.
        assertEquals(activity.settings.speedControlMode.toString(), prefs.getString("speedControlMode", null));
        assertEquals(1, activity.settings.speedControlMode.ordinal());
        assertEquals(0, activity.settings.viewMode.ordinal());
        assertEquals(activity.settings.viewMode.toString(), prefs.getString("viewMode", null));
        assertEquals(activity.settings.buttonMode.toString(), prefs.getString("buttonMode", null));
        assertEquals(1, activity.settings.buttonMode.ordinal());
        assertEquals(activity.settings.theme.toString(), prefs.getString("theme", null));
        assertEquals(1, activity.settings.theme.ordinal());
        assertEquals(30, prefs.getInt("stickSize", 0));
        assertEquals(11, prefs.getInt("stickMargin", 0));
        assertEquals(12, prefs.getInt("buttonMargin", 0));
        assertEquals(13, prefs.getInt("buttonSize", 0));
        assertEquals(0.5f, prefs.getFloat("controlOpacity", 0), 0.001f);
        assertTrue(prefs.getBoolean("colorBlind", false));
        assertFalse(prefs.getBoolean("showClanNames", true));
        assertFalse(prefs.getBoolean("soundEnabled", true));
    }

    @Test
    public void theOptionsScreenSetsUpAdsWhenNothingHasYet() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing the flag makes the app look as though ads were never set up; opening the
        // options must set them up.
        activity.adManager.initialized = false;
        open(activity, 12, "T3.E0");
        assertTrue(activity.adManager.initialized);
    }

    @Test
    public void resetPutsTheDefaultsBackAndTheyAreSaved() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment options = open(activity, 12, "T3.E0");
        pick(options.boardStyleSpinner, 1);
        options.speedBar.setProgress(3);
        options.hintCheck.setChecked(true);
        options.themeButton.performClick();
        // The reset comes after several changes, so the values saved on leaving must be the
        // defaults, not those changes.
        options.resetButton.performClick();
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        SharedPreferences prefs = activity.getPreferences(0);
        assertEquals("NORMAL", prefs.getString("controlMode", null));
        assertEquals(40, prefs.getInt("stickMargin", 0));
        assertEquals(50, prefs.getInt("stickSize", 0));
        assertFalse(prefs.getBoolean("colorBlind", true));
        assertTrue(prefs.getBoolean("soundEnabled", false));
    }

    @Test
    public void languagePickerSwitchesTheLocaleAndARestartKeepsIt() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsFragment options = open(first.get(), 12, "T3.E0");
        // pickerButton opens the language list; a pick applies at once to both the JVM default
        // locale and the activity's resource configuration.
        options.pickerButton.performClick();
        pick(options.pickerSpinner, 1 + 7); // "de"
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", first.get().getResources().getConfiguration().locale.getLanguage());
        first.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        first.pause().stop().destroy();
        // Forcing US before the restart shows that the German locale comes back from what was
        // saved, not from the default left by the first activity.
        Locale.setDefault(Locale.US);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("de", Locale.getDefault().getLanguage());
        restarted.setMode(13);
        ShadowLooper.idleMainLooper();
        // The guest-status text of mode 13 must come out in German.
        assertEquals("Du spielst als Gast. Melde dich an, um deinen Fortschritt zu behalten.",
                ((android.widget.TextView) restarted.findViewById(R.id.status_text)).getText().toString());
    }

    @Test
    public void aRestartKeepsTheClanWarSizeApartFromTheGameSize() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two different sizes are saved; the new activity must read back LARGE for the clan-war
        // size, not the TINY game size.
        activity.settings.cwSize = SizeClass.LARGE;
        activity.settings.gameSize = SizeClass.TINY;
        activity.settings.saveToPreferences(activity.getPreferences(0).edit());
        assertEquals(SizeClass.LARGE, Robolectric.buildActivity(MainActivity.class).setup().get().settings.cwSize);
    }

    @Test
    public void singlePlayerChoicesAreSavedWhenLeaving() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment2 single = open(activity, 14, "T3.Z0");
        // Theme position 2 saves difficulty HARD, and time position 4 saves a gameDuration of 300;
        // back returns to mode 2.
        pick(single.themeSpinner, 2);
        pick(single.timeSpinner, 4);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.gameMode);
        SharedPreferences prefs = activity.getPreferences(0);
        assertEquals("HARD", prefs.getString("difficulty", null));
        assertEquals(300, prefs.getInt("gameDuration", 0));
    }

    @Test
    public void aLargerStatsBackupIsOfferedAndAcceptingCopiesItInAndReloads() throws Exception {
        // The backup check runs at API level 29. The field is static and shared with later tests,
        // so the finally block sets it back even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Mounted external storage and the write permission let the app reach the backup path.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            // 5000 bytes are stored and the database file is copied out, so the backup matches the
            // stats in use.
            CacheStats stats = activity.networkHandler.getStats(null);
            stats.totalBytes = 5000;
            activity.networkHandler.updateStats(null, stats);
            File backup = new File(Environment.getExternalStorageDirectory(), "Orborous/stats.db");
            backup.getParentFile().mkdirs();
            Files.copy(activity.getDatabasePath("stats.db").toPath(), backup.toPath());
            open(activity, 14, "T3.Z0");
            // A backup equal to the current stats must bring no dialog.
            assertNull("an equal backup is offered", ShadowDialog.getLatestDialog());
            // Leaves the screen before it is opened again.
            activity.setMode(2);
            // The local total drops to 100 while the backup keeps 5000, so the backup is now
            // larger and must be offered.
            stats.totalBytes = 100;
            activity.networkHandler.updateStats(null, stats);
            open(activity, 14, "T3.Z0");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            // Accepting copies the backup in; both a fresh database read and the reloaded settings
            // must show its 5000.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(5000, activity.networkHandler.getStats(null).totalBytes);
            assertEquals(5000, ((CacheStats) activity.settings.statsByMode.get(null)).totalBytes);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void aDueInterstitialTakesTheNoAdPathWithTheStandIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setMode(11);
        ShadowLooper.idleMainLooper();
        assertEquals(11, activity.gameMode);
        // Setting the last showing to two timeouts before zero makes the interstitial due whatever
        // the clock reads.
        activity.adManager.lastShowTime = -activity.adManager.timeoutMs * 2L;
        // A single frame tick in game mode 11 is enough to try showing it.
        new FrameTickTask(activity, activity.gameClient.getSession(), false, false).run();
        ShadowLooper.idleMainLooper();
        // With no ad at hand nothing shows: no ad is held or loading, and exactly one load was
        // tried.
        assertFalse(activity.adShowing);
        assertNull(activity.adManager.ad);
        assertFalse(activity.adManager.loading);
        assertEquals(1, activity.adManager.loadAttempts);
    }
}
