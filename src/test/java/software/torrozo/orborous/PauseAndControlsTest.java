/*
 * Checks three things: pausing and resuming a local game, the tilt and stick options after a
 * restart, and how long the disconnect timer runs when the activity pauses. The pause test
 * compares head positions from OfflineGameTest.heads across waits to tell whether the world moves.
 * delay reaches into java.util.Timer's private fields to read how far off the timer's task is. The
 * disconnect test runs six cases through pause and resume and compares each delay with its
 * expected length.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.torrozo.orborous.OfflineGameTest.heads;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Spinner;
import android.widget.TextView;
import app.client.GameRoom;
import app.client.GameSession;
import app.ui2.GameRoomFragment;
import app.ui2.SettingsFragment;
import ads.AdType;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PauseAndControlsTest {
    @Test
    public void pausingALocalGameHoldsItAndResumingGoesOnWithIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        LocalRecordsTest.startOfflineGame(activity);
        GameRoom room = activity.localServer;
        GameSession session = activity.gameClient.getSession();

        controller.pause();
        // Pausing the activity sets the room's, the session's and the activity's pause flags
        // together.
        assertTrue(room.paused && session.paused && activity.localGamePaused);
        // The first wait lets a step already under way finish before the snapshot, so it cannot
        // count as movement.
        waitFor(() -> false, 200);
        float[] held = heads(session);
        waitFor(() -> false, 400);
        assertTrue("the world moves while paused", Arrays.equals(held, heads(session)));

        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(7, activity.gameMode); // the in-game menu, saying the game is paused
        // The status line must show the string resource with this id.
        assertEquals(activity.getString(2131689862), ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        ((GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q")).settingsButton.performClick(); // back to the game
        assertTrue(waitFor(() -> activity.gameMode == 11, 3000));
        // Resuming must go on with the same GameRoom object, not build a new game.
        assertSame("the game was restarted", room, activity.localServer);
        assertFalse(room.paused || session.paused || activity.localGamePaused);
        // After resuming, positions must change within 2 s, unlike during the pause.
        assertTrue("the world does not go on", waitFor(() -> !Arrays.equals(held, heads(session)), 2000));
    }

    @Test
    public void tiltAndStickOptionsAreAppliedAfterARestart() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().setMode(12);
        ShadowLooper.idleMainLooper();
        SettingsFragment options = (SettingsFragment) first.get().getSupportFragmentManager().findFragmentByTag("T3.E0");
        Spinner control = options.boardStyleSpinner;
        // Position 1 of the control spinner is tilt control.
        control.getOnItemSelectedListener().onItemSelected(control, null, 1, 1); // TILT
        options.zoomBar.setProgress(options.zoomBar.getMax() - 30); // stick size 30
        options.speedBar.setProgress(25); // stick margin 25
        first.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        // Destroying the first activity and building a second makes the new controller read the
        // options back from storage.
        first.pause().stop().destroy();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        float density = activity.getResources().getDisplayMetrics().density;
        activity.gameController.setSize(800, 480);
        assertEquals(30 * density, activity.gameController.stickRadius, 0.01f);
        // The stick centre sits its margin plus its radius above the bottom edge: with density 1,
        // 480 - (25 + 30) = 425.
        assertEquals(480 - (25 + 30) * density, activity.gameController.stickY, 0.01f);

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Registering an accelerometer lets getDefaultSensor return one. Starting the game must
        // then register the activity on it and lock the screen orientation.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // the device's
        LocalRecordsTest.startOfflineGame(activity);
        assertTrue("tilt does not listen to the accelerometer",
                shadowOf(sensors).hasListener(activity, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
    }

    /** The delay of the disconnect timer's one task, read from java.util.Timer's queue. */
    private static long delay(Timer timer) throws Exception {
        // Timer keeps its tasks in a private queue object, which holds them in a private array
        // also named queue.
        Field queueField = Timer.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(timer);
        Field tasks = queue.getClass().getDeclaredField("queue");
        tasks.setAccessible(true);
        // In the JDK's Timer that array is a heap filled from index 1, so slot 1 holds the
        // earliest task; its scheduled time minus now is the remaining delay.
        return ((TimerTask[]) tasks.get(queue))[1].scheduledExecutionTime() - System.currentTimeMillis();
    }

    @Test
    public void theDisconnectTimerLengthDependsOnWhatWasGoingOn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Expected delays in ms, by case: a permission request while not in a game, 60 s; signed
        // in, 60 s; an ad of the VIT type showing, 35 s; an ad of the other type showing, 25 s;
        // delayDisconnect with a share under way, 30 s; delayDisconnect alone, 15 s.
        long[] expected = {60000, 60000, 35000, 25000, 30000, 15000};
        for (int i = 0; i < expected.length; i++) {
            // Only case 0 is outside a game; each pass sets every flag, so none carries over from
            // the case before.
            activity.gameClient.messageHandler.state = i == 0 ? 1 : 3; // 3: connected to a game server
            activity.gamePermissionRequested = i == 0;
            activity.onConnectionLost.signedIn = i == 1;
            activity.adShowing = i == 2 || i == 3;
            activity.adManager.adType = i == 2 ? AdType.ADMOB_VIT : AdType.ADMOB_IT;
            activity.settings.delayDisconnect = i >= 4;
            activity.shareInProgress = i == 4;
            controller.pause();
            // A 1 s tolerance absorbs the time between scheduling and reading.
            assertEquals("case " + i, expected[i], delay(activity.disconnectTimer), 1000);
            // Both flags are cleared before resuming, and resuming must drop the timer.
            activity.onConnectionLost.signedIn = false;
            activity.adShowing = false;
            controller.resume();
            assertNull("case " + i, activity.disconnectTimer);
        }
        activity.gameClient.messageHandler.state = 1; // nothing going on: no timer, the connection closes at once
        controller.pause();
        assertNull(activity.disconnectTimer);
    }
}
