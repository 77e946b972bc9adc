/*
 * Plays one online free-for-all life against a real account server and game server, then checks
 * what reaches the account: its stats and its leaderboard row. startServers launches both servers,
 * with the game server wired to the account server. It points the app at them through the
 * orborous.host and orborous.gameport system properties, keeping their earlier values. stopServers
 * leaves games, stops the servers and puts those values back. The test drives the app from the
 * lobby to a steered crash, polling stat, which reads the account's stats under the lock on
 * accounts.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import app.client.Cell;
import app.client.GameMode;
import app.client.GameSession;
import app.client.Region;
import app.ui2.GameLobbyFragment;
import app.ui2.GameRoomFragment;
import app.ui2.LeaderboardFragment;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import server.GameServer;
import software.torrozo.orborous.application.MainActivity;

/** Online games feed the account server: a life's score, stats and achievements as the game server's room computed them. */
@RunWith(RobolectricTestRunner.class)
public class OnlineProgressTest {
    AccountServer accounts;
    GameServer games;
    /**
     * Earlier values of the two properties, null when unset, put back by stopServers.
     */
    String host, port;

    @Before
    public void startServers() throws Exception {
        accounts = AccountServer.start(0);
        // The game server is handed the account server, so its rooms can report a life's results
        // to it.
        games = GameServer.start(0, accounts);
        host = System.getProperty("orborous.host");
        port = System.getProperty("orborous.gameport");
        System.setProperty("orborous.host", accounts.url());
        System.setProperty("orborous.gameport", String.valueOf(games.port()));
    }

    @After
    public void stopServers() {
        OnlinePlayTest.leaveGames();
        games.stop();
        accounts.stop();
        // System.setProperty rejects a null value, so a property that was unset before is cleared
        // instead.
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        if (port == null) System.clearProperty("orborous.gameport");
        else System.setProperty("orborous.gameport", port);
    }

    @Test
    public void anOnlineLifesScoreIsOnTheHighScoreTabUnderItsRegionAndInTheAccountsStats() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnlinePlayTest.apps.add(activity);
        AccountServer.Account me = LeaderboardTest.signIn(activity, accounts);
        activity.settings.gameMode = GameMode.FFA;
        activity.setMode(2);
        ShadowLooper.idleMainLooper();
        // Idling the main looper lets the mode switch commit its fragment before it is looked up
        // by tag.
        GameLobbyFragment lobby = (GameLobbyFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.V");
        // The spinner position is taken as the enum ordinal, so the spinner rows must follow
        // Region's order.
        lobby.regionSpinner.setSelection(Region.SOUTH_AMERICA.ordinal()); // played in South America
        // The test waits for an empty task on the same executor so that the regions' host work
        // queued ahead of it has run, if that executor runs tasks in order; the idle after the
        // wait delivers what that work posted to the main thread.
        java.util.concurrent.Future<?> hosts = activity.onConnectionLost.executor.submit(() -> { }); // the regions' hosts have come
        assertTrue(waitFor(hosts::isDone, 5000));
        ShadowLooper.idleMainLooper();
        OnlinePlayTest.quickPlay(activity);
        ((GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q")).startButton.performClick();
        GameSession session = activity.gameClient.getSession();
        // Play has begun once the local player exists and owns at least one cell.
        assertTrue("not playing", waitFor(() -> session.getLocalPlayer() != null && session.getLocalPlayer().cellList.size() > 0, 5000));

        // Steering into the nearest wall ends the life (unless something eats the player first).
        Cell head = session.getLocalPlayer().getFirstCell();
        // Tilts along the axis where the head is furthest from the centre, toward that side. In an
        // arena of 1000 (half 500), a head at (900, 450) gives |400| > |-50|, so the tilt is (1,
        // 0), toward the right wall.
        float half = session.arenaSize / 2;
        if (Math.abs(head.x - half) > Math.abs(head.y - half)) activity.gameController.setTilt(Math.signum(head.x - half), 0);
        else activity.gameController.setTilt(0, Math.signum(head.y - half));
        // One finished life counts as one restart; the 20 s allows for the drive to the wall.
        assertTrue("life not reported", waitFor(() -> stat(me, "FFA", "TimesRestarted") == 1, 20000));
        long score = stat(me, "FFA", "HighestScore");
        assertTrue(score > 0);
        // With a single life on record, the all-modes average equals that life's score, which is
        // also the FFA best.
        assertEquals(score, stat(me, "ALL", "AverageScore"));

        activity.setMode(10); // the leaderboard
        ShadowLooper.idleMainLooper();
        LeaderboardFragment board = (LeaderboardFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.W");
        board.ffaButton.performClick();
        // Exactly one row is expected: this player ranked 1 on the FFA board for South America,
        // the region chosen in the lobby.
        LeaderboardTest.tapAndExpect(board, board.southAmericaButton, "Rank|Player name|Score", "1|" + me.name + "|" + score);
    }

    /**
     * Polled from the test thread while the servers update the stats, so it reads under the same
     * lock on accounts. A mode or stat not yet recorded reads as 0, which keeps the waits polling
     * instead of failing.
     */
    long stat(AccountServer.Account account, String mode, String name) {
        synchronized (accounts) {
            Map<String, Long> stats = account.stats.get(mode);
            return stats == null ? 0 : stats.getOrDefault(name, 0L);
        }
    }
}
