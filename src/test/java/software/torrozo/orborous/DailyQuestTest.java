/*
 * Checks the daily-quest screen against an in-process account server that each test starts afresh,
 * pointing the client at it through the orborous.host system property and restoring that property
 * afterwards. A test seeds the game session with the quest the server holds for the signed-in
 * account, opens the screen with open(), clicks reroll or reset, and accepts the dialog with
 * confirm(). It then polls both the screen and the server's account record. The tests cover reroll
 * and reset prices, the coin check and the server's refusal message, and the last one routes the
 * new quest through a game server during an online game.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import app.client.DailyQuestType;
import app.client.GameSession;
import app.net.event.DqCompletedEvent;
import app.net.event.DqSetEvent;
import app.ui2.DailyQuestFragment;
import app.ui2.GameRoomFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import sensor.ClampUtil;
import server.AccountServer;
import server.GameServer;
import server.ProgressEndpoints;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DailyQuestTest {
    /**
     * Started fresh for every test; stopServer shuts it down only after the property is put back.
     */
    AccountServer server;
    /**
     * The orborous.host value found before the test, or null when it was unset, so stopServer can
     * restore it.
     */
    String host;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start(0);
        host = System.getProperty("orborous.host");
        // Set before any activity is built in the test methods, so the client sees this server's
        // address.
        System.setProperty("orborous.host", server.url());
    }

    @After
    public void stopServer() {
        // System.setProperty throws a NullPointerException on a null value, so an unset property
        // is cleared instead.
        if (host == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", host);
        server.stop();
    }

    /**
     * Switching mode only queues the fragment change; idling the main looper runs it, so the
     * lookup by tag finds the new screen instead of null.
     */
    static DailyQuestFragment open(MainActivity activity) {
        activity.setMode(33); // the daily-quest screen
        ShadowLooper.idleMainLooper();
        return (DailyQuestFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.K");
    }

    /** The shown alert dialog with this title or message; others (late replies to earlier requests) may be shown after it. */
    static AlertDialog shown(String text) {
        // Scans every dialog shown so far, oldest first, and keeps only those still on screen;
        // String.valueOf turns a missing title or message into the text "null" rather than
        // failing, and the first exact match of either wins.
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
                    || text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))) return (AlertDialog) d;
        return null;
    }

    static void confirm(MainActivity activity) throws Exception {
        // The dialog is matched by its title, the localized confirmation string, not by its
        // message.
        String title = activity.getString(R.string.dialog_apply_quest1);
        // Waits up to 3000 ms because the dialog may appear only after an asynchronous step; the
        // lookup is repeated for the click because the lambda's result is not kept.
        assertTrue("no confirmation dialog", OfflineGameTest.waitFor(() -> shown(title) != null, 3000));
        shown(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Prices and balances trace like this: the pending screen shows 100, and after the reroll the
     * activity's balance and the server record both read 400; once the quest is completed the
     * screen shows 200, and the reset brings the activity's balance to 200.
     */
    @Test
    public void theQuestShowsAndIsRerolledWhilePendingAndResetOnceDoneForCoins() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountServer.Account me = LeaderboardTest.signIn(activity, server);
        GameSession session = activity.gameClient.getSession();
        // The server's current quest index for the account, which is later used to index
        // DailyQuestType.VALUES.
        int quest = ProgressEndpoints.questOf(server, me.id);
        session.applyEvent(new DqSetEvent(quest, false)); // the game server hands today's quest to the game

        DailyQuestFragment screen = open(activity);
        // Polled as the sign that the screen finished loading; the second test shows this button
        // stays disabled when coins are short.
        assertTrue(OfflineGameTest.waitFor(() -> screen.cancelButton.isEnabled(), 3000));
        assertEquals(ClampUtil.getQuestText(DailyQuestType.VALUES[quest], screen.getResources()), StatsScreenTest.text(screen.questTitleText));
        assertTrue(StatsScreenTest.text(screen.questTitleText).matches("[A-Z][a-z]+ .*")); // a sentence, not the quest's constant
        assertEquals(View.VISIBLE, screen.pendingLayout.getVisibility());
        // The pending count shows the reroll price, and apply stays disabled while the quest is
        // only pending.
        assertEquals("100", StatsScreenTest.text(screen.pendingCountText));
        assertTrue(!screen.applyButton.isEnabled());
        screen.cancelButton.performClick();
        confirm(activity);
        // onScoreUpdate is the client's view of the balance, polled because the reroll reply
        // arrives asynchronously; the server record is then checked directly.
        assertTrue(OfflineGameTest.waitFor(() -> activity.onScoreUpdate.get() == 400, 3000));
        assertEquals(400, me.coins);
        int rerolled = ProgressEndpoints.questOf(server, me.id);
        // The server must have picked a different quest, or the reroll could not be told apart
        // from no change.
        assertNotEquals(quest, rerolled);
        // The new quest reaches the game through the game server; the screen waits for it.
        assertEquals(activity.getString(R.string.queue_loading), StatsScreenTest.text(screen.questTitleText));

        // The server record and the session are both updated, the two routes by which completion
        // reaches this client.
        ProgressEndpoints.completeQuest(server, me.id); // a game completes it
        session.applyEvent(new DqCompletedEvent(rerolled));
        // Going back and reopening makes the screen load again, now in its completed state.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        DailyQuestFragment done = open(activity);
        assertTrue(OfflineGameTest.waitFor(() -> done.applyButton.isEnabled(), 3000));
        assertEquals(View.VISIBLE, done.completedLayout.getVisibility());
        assertEquals("200", StatsScreenTest.text(done.completedCountText));
        done.applyButton.performClick();
        confirm(activity);
        assertTrue(OfflineGameTest.waitFor(() -> activity.onScoreUpdate.get() == 200, 3000));
        // A reset also leaves the server with a quest different from the completed one.
        assertNotEquals(rerolled, ProgressEndpoints.questOf(server, me.id));
    }

    /**
     * Coins equal to the price still leave reroll disabled, 500 enables it, and a balance cut to
     * 50 after the screen loaded makes the server refuse.
     */
    @Test
    public void resetAndRerollNeedMoreCoinsThanTheirPriceAndAreRefusedWhenShort() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountServer.Account me = LeaderboardTest.signIn(activity, server);
        int quest = ProgressEndpoints.questOf(server, me.id);
        activity.gameClient.getSession().applyEvent(new DqSetEvent(quest, false));

        me.coins = ProgressEndpoints.RANDOMIZE_PRICE; // the screen asks for more than the price
        DailyQuestFragment screen = open(activity);
        // The count text is polled instead of the button, because the button is expected to stay
        // disabled here.
        assertTrue(OfflineGameTest.waitFor(() -> StatsScreenTest.text(screen.pendingCountText).equals("100"), 3000));
        assertTrue(!screen.cancelButton.isEnabled());

        me.coins = 500;
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // A second open, so the screen reads the raised balance of 500.
        DailyQuestFragment again = open(activity);
        assertTrue(OfflineGameTest.waitFor(() -> again.cancelButton.isEnabled(), 3000));
        me.coins = 50; // spent elsewhere meanwhile: the server refuses with its message, which the game shows
        again.cancelButton.performClick();
        confirm(activity);
        assertTrue(OfflineGameTest.waitFor(() -> shown("Not enough plasma: a daily quest reroll costs 100, you have 50.") != null, 3000));
        // After the refusal, neither the quest nor the 50 coins changed on the server.
        assertEquals(quest, ProgressEndpoints.questOf(server, me.id));
        assertEquals(50, me.coins);
    }

    /**
     * The daily-quest screen is reached here from an online game rather than through open(), and
     * the rerolled quest must arrive through the game server.
     */
    @Test
    public void inAnOnlineGameARerollShowsTheNewQuestTheGameServerHandsOn() throws Exception {
        // Backed by the per-test account server; its port goes into orborous.gameport, whose old
        // value is saved first so the finally block can restore it.
        GameServer games = GameServer.start(0, server);
        String port = System.getProperty("orborous.gameport");
        System.setProperty("orborous.gameport", String.valueOf(games.port()));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Registered so OnlinePlayTest.leaveGames can take it out of the game during cleanup.
            OnlinePlayTest.apps.add(activity);
            AccountServer.Account me = LeaderboardTest.signIn(activity, server);
            activity.setMode(2);
            ShadowLooper.idleMainLooper();
            OnlinePlayTest.quickPlay(activity);
            ((GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q")).publicButton.performClick();
            ShadowLooper.idleMainLooper();
            // Looked up under the same tag open() uses, after the public-room click has shown it.
            DailyQuestFragment screen = (DailyQuestFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.K");
            assertTrue(OfflineGameTest.waitFor(() -> screen.cancelButton.isEnabled(), 3000));
            screen.cancelButton.performClick();
            confirm(activity);
            assertTrue(OfflineGameTest.waitFor(() -> me.coins == 400, 3000));
            // The expected title is rendered from the server's new quest index with the same
            // helper the first test compares against.
            String rerolled = ClampUtil.getQuestText(DailyQuestType.VALUES[ProgressEndpoints.questOf(server, me.id)], screen.getResources());
            // Allowed 5000 ms, longer than elsewhere, because the quest passes through the game
            // server before the title and button update.
            assertTrue(OfflineGameTest.waitFor(() -> StatsScreenTest.text(screen.questTitleText).equals(rerolled) && screen.cancelButton.isEnabled(), 5000));
            assertTrue(rerolled, rerolled.matches("[A-Z][a-z]+ .*"));
        } finally {
            // Runs even when an assertion fails: games are left before the server stops, and the
            // port property is restored.
            OnlinePlayTest.leaveGames();
            games.stop();
            if (port == null) System.clearProperty("orborous.gameport");
            else System.setProperty("orborous.gameport", port);
        }
    }
}
