/*
 * Checks the stats screen (mode 20, fragment tagged "T3.c") three ways: the local overall stats
 * offline, a signed-in account's stats per mode, and a clan's stats built from its members. Each
 * test gets its own account server from startServer, which points the orborous.host property at
 * it, and stopServer puts the property back and stops the server. Stats are seeded into the
 * network handler or onto the server before the screen opens, and its text views are read
 * afterwards, with a wait wherever values arrive from the server.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.client.CacheStats;
import app.ui2.GameModeStatsFragment;
import app.ui2.SettingsFragment2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import progress.XpMath;
import server.AccountServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StatsScreenTest {
    AccountServer server;
    String host;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start(0);
        // Kept before it is overwritten so stopServer can restore it; null means the property was
        // unset, and stopServer then clears it.
        host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", server.url());
    }

    @After
    public void stopServer() {
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    /** Starts a single-player game as OfflineGameTest does; the single-player screen loads the local stats. */
    static void playOffline(MainActivity activity) throws Exception {
        // Idling the main looper runs the pending mode change, so the fragment tagged "T3.Z0" can
        // be found before its button is clicked.
        activity.setMode(14);
        ShadowLooper.idleMainLooper();
        ((SettingsFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.Z0")).shareButton.performClick();
        // Polls for up to 3000 ms and returns as soon as gameMode reaches 7.
        assertTrue(OfflineGameTest.waitFor(() -> activity.gameMode == 7, 3000));
    }

    static String text(View view) {
        // Only for views that are TextViews; any other view fails the cast.
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void offlineTheStatsScreenShowsTheLocalOverallStats() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CacheStats all = new CacheStats();
        all.totalBytes = 1600; // XP
        all.flushes = 7; // orbs eaten
        all.reads = 1200; // dots eaten
        all.maxAge = 450; // highest score
        // Seeded before playOffline because the single-player screen is what loads the local
        // stats.
        activity.networkHandler.updateStats(null, all);
        playOffline(activity);

        activity.setMode(20); // the stats screen
        ShadowLooper.idleMainLooper();
        GameModeStatsFragment stats = (GameModeStatsFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.c");
        // Offline there is only one set of stats, so the per-mode list stays hidden.
        assertEquals(View.GONE, stats.modeListLayout.getVisibility());
        assertEquals("7", text(stats.killsText));
        // Numbers are shown with grouping, so 1200 reads "1,200".
        assertEquals("1,200", text(stats.readsText));
        assertEquals("450", text(stats.pointsText));
        // The level and the next threshold come from XpMath rather than fixed numbers, so the test
        // follows the XP curve: the text is "Level L", a newline, then "1,600 / " and xpForLevel(L
        // + 1) formatted with %,d.
        int level = XpMath.levelForXp(1600);
        assertEquals("Level " + level + "\n1,600 / " + String.format("%,d", XpMath.xpForLevel(level + 1)), text(stats.progressText));
    }

    @Test
    public void onlineTheStatsScreenShowsTheAccountsStatsPerMode() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountServer.Account me = LeaderboardTest.signIn(activity, server);
        // Blobs eaten are 7 in FFA and 3 in TEAMS, and XP is given only in TEAMS, so the totals
        // are 10 and 250.
        server.addStat(me.id, "FFA", "BlobsEaten", 7);
        server.addStat(me.id, "TEAMS", "BlobsEaten", 3);
        server.addStat(me.id, "TEAMS", "XP", 250);

        activity.findViewById(R.id.copy_clan_button_b).performClick(); // the account screen's stats button
        ShadowLooper.idleMainLooper();
        GameModeStatsFragment stats = (GameModeStatsFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.c");
        assertEquals(View.VISIBLE, stats.modeListLayout.getVisibility());
        // The overall view adds up the modes, 7 + 3 = 10; it is waited for because the stats come
        // from the server.
        assertTrue(OfflineGameTest.waitFor(() -> text(stats.killsText).equals("10"), 3000));
        // The actual text is the failure message, so a mismatch shows what was displayed.
        assertTrue(text(stats.progressText), text(stats.progressText).contains("250 / "));
        // Each mode button narrows the stats to that mode: FFA shows 7, TEAMS shows 3.
        stats.ffaButton.performClick();
        assertTrue(OfflineGameTest.waitFor(() -> text(stats.killsText).equals("7"), 3000));
        stats.teamsButton.performClick();
        assertTrue(OfflineGameTest.waitFor(() -> text(stats.killsText).equals("3"), 3000));
    }

    @Test
    public void aClansStatsScreenSumsItsMembersStats() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LeaderboardTest.signIn(activity, server);
        for (String name : new String[] {"ann", "bob"}) {
            LeaderboardTest.joinClan(server, LeaderboardTest.ticket(server, name), "Blues");
            // The two members eat 4 and 5 blobs and score 300 and 200 in FFA.
            server.addStat(LeaderboardTest.account(server, name).id, "FFA", "BlobsEaten", name.equals("ann") ? 4 : 5);
            server.addStat(LeaderboardTest.account(server, name).id, "FFA", "HighestScore", name.equals("ann") ? 300 : 200);
        }
        activity.pendingToken = "Blues"; // as a clan row's tap sets it
        activity.setMode(25); // the clan's profile
        ShadowLooper.idleMainLooper();
        activity.setMode(20);
        ShadowLooper.idleMainLooper();
        GameModeStatsFragment stats = (GameModeStatsFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.c");
        // Blobs eaten add up across members, 4 + 5 = 9, while the score shown is the higher one,
        // 300, not the sum 500.
        assertTrue(OfflineGameTest.waitFor(() -> text(stats.killsText).equals("9"), 3000));
        assertEquals("300", text(stats.pointsText));
    }
}
