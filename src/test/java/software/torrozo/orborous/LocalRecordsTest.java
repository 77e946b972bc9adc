/*
 * Robolectric tests of the records kept on the device. One test plays an offline game until the
 * local player dies, then checks that the life reaches the stats and high-score tables and that
 * the player can respawn. The other two call StatsDatabaseHelper directly. startOfflineGame moves
 * the activity from the single-player screen through the in-game menu into play, and it waits on
 * gameMode at each step because the room and session threads advance on their own.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import app.client.CacheStats;
import app.client.Cell;
import app.client.GameMode;
import app.client.GameRoom;
import app.client.GameSession;
import app.client.Player;
import app.client.SizeClass;
import app.ui2.GameRoomFragment;
import app.ui2.SettingsFragment2;
import game.stats.StatsDatabaseHelper;
import java.util.ArrayList;
import java.util.Collections;
import leaderboard.HighScore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalRecordsTest {
    // Starts a single-player game from its screen and returns once the local player is in it.
    static GameSession startOfflineGame(MainActivity activity) throws InterruptedException {
        // Mode 14 opens the single-player screen. Idling the main looper lets the fragment
        // transaction commit, so the lookup by tag finds the screen.
        activity.setMode(14);
        ShadowLooper.idleMainLooper();
        ((SettingsFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.Z0")).shareButton.performClick();
        // Each wait covers a change made off the main thread: mode 7 is the in-game menu and 11
        // the running game. A false result fails the assertion instead of hanging the test.
        assertTrue(waitFor(() -> activity.gameMode == 7, 3000));
        ((GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q")).startButton.performClick();
        assertTrue(waitFor(() -> activity.gameMode == 11, 3000));
        GameSession session = activity.gameClient.getSession();
        // The method returns only once the local player owns cells, so callers can read
        // getFirstCell without getting a null head.
        assertTrue(waitFor(() -> session.getLocalPlayer().cellList.size() > 0, 3000));
        return session;
    }

    @Test
    public void aLifeInTheLocalGameIsRecordedAndThePlayerRespawns() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Mode and size are set before the game starts, so the room is created for FFA_TIME, the
        // mode whose stats are checked below.
        activity.settings.gameMode = GameMode.FFA_TIME;
        activity.settings.gameSize = SizeClass.TINY;
        GameSession session = startOfflineGame(activity);
        GameRoom room = activity.localServer;
        // This reads the room's own Player in the local player's slot, not the session's copy, so
        // death and the dirty stats flag are seen as the room records them.
        Player hosted = room.cells[session.getLocalPlayer().slot];
        // The local account's stats go with the player, so the life counts.
        assertTrue(waitFor(() -> hosted.session.dirty, 2000));

        // Steering into the nearest wall ends the life; the in-game menu comes back to respawn from.
        Cell head = session.getLocalPlayer().getFirstCell();
        // The tilt follows whichever axis puts the head farther from the centre and points toward
        // that side. With arenaSize 100 and the head at (80, 55), 30 beats 5, so the tilt is (+1,
        // 0) and the player heads for the wall on the right.
        float half = session.arenaSize / 2;
        if (Math.abs(head.x - half) > Math.abs(head.y - half)) activity.gameController.setTilt(Math.signum(head.x - half), 0);
        else activity.gameController.setTilt(0, Math.signum(head.y - half));
        // The 15 s limit leaves time to cross the arena. Afterwards the mode must return to 7, the
        // menu that respawning starts from.
        assertTrue("player did not die", waitFor(() -> !hosted.alive, 15000));
        assertTrue(waitFor(() -> activity.gameMode == 7, 3000));

        // A second helper on the same context reads what the game wrote. The life must be counted
        // under FFA_TIME and under the null key, but not under FFA.
        StatsDatabaseHelper db = new StatsDatabaseHelper(activity, 1);
        // This is polled rather than read once, because the write can land after the mode has
        // already changed.
        assertTrue(waitFor(() -> db.getStats(GameMode.FFA_TIME).sampleCount == 1, 2000));
        assertEquals(1, db.getStats(null).sampleCount);
        assertEquals(0, db.getStats(GameMode.FFA).sampleCount);
        ArrayList<HighScore> scores = db.getHighScores(GameMode.FFA_TIME, 0, 100);
        assertEquals(1, scores.size());
        // The score is checked only against a floor of 5, and the stored name must equal the alias
        // the game was started under.
        assertTrue(scores.get(0).score >= 5);
        assertEquals(activity.settings.playerAlias, scores.get(0).playerName.toString());

        ((GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q")).startButton.performClick();
        // Start on the menu brings the same hosted Player back. The wait needs both alive and mode
        // 11, so the alive flag alone cannot pass it.
        assertTrue("no respawn", waitFor(() -> hosted.alive && activity.gameMode == 11, 3000));
    }

    @Test
    public void aNewStatsDatabaseSavesTheClassicModesStats() {
        // The test passes only if a fresh helper both writes and reads back an FFA_CLASSIC row.
        StatsDatabaseHelper db = new StatsDatabaseHelper(RuntimeEnvironment.getApplication(), 1);
        CacheStats stats = db.getStats(GameMode.FFA_CLASSIC);
        stats.sampleCount = 1;
        db.updateStats(GameMode.FFA_CLASSIC, stats);
        assertEquals(1, db.getStats(GameMode.FFA_CLASSIC).sampleCount);
    }

    @Test
    public void highScoreTableKeepsTheBest100PerMode() {
        StatsDatabaseHelper db = new StatsDatabaseHelper(RuntimeEnvironment.getApplication(), 1);
        ArrayList<Integer> scores = new ArrayList<>();
        // Scores 1 to 150 are inserted in a shuffled order, so what is kept cannot depend on
        // insertion order. The fixed seed of 7 makes every run insert in the same order.
        for (int i = 1; i <= 150; i++) scores.add(i);
        Collections.shuffle(scores, new java.util.Random(7));
        for (int score : scores) db.saveHighScore("P" + score, new byte[0], score, GameMode.FFA);
        // A single SOCCER score shows that the cap and the ordering apply per mode.
        db.saveHighScore("Other", new byte[0], 5, GameMode.SOCCER);
        // A tie with the lowest kept score is dropped.
        db.saveHighScore("Tie", new byte[0], 51, GameMode.FFA);

        // Asking for 200 rows from offset 0 shows the table keeps only 100: scores 51 to 150, best
        // first. Index 0 is 150 by P150 and index 99 is 51, so 1 to 50 and the later tying 51 are
        // gone.
        ArrayList<HighScore> best = db.getHighScores(GameMode.FFA, 0, 200);
        assertEquals(100, best.size());
        assertEquals(150, best.get(0).score);
        assertEquals(51, best.get(99).score);
        assertEquals("P150", best.get(0).playerName.toString());
        assertEquals(1, db.getHighScores(GameMode.SOCCER, 0, 200).size());
    }
}
