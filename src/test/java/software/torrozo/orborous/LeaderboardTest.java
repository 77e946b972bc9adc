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
    static final long DAY = 86_400_000L;
    AccountServer server;
    String host;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start(0);
        host = System.getProperty("orborous.host");
        System.setProperty("orborous.host", server.url());
    }

    @After
    public void stopServer() {
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    /** Signs in on the account screen as AccountSignInTest does; returns the account. */
    static AccountServer.Account signIn(MainActivity activity, AccountServer server) throws Exception {
        activity.setMode(13);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.google_button).performClick();
        Intent i = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(i, Activity.RESULT_OK, i);
        assertTrue("not signed in", OfflineGameTest.waitFor(() -> activity.settings.loginTicket != null, 5000));
        return server.account(activity.settings.loginTicket);
    }

    /** Another account, made by its first sign-in on the server. */
    static AccountServer.Account account(AccountServer server, String name) throws Exception {
        return server.account(post(server, "GoogleLogin", "authToken=local:" + name).getString("Ticket"));
    }

    static JSONObject post(AccountServer server, String endpoint, String form) throws Exception {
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
        ProgressEndpoints.addScore(server, ann.id, "US_EAST", "FFA", 300, null, now);
        ProgressEndpoints.addScore(server, me.id, "US_EAST", "FFA", 500, null, now);
        ProgressEndpoints.addScore(server, bob.id, "US_EAST", "FFA", 400, null, now);
        server.addStat(ann.id, "FFA", "XP", 1600);
        server.addStat(me.id, "FFA", "XP", 100);
        ProgressEndpoints.addClanWarResult(server, "Reds", "US_EAST", "FFA_TIME", "SMALL", 1, now);
        ProgressEndpoints.addClanWarResult(server, "Blues", "US_EAST", "FFA_TIME", "SMALL", 1, now);
        ProgressEndpoints.addClanWarResult(server, "Blues", "US_EAST", "FFA_TIME", "SMALL", 1, now);
        ProgressEndpoints.addArenaResult(server, bob.id, "US_EAST", "ONE_V_ONE", 1, now);
        ProgressEndpoints.addArenaResult(server, me.id, "US_EAST", "ONE_V_ONE", -1, now);
        ProgressEndpoints.addTeamArenaResult(server, "Duo", "US_EAST", "TWO_V_TWO", 0, now);

        activity.setMode(17); // the leaderboard
        ShadowLooper.idleMainLooper();
        LeaderboardFragment board = (LeaderboardFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.w");
        board.usEastButton.performClick();
        tapAndExpect(board, board.ffaButton, "Rank|Player name|Score", "1|player|500", "2|bob|400", "3|ann|300");
        tapAndExpect(board, board.xpButton, "Rank|Player name|XP (Level)", "1|ann|1,600 (" + progress.XpMath.levelForXp(1600) + ")",
                "2|player|100 (" + progress.XpMath.levelForXp(100) + ")");
        board.clanWarButton.performClick();
        tapAndExpect(board, board.smallSizeButton, "Rank| Clan war |  Rating (Placement)", "1|Blues|2 (2-0-0)", "2|Reds|1 (1-0-0)");
        tapAndExpect(board, board.arenaButton, "Rank| Player | Rating (MMR) (Placement)", "1|bob|1525 (1-0-0)", "2|player|1475 (0-0-1)");
        tapAndExpect(board, board.teamArenaButton, "Rank| Player | Rating (MMR) (Placement)", "1|Duo|1500 (0-1-0)");
    }
}
