/*
 * Plays a single-player game end to end on a local GameRoom: bots, a moving world, HUD scores,
 * steering through the controller, and leaving. waitFor is the polling helper the other tests
 * import. It idles the main looper so posted UI work runs while the room and session threads run
 * by themselves, and it sleeps 20 ms between checks. heads takes a snapshot of every player's head
 * so two snapshots can be compared, and angle maps atan2 results to non-negative values before
 * they are compared with the room's targetAngle.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import app.client.Cell;
import app.client.GameRoom;
import app.client.GameSession;
import app.client.Player;
import app.ui2.GameRoomFragment;
import app.ui2.SettingsFragment2;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OfflineGameTest {
    // Idles the main looper until the condition holds; the room and session threads tick on their own.
    static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        // The deadline uses wall-clock time. After the loop the condition is checked once more, so
        // it still passes if it turns true during the last sleep. waitFor(() -> false, ms) serves
        // as a plain wait that keeps idling the looper.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void singlePlayerStartPlaysAgainstBotsAndLeaves() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setMode(14); // the single-player screen
        ShadowLooper.idleMainLooper();
        SettingsFragment2 screen = (SettingsFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.Z0");
        screen.shareButton.performClick();
        assertTrue("in-game menu not shown: mode " + activity.gameMode, waitFor(() -> activity.gameMode == 7, 3000));
        GameRoom room = activity.localServer;
        assertNotNull(room);
        GameRoomFragment menu = (GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q");
        menu.startButton.performClick();
        assertTrue("game not shown: mode " + activity.gameMode, waitFor(() -> activity.gameMode == 11, 3000));

        GameSession session = activity.gameClient.getSession();
        assertTrue("local player has no cells", waitFor(() -> session.getLocalPlayer().cellList.size() > 0, 3000));
        Player me = session.getLocalPlayer();
        // The local player must sit at its own slot in session.cells. The same slot later finds
        // its hosted copy in room.cells.
        assertTrue(me.slot >= 0 && session.cells[me.slot] == me);
        int bots = 0;
        // Bots are counted as players with a negative accountId that still own cells.
        for (Player p : session.cells) if (p.accountId < 0 && p.cellList.size() > 0) bots++;
        assertTrue("bots: " + bots, bots > 0);

        // The world moves: some body's head is elsewhere a moment later.
        float[] before = heads(session);
        // before is taken once, but the lambda recomputes heads on each poll. Any head moving,
        // appearing or vanishing passes.
        assertTrue("world does not update", waitFor(() -> !java.util.Arrays.equals(before, heads(session)), 2000));
        // The HUD's top scores: the leader's score is its size.
        assertTrue("no scores", waitFor(() -> session.playerScores[0] > 0, 2000));
        // Read together at some moment: the session thread updates both between reads.
        assertTrue("leader score is not its size", waitFor(() -> Math.abs(session.playerScores[0] - session.cells[session.playerIds[0]].getSize()) <= 2, 2000));

        // Steering through the controller's tilt input turns the local player towards the centre. A bot may eat
        // the player between the readings (the in-game menu then shows): it starts again and steers again.
        for (int attempt = 1; ; attempt++) {
            // After a death the mode is 7, so Start respawns the player before steering again.
            if (activity.gameMode == 7)
                ((GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q")).startButton.performClick();
            assertTrue("no respawn", waitFor(() -> me.getFirstCell() != null && activity.gameMode == 11, 3000));
            Cell head = me.getFirstCell();
            // This is the angle from the head to the arena centre. With arenaSize 100 and the head
            // at (80, 20), atan2(30, -30) is 3π/4, so the tilt is about (-0.71, 0.71).
            double toCentre = Math.atan2(session.arenaSize / 2 - head.y, session.arenaSize / 2 - head.x);
            activity.gameController.setTilt((float) Math.cos(toCentre), (float) Math.sin(toCentre));
            Player hosted = room.cells[me.slot];
            // atan2 can return negative values, so toCentre goes through angle before the
            // comparison; for example, -π/2 becomes 3π/2.
            assertTrue("CONTROL not applied by the room", waitFor(() -> Math.abs(hosted.targetAngle - angle(toCentre)) < 0.01, 2000));
            waitFor(() -> false, 700); // the turn takes at most about 0.6 s
            Cell first = me.getFirstCell();
            // If the head is gone, the start point is left at 0, 0. The null check below then
            // starts another attempt while attempt is below 3.
            float x0 = first == null ? 0 : first.x, y0 = first == null ? 0 : first.y;
            waitFor(() -> false, 400);
            Cell last = me.getFirstCell();
            if ((first == null || last == null) && attempt < 3)
                continue;
            // dx and dy are the head's travel over about 400 ms. The dot product with the steering
            // direction, divided by the distance, is the cosine between them, so above 0.9 means
            // within about 26 degrees.
            float dx = last.x - x0, dy = last.y - y0;
            double moved = Math.hypot(dx, dy);
            assertTrue("local player does not move", moved > 1);
            assertTrue("local player does not follow the steering: " + dx + "," + dy,
                    (dx * Math.cos(toCentre) + dy * Math.sin(toCentre)) / moved > 0.9);
            break;
        }

        // Leaving: Back to the in-game menu, Back again and confirm.
        activity.onBackPressed();
        assertTrue(waitFor(() -> activity.gameMode == 7, 2000));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("still in game: mode " + activity.gameMode, waitFor(() -> activity.gameMode == 2, 2000));
        // localServer must be null as soon as the player has left. The room's running flag may
        // drop later, so it is polled.
        assertNull(activity.localServer);
        assertTrue("room still running", waitFor(() -> !room.running, 2000));
    }

    /**
     * Maps an angle from (-π, π] to [0, 2π): -π/2 gives 3π/2, while zero and positive values pass
     * through unchanged.
     */
    static double angle(double a) {
        return a < 0 ? a + Math.PI * 2 : a;
    }

    static float[] heads(GameSession session) {
        // Holds two floats per player, x at 2i and y at 2i+1. A player with no head keeps 0, 0.
        float[] xy = new float[session.cells.length * 2];
        for (int i = 0; i < session.cells.length; i++) {
            Cell c = session.cells[i].getFirstCell();
            if (c != null) { xy[2 * i] = c.x; xy[2 * i + 1] = c.y; }
        }
        return xy;
    }
}
