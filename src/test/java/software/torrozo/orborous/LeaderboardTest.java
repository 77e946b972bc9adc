/*
 * Starts a local AccountServer for each test and points the orborous.host system property at it,
 * restoring the earlier value afterwards. The tests seed scores, XP, clan war and arena results on
 * the server through ProgressEndpoints and addStat. They then sign the app in on the account
 * screen, open the leaderboard fragment, tap its filters, and compare the table with expected
 * rows, each written as its cells joined by "|". The static helpers post forms to the account
 * endpoints to make tickets, accounts and clans, and read the table. tapAndExpect waits for the
 * table to match before it asserts, so that asynchronous loads can finish. One test covers the
 * offline high score list kept on the device.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import app.client.GameMode;
import app.ui2.LeaderboardFragment;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import server.ProgressEndpoints;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    /**
     * Milliseconds in one day, used to back-date scores for the daily, weekly and all-time
     * filters.
     */
    static final long DAY = 86_400_000L;
    AccountServer server;
    String host;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start(0);
        // The earlier value is saved so that stopServer can put it back.
        host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", server.url());
    }

    @After
    public void stopServer() {
        // Clears the property if it was unset before, and otherwise restores it, so later tests
        // see the property as it was.
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    /** Signs in on the account screen as AccountSignInTest does; returns the account. */
    static AccountServer.Account signIn(MainActivity activity, AccountServer server) throws Exception {
        // Mode 13 opens the account screen. The intent that the sign-in button starts is handed
        // back to the activity as a successful result, so sign-in completes inside the test.
        activity.setMode(13);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.google_button).performClick();
        Intent i = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(i, Activity.RESULT_OK, i);
        // Sign-in is finished once the settings hold a login ticket, which is then used to look up
        // the server's account record.
        assertTrue("not signed in", OfflineGameTest.waitFor(() -> activity.settings.loginTicket != null, 5000));
        return server.account(activity.settings.loginTicket);
    }

    /** Another account, made by its first sign-in on the server. */
    static AccountServer.Account account(AccountServer server, String name) throws Exception {
        return server.account(ticket(server, name));
    }

    static String ticket(AccountServer server, String name) throws Exception {
        // Logging in with the token "local:" plus the name returns the account's ticket; account()
        // turns that ticket into the server's record for the name.
        return post(server, "GoogleLogin", "authToken=local:" + name).getString("Ticket");
    }

    /** Makes the clan, or joins it, through the clan endpoints. */
    static void joinClan(AccountServer server, String ticket, String clan) throws Exception {
        String form = "Ticket=" + java.net.URLEncoder.encode(ticket, "UTF-8") + "&ClanName=" + clan;
        // JoinClan is tried first, and a reply carrying "Error" falls back to CreateClan with the
        // same form. As a result, the first caller for a clan name creates the clan and later
        // callers join it.
        if (post(server, "JoinClan", form).has("Error")) post(server, "CreateClan", form);
    }

    static JSONObject post(AccountServer server, String endpoint, String form) throws Exception {
        // setDoOutput makes the request a POST, and every request sends the game and version
        // fields ahead of the form. getInputStream throws on an HTTP error status, so only
        // successful bodies are parsed as JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/account/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("Game=Orborous&Version=69&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The table's rows, each its cells' texts joined by "|". */
    static List<String> rows(TableLayout table) {
        List<String> rows = new ArrayList<>();
        // Each child of the table is a row of TextViews, and the header row comes first.
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++)
                text.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            rows.add(text.toString());
        }
        return rows;
    }

    /** Taps a view and waits until the table shows the given rows (header first). */
    static void tapAndExpect(LeaderboardFragment board, View view, String... rows) throws Exception {
        // A null view means nothing is tapped and the helper only waits, for changes made another
        // way such as a spinner selection. The waitFor result is ignored so that assertEquals
        // reports the actual rows on a mismatch.
        if (view != null) view.performClick();
        List<String> expected = List.of(rows);
        OfflineGameTest.waitFor(() -> rows(board.leaderBoardTable).equals(expected), 3000);
        assertEquals(expected, rows(board.leaderBoardTable));
    }

    @Test
    public void signedInEachTabListsTheAccountsThatPlayedInTheCodesOrder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountServer.Account me = signIn(activity, server);
        AccountServer.Account ann = account(server, "ann"), bob = account(server, "bob");
        long now = System.currentTimeMillis();
        // Scores are added out of rank order, so the expected table shows that the board sorts by
        // score, highest first.
        ProgressEndpoints.addScore(server, ann.id, "US_EAST", "FFA", 300, null, now);
        ProgressEndpoints.addScore(server, me.id, "US_EAST", "FFA", 500, null, now);
        ProgressEndpoints.addScore(server, bob.id, "US_EAST", "FFA", 400, null, now);
        server.addStat(ann.id, "FFA", "XP", 1600);
        server.addStat(me.id, "FFA", "XP", 100);
        // Reds gets one clan war win and Blues two, which gives the ratings of 1 and 2 checked
        // below.
        ProgressEndpoints.addClanWarResult(server, "Reds", "US_EAST", "FFA_TIME", "SMALL", 1, now);
        ProgressEndpoints.addClanWarResult(server, "Blues", "US_EAST", "FFA_TIME", "SMALL", 1, now);
        ProgressEndpoints.addClanWarResult(server, "Blues", "US_EAST", "FFA_TIME", "SMALL", 1, now);
        // bob wins one 1v1 and the account loses one, so the arena ratings move 25 either side of
        // 1500. Placements are shown as wins-draws-losses, with a draw giving (0-1-0).
        ProgressEndpoints.addArenaResult(server, bob.id, "US_EAST", "ONE_V_ONE", 1, now);
        ProgressEndpoints.addArenaResult(server, me.id, "US_EAST", "ONE_V_ONE", -1, now);
        ProgressEndpoints.addTeamArenaResult(server, "Duo", "US_EAST", "TWO_V_TWO", 0, now);
        // Clan members are added after the XP is seeded. Clan XP totals the members' XP: Blues has
        // ann's 1600 plus bob's 0, and Reds has the account's 100.
        joinClan(server, activity.settings.loginTicket, "Reds");
        joinClan(server, ticket(server, "ann"), "Blues");
        joinClan(server, ticket(server, "bob"), "Blues");

        activity.setMode(10); // the leaderboard
        ShadowLooper.idleMainLooper();
        // "T3.W" is the tag the leaderboard fragment is found by once mode 10 shows it.
        LeaderboardFragment board = (LeaderboardFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.W");
        board.usEastButton.performClick();
        // The signed-in account is listed as "player", and the other accounts by their names.
        tapAndExpect(board, board.ffaButton, "Rank|Player name|Score", "1|player|500", "2|bob|400", "3|ann|300");
        tapAndExpect(board, board.xpButton, "Rank|Player name|XP (Level)", "1|ann|1,600 (" + progress.XpMath.levelForXp(1600) + ")",
                "2|player|100 (" + progress.XpMath.levelForXp(100) + ")");
        tapAndExpect(board, board.clanXpButton2, "Rank| Clan war |XP (Level)", "1|Blues|1,600 (3)", "2|Reds|100 (2)");
        board.clanWarButton.performClick();
        tapAndExpect(board, board.smallSizeButton, "Rank| Clan war |  Rating (Placement)", "1|Blues|2 (2-0-0)", "2|Reds|1 (1-0-0)");
        tapAndExpect(board, board.arenaButton, "Rank| Player | Rating (MMR) (Placement)", "1|bob|1525 (1-0-0)", "2|player|1475 (0-0-1)");
        tapAndExpect(board, board.teamArenaButton, "Rank| Player | Rating (MMR) (Placement)", "1|Duo|1500 (0-1-0)");
    }

    @Test
    public void offlineTheHighScoreTabReadsTheLocalStatsBestFirstKeepingTheHundredBest() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fills the local FFA high score list with 100 entries, with scores 1 to 100.
        for (int score = 1; score <= 100; score++)
            activity.networkHandler.saveHighScore("p" + score, new byte[0], score, GameMode.FFA);
        activity.networkHandler.saveHighScore("best", new byte[0], 150, GameMode.FFA); // replaces the lowest (1)
        // A TEAMS score is kept apart from FFA and appears only on the teams tab.
        activity.networkHandler.saveHighScore("teams", new byte[0], 999, GameMode.TEAMS);
        StatsScreenTest.playOffline(activity);

        activity.setMode(10);
        ShadowLooper.idleMainLooper();
        LeaderboardFragment board = (LeaderboardFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.W");
        // Offline, the XP tab is hidden.
        assertEquals(View.GONE, board.xpButton.getVisibility());
        tapAndExpect(board, board.ffaButton, "Rank|Player name|Score", "1|best|150", "2|p100|100", "3|p99|99", "4|p98|98", "5|p97|97",
                "6|p96|96", "7|p95|95", "8|p94|94", "9|p93|93", "10|p92|92");
        // Eight taps plus the tap in tapAndExpect make nine page turns at ten rows a page, which
        // reaches ranks 91 to 100. The last page ends at p2 because p1 was replaced by "best".
        for (int page = 1; page < 9; page++) board.nextPageButton.performClick();
        tapAndExpect(board, board.nextPageButton, "Rank|Player name|Score", "91|p11|11", "92|p10|10", "93|p9|9", "94|p8|8", "95|p7|7",
                "96|p6|6", "97|p5|5", "98|p4|4", "99|p3|3", "100|p2|2");
        // The next page button is disabled on the last page.
        assertTrue(!board.nextPageButton.isEnabled());
        tapAndExpect(board, board.teamsButton, "Rank|Player name|Score", "1|teams|999");
    }

    @Test
    public void theFiltersPickRegionTimeFrameModeSizeAndTheAccountsOwnPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountServer.Account me = signIn(activity, server);
        long now = System.currentTimeMillis();
        // The same account scores in US_EAST FFA now, 3 days ago and 30 days ago, and also in EU
        // and in TEAMS, so each filter keeps a different subset.
        ProgressEndpoints.addScore(server, me.id, "US_EAST", "FFA", 10, null, now);
        ProgressEndpoints.addScore(server, me.id, "US_EAST", "FFA", 20, null, now - 3 * DAY);
        ProgressEndpoints.addScore(server, me.id, "US_EAST", "FFA", 30, null, now - 30 * DAY);
        ProgressEndpoints.addScore(server, me.id, "EU", "FFA", 40, null, now);
        ProgressEndpoints.addScore(server, me.id, "US_EAST", "TEAMS", 50, null, now);
        ProgressEndpoints.addClanWarResult(server, "Tiny", "US_EAST", "FFA_TIME", "TINY", 1, now);
        ProgressEndpoints.addClanWarResult(server, "Small", "US_EAST", "FFA_TIME", "SMALL", 1, now);
        // Accounts p1 to p12 get 1000 to 12000 XP, so with 3500 the account ranks below p4 and
        // above p3.
        for (int i = 1; i <= 12; i++) server.addStat(account(server, "p" + i).id, "FFA", "XP", 1000 * i);
        server.addStat(me.id, "FFA", "XP", 3500); // rank 10 of 13

        activity.setMode(10);
        ShadowLooper.idleMainLooper();
        LeaderboardFragment board = (LeaderboardFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.W");
        board.ffaButton.performClick();
        // The daily filter keeps only today's scores: 10 in US_EAST, 40 in EU, and both of them
        // for the auto region.
        board.dailyButton.performClick();
        tapAndExpect(board, board.usEastButton, "Rank|Player name|Score", "1|player|10");
        tapAndExpect(board, board.euButton, "Rank|Player name|Score", "1|player|40");
        tapAndExpect(board, board.autoRegionButton, "Rank|Player name|Score", "1|player|40", "2|player|10");
        board.usEastButton.performClick();
        // Weekly adds the score from 3 days ago; all time adds the one from 30 days ago.
        tapAndExpect(board, board.weeklyButton, "Rank|Player name|Score", "1|player|20", "2|player|10");
        tapAndExpect(board, board.allTimeButton, "Rank|Player name|Score", "1|player|30", "2|player|20", "3|player|10");
        tapAndExpect(board, board.teamsButton, "Rank|Player name|Score", "1|player|50");

        board.clanWarButton.performClick();
        tapAndExpect(board, board.tinySizeButton, "Rank| Clan war |  Rating (Placement)", "1|Tiny|1 (1-0-0)");
        tapAndExpect(board, board.smallSizeButton, "Rank| Clan war |  Rating (Placement)", "1|Small|1 (1-0-0)");

        board.xpButton.performClick();
        assertEquals(View.VISIBLE, board.clanXpButton.getVisibility());
        // The "my" page starts at rank 5 (p8) and runs to rank 13 (p1). Nine data rows plus the
        // header give 10 rows, and the account's rank 10 is row 6.
        board.clanXpButton.performClick(); // "my" view: the server starts the page 5 rows above the account
        assertTrue(OfflineGameTest.waitFor(() -> rows(board.leaderBoardTable).size() == 10, 3000));
        List<String> mine = rows(board.leaderBoardTable);
        assertTrue(mine.toString(), mine.get(1).startsWith("5|p8|") && mine.get(6).startsWith("10|player|") && mine.get(9).startsWith("13|p1|"));
        // The account's own row has its rank cell in yellow.
        assertEquals(android.graphics.Color.YELLOW, ((TextView) ((ViewGroup) board.leaderBoardTable.getChildAt(6)).getChildAt(0)).getCurrentTextColor());
        // All 13 entries fit on this one page, so neither paging button is enabled.
        assertTrue(!board.nextPageButton.isEnabled() && !board.previousPageButton.isEnabled());

        ProgressEndpoints.addTeamArenaResult(server, "Solo", "US_EAST", "TWO_V_TWO", 1, now);
        ProgressEndpoints.addTeamArenaResult(server, "Duo", "US_EAST", "TWO_V_TWO", 0, now);
        // Makes the signed-in account the owner of a TWO_V_TWO team named "Duo", so that the "my"
        // view highlights Duo's row.
        post(server, "CreateTeam", "Ticket=" + java.net.URLEncoder.encode(activity.settings.loginTicket, "UTF-8") + "&Name=Duo&Size=TWO_V_TWO");
        board.teamArenaButton.performClick();
        board.usEastButton.performClick();
        board.twoVsTwoButton.performClick();
        tapAndExpect(board, board.clanXpButton, "Rank| Player | Rating (MMR) (Placement)", "1|Solo|1525 (1-0-0)", "2|Duo|1500 (0-1-0)");
        // Row 2 is Duo, which sits under the header and Solo.
        assertEquals(android.graphics.Color.YELLOW, ((TextView) ((ViewGroup) board.leaderBoardTable.getChildAt(2)).getChildAt(0)).getCurrentTextColor());
        assertTrue(board.nextPageButton.isEnabled()); // the team arena's "my" view pages by one row
    }

    @Test
    public void seasonsCountMonthsSinceOctober2015AndPickTheArenaRanking() throws Exception {
        long oct2015 = java.time.Instant.parse("2015-10-15T00:00:00Z").toEpochMilli(), dec2015 = java.time.Instant.parse("2015-12-15T00:00:00Z").toEpochMilli();
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC);
        // Counts the months between the first season's month and now; seasons is this count plus
        // one, with the last entry shown as "Current".
        int months = (now.getYear() - 2015) * 12 + now.getMonthValue() - 10;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountServer.Account me = signIn(activity, server), ann = account(server, "ann");
        // The results go into the first and the third season's months. The account wins once in
        // each, and ann wins twice and loses three times in each.
        for (long time : new long[] {oct2015, dec2015}) {
            ProgressEndpoints.addArenaResult(server, me.id, "US_EAST", "FFA", 1, time);
            for (int r : new int[] {1, 1, -1, -1, -1}) ProgressEndpoints.addArenaResult(server, ann.id, "US_EAST", "FFA", r, time);
        }
        activity.setMode(10);
        ShadowLooper.idleMainLooper();
        LeaderboardFragment board = (LeaderboardFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.W");
        int seasons = months + 1;
        assertEquals(seasons, board.spinner.getCount());
        assertEquals("Season 1", board.spinner.getItemAtPosition(0));
        assertEquals("Current", board.spinner.getItemAtPosition(seasons - 1));

        board.usEastButton.performClick();
        board.arenaButton.performClick();
        // The current season has no results, so only the header row is shown.
        tapAndExpect(board, board.ffaButton, "Rank| Player | Rating (MMR) (Placement)");
        board.spinner.setSelection(0); // season 1: the arena board, FFA ranked by wins
        // Season 1 ranks FFA arena by wins: ann has 2 and the account has 1.
        tapAndExpect(board, null, "Rank| Player |  Rating (Points)", "1|ann|2", "2|player|1");
        board.spinner.setSelection(2); // season 3 on: the MMR board
        // From season 3 on, ratings are MMR: the account's one win gives 1525, and ann's net loss
        // of one gives 1475.
        tapAndExpect(board, null, "Rank| Player | Rating (MMR) (Placement)", "1|player|1525", "2|ann|1475");
    }
}
