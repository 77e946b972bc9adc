/*
 * Online tests against a GameServer running in the test, plus an AccountServer where accounts are
 * needed. The server's port reaches the apps through the orborous.gameport system property. They
 * cover quick play, reconnecting, two apps in one game, lobby chat in public, private and clan
 * modes with ignoring, a challenge declined and then accepted, and the server stopping mid-game.
 * Each app built by app() goes into the static apps list, which stopServer empties and shuts down
 * before stopping the server and restoring the property. play connects an app straight through its
 * GameClient, and every wait polls through OfflineGameTest.waitFor.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.content.DialogInterface;
import app.client.Cell;
import app.client.GameClient;
import app.client.GameEngine;
import app.client.GameMode;
import app.client.GameSession;
import app.client.Player;
import app.ui2.GameLobbyFragment;
import app.ui2.GameRoomFragment;
import client.RequestType;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import server.GameServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OnlinePlayTest {
    GameServer host;
    String port;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port. It is published in the property, and the
        // earlier value is kept for stopServer.
        host = GameServer.start(0, null);
        port = System.getProperty("orborous.gameport");
        System.setProperty("orborous.gameport", String.valueOf(host.port()));
    }

    @After
    public void stopServer() {
        // Apps are shut down first, then the server stops, then the property is restored, or
        // cleared if it had no earlier value.
        leaveGames();
        host.stop();
        if (port == null) System.clearProperty("orborous.gameport");
        else System.setProperty("orborous.gameport", port);
    }

    /** The apps that may play online in this test. leaveGames shuts each down, as the app does when it leaves, before the servers stop: else its game client times out seconds later and its app, back at the menu, asks the next test's servers. */
    static final List<MainActivity> apps = new ArrayList<>();

    static void leaveGames() {
        for (MainActivity app : apps) app.shutdown();
        // The list is static and so shared by all tests of this class. Clearing it stops the next
        // test from shutting down apps again.
        apps.clear();
    }

    static MainActivity app(String alias) {
        // The app is registered for shutdown and given its alias and the FFA mode before any
        // connection is made.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        apps.add(activity);
        activity.settings.playerAlias = alias;
        activity.settings.gameMode = GameMode.FFA;
        return activity;
    }

    /** What the lobby's Play sends, from a second app's own GameClient. */
    static void play(MainActivity activity, RequestType request) {
        // Integer.getInteger reads the port this test's server published. The cell capacity is
        // derived from FFA's size class to match the mode being sent.
        activity.gameClient.connect("127.0.0.1", Integer.getInteger("orborous.gameport"), GameMode.FFA, request,
                GameEngine.cellCapacity(GameEngine.sizeClassOf(GameMode.FFA)), -1, activity.settings.loginTicket,
                activity.settings.desiredStatus, "second", activity.settings.playerAlias, activity.settings.getPlayerAliasColors(),
                activity.settings.multiPlayerAvatar, activity.settings.multiPlayerAvatar2, 800, 480);
    }

    /** Quick play from the main menu's Play, its join warning confirmed, to the in-game menu. */
    static void quickPlay(MainActivity activity) throws InterruptedException {
        ((GameLobbyFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.V")).playButton.performClick();
        // Idling brings up the join warning, and its positive button confirms it.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("in-game menu not shown: mode " + activity.gameMode, waitFor(() -> activity.gameMode == 7, 5000));
    }

    static Player named(GameSession session, String name) {
        // Matches by nameStr, but only players that still own cells, so an empty slot with the
        // same name is skipped. Returns null if none is found.
        for (Player p : session.cells) if (name.equals(p.nameStr) && p.cellList.size() > 0) return p;
        return null;
    }

    @Test
    public void quickPlayPutsTwoAppsInOneGameWhereEachSeesTheOtherMove() throws Exception {
        MainActivity one = app("alpha");
        quickPlay(one);
        GameRoomFragment menu = (GameRoomFragment) one.getSupportFragmentManager().findFragmentByTag("T3.Q");
        // Start on the in-game menu moves alpha from mode 7 into play at mode 11.
        menu.startButton.performClick();
        assertTrue("game not shown: mode " + one.gameMode, waitFor(() -> one.gameMode == 11, 5000));

        MainActivity two = app("beta");
        // beta connects with PLAY and waits for state 6, then sendGameStart must take it to state
        // 8.
        play(two, RequestType.PLAY);
        assertTrue("second app not connected: state " + two.gameClient.state, waitFor(() -> two.gameClient.state == 6, 5000));
        two.gameClient.sendGameStart(two.settings.playerAlias, two.settings.getPlayerAliasColors(), two.settings.multiPlayerAvatar, two.settings.multiPlayerAvatar2, 0, 0);
        assertTrue("second app not playing: state " + two.gameClient.state, waitFor(() -> two.gameClient.state == 8, 5000));
        // A single game on the server shows that both apps were placed in the same game.
        assertEquals(1, host.games.size());

        GameSession a = one.gameClient.getSession(), b = two.gameClient.getSession();
        assertTrue("alpha does not see beta", waitFor(() -> named(a, "beta") != null, 5000));
        assertTrue("beta does not see alpha", waitFor(() -> named(b, "alpha") != null, 5000));
        // Movement is checked from both sides, so each app must receive the other player's moves.
        assertTrue("beta does not move for alpha", moves(named(a, "beta")));
        assertTrue("alpha does not move for beta", moves(named(b, "alpha")));
        // Each app plays its own orb.
        assertEquals("alpha", a.getLocalPlayer().nameStr);
        assertEquals("beta", b.getLocalPlayer().nameStr);
        // The in-game players screen (21) names the other player in its "In this game" list.
        Player beta = named(a, "beta");
        // beta.seen must be set before the players screen opens, so its list can include beta.
        assertTrue("the server's player list does not name beta", waitFor(() -> beta.seen, 5000));
        // The static currentMode is set before setMode(21), and the fragment is looked up by tag
        // only after idling.
        app.ui2.LobbyFragment.currentMode = 1;
        one.setMode(21);
        ShadowLooper.idleMainLooper();
        app.ui2.LobbyFragment players = (app.ui2.LobbyFragment) one.getSupportFragmentManager().findFragmentByTag("T3.M0");
        assertTrue("beta not in this game's list", has(players.entryAdapter, "beta"));
    }

    @Test
    public void reconnectRejoinsTheQuickPlayGameJustLeft() throws Exception {
        MainActivity one = app("alpha");
        quickPlay(one);
        // The game is captured while alpha is in it. The later checks then see the same object
        // empty and refilled.
        GameServer.Game game = host.games.get(0);
        // Leave from the in-game menu, as its Back asks.
        one.onBackPressed();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both conditions are needed: mode 2 on the app and an empty player list on the server.
        assertTrue("not left", waitFor(() -> one.gameMode == 2 && game.players.isEmpty(), 5000));
        GameLobbyFragment main = (GameLobbyFragment) one.getSupportFragmentManager().findFragmentByTag("T3.V");
        // Once a game has been left, the reconnect button is visible. Pressing it must bring back
        // a session with the same game name.
        assertEquals(android.view.View.VISIBLE, main.reconnectButton.getVisibility());
        main.reconnectButton.performClick();
        assertTrue("not back in the game: mode " + one.gameMode, waitFor(() -> one.gameMode == 7 && game.players.size() == 1, 5000));
        assertEquals(game.name, one.gameClient.getSession().name);
        // Back as a spectator: Start enters the game again, and the next Start plays.
        assertTrue(one.gameClient.spectating);
        // Each of the two Start clicks comes after a 1.1 s wait, so the clicks are at least that
        // far apart.
        for (int i = 0; i < 2; i++) {
            waitFor(() -> false, 1100);
            ((GameRoomFragment) one.getSupportFragmentManager().findFragmentByTag("T3.Q")).startButton.performClick();
        }
        assertTrue("not playing again: mode " + one.gameMode, waitFor(() -> one.gameMode == 11, 5000));
        // Still only one game, so the rejoin reused the existing game.
        assertEquals(1, host.games.size());
    }

    /** Signs an account in at the account stand-in, as the app's Google sign-in does, and gives the app its ticket. */
    static void signIn(MainActivity activity, server.AccountServer accounts, String login) throws Exception {
        // Posts a form to the account server's login path, where the name after local: selects the
        // account. The JSON reply's Ticket and UserName are stored in settings.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(accounts.url() + "/api/account/GoogleLogin").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("Game=Orborous&Version=69&authToken=local:" + login).getBytes());
        org.json.JSONObject reply = new org.json.JSONObject(new String(http.getInputStream().readAllBytes()));
        activity.settings.loginTicket = reply.getString("Ticket");
        activity.settings.accountName = reply.getString("UserName");
    }

    static MainActivity inLobby(String alias) throws InterruptedException {
        MainActivity activity = app(alias);
        // FIND_GROUP takes the app to the lobby, mode 5, not into a game.
        play(activity, RequestType.FIND_GROUP);
        assertTrue(alias + " not in the lobby: state " + activity.gameClient.state, waitFor(() -> activity.gameMode == 5, 5000));
        return activity;
    }

    @Test
    public void aPublicChatLineFromOneAppReachesTheOther() throws Exception {
        MainActivity one = inLobby("alpha"), two = inLobby("beta");
        // The chat button creates chatFragment, whose input field and send button are used next.
        one.chatButton.performClick();
        ShadowLooper.idleMainLooper();
        one.chatFragment.inputField.setText("hello beta");
        one.chatFragment.sendButton.performClick();
        // has needs a row that contains both the sender's alias and the text. The sender's own
        // copy is checked separately.
        assertTrue("line not relayed", waitFor(() -> has(two.chatFragment.adapter, "alpha", "hello beta"), 3000));
        assertTrue("sender does not see its own line", waitFor(() -> has(one.chatFragment.adapter, "alpha", "hello beta"), 3000));
    }

    static MainActivity signedIn(server.AccountServer accounts, String alias, String login, String clan) throws Exception {
        MainActivity activity = app(alias);
        signIn(activity, accounts, login);
        activity.settings.clanName = clan;
        // The clan is written on the server's account record while holding the accounts monitor.
        // The app's own clanName is set as well.
        synchronized (accounts) {
            accounts.account(activity.settings.loginTicket).clanName = clan;
        }
        // The app connects only after sign-in and the clan are set, so the connection carries its
        // ticket.
        play(activity, RequestType.FIND_GROUP);
        assertTrue(waitFor(() -> activity.gameMode == 5, 5000));
        return activity;
    }

    static void say(MainActivity activity, String line) {
        activity.chatFragment.inputField.setText(line);
        activity.chatFragment.sendButton.performClick();
    }

    @Test
    public void privateAndClanLinesReachOnlyTheirReadersAndAnIgnoredSenderIsNotShown() throws Exception {
        // Chat by account needs accounts, so the server from startServer is replaced by one tied
        // to an AccountServer and the property is moved to its port. The account server is stopped
        // in the finally block.
        server.AccountServer accounts = server.AccountServer.start(0);
        host.stop();
        host = GameServer.start(0, accounts);
        System.setProperty("orborous.gameport", String.valueOf(host.port()));
        try {
            MainActivity ann = signedIn(accounts, "alpha", "ann", "Reds"), bob = signedIn(accounts, "beta", "bob", "Reds"),
                    cy = signedIn(accounts, "gamma", "cy", null);
            int annId = accounts.account(ann.settings.loginTicket).id, bobId = accounts.account(bob.settings.loginTicket).id;
            // A line made of a slash, an account id and the text goes only to that account: bob
            // must get it and cy must not.
            say(ann, "/" + bobId + " psst");
            assertTrue("private line not delivered", waitFor(() -> has(bob.chatFragment.adapter, "psst"), 3000));
            // In CLAN mode the line reaches ann and bob, who share Reds. cy has no clan and must
            // not see it.
            ann.settings.chatMode = app.client.ChatMode.CLAN;
            say(ann, "reds only");
            assertTrue("clan line not delivered", waitFor(() -> has(bob.chatFragment.adapter, "reds only"), 3000));
            // The chat list keeps the sender's account id: bob ignores ann, and her next public line is not shown to him.
            assertEquals(Integer.valueOf(annId), bob.chatFragment.idList.get(bob.chatFragment.idList.size() - 1));
            // Adding annId to bob's blockedIds must hide her next public line from him.
            bob.blockedIds.add(annId);
            ann.settings.chatMode = app.client.ChatMode.PUBLIC;
            say(ann, "hello all");
            // Once cy has the line, the server has relayed it. The extra idle gives bob the same
            // chance before the check that he did not show it.
            assertTrue(waitFor(() -> has(cy.chatFragment.adapter, "hello all"), 3000));
            ShadowLooper.idleMainLooper();
            assertTrue(!has(bob.chatFragment.adapter, "hello all"));
            assertTrue(!has(cy.chatFragment.adapter, "psst") && !has(cy.chatFragment.adapter, "reds only"));
        } finally {
            accounts.stop();
        }
    }

    static boolean has(android.widget.ArrayAdapter adapter, String... parts) {
        // Returns true for the first row whose text contains every part. With no parts any row
        // matches, and an empty adapter gives false.
        for (int i = 0; i < adapter.getCount(); i++) {
            String row = String.valueOf(adapter.getItem(i));
            boolean all = true;
            for (String part : parts) all &= row.contains(part);
            if (all) return true;
        }
        return false;
    }

    @Test
    public void aChallengeIsDeclinedThenSentAgainAndAcceptedIntoOneGame() throws Exception {
        server.AccountServer accounts = server.AccountServer.start(0);
        host.stop();
        host = GameServer.start(0, accounts);
        System.setProperty("orborous.gameport", String.valueOf(host.port()));
        try {
            MainActivity one = app("alpha"), two = app("beta");
            signIn(one, accounts, "ann");
            signIn(two, accounts, "bob");
            // Only ann turns on names and challenges; bob only sends challenges.
            one.settings.namesEnabled = true;
            one.settings.challengesEnabled = true;
            play(one, RequestType.FIND_GROUP);
            play(two, RequestType.FIND_GROUP);
            assertTrue(waitFor(() -> one.gameClient.state == 5 && two.gameClient.state == 5, 5000));
            int annId = accounts.account(one.settings.loginTicket).id;
            two.gameClient.sendChallenge(app.client.Phase.CHALLENGE, annId + 100); // no one is online with that account
            // DailyQuestTest.shown finds the message by its text, so the server's reply about an
            // offline player is seen as shown.
            assertTrue("offline not told", waitFor(() -> DailyQuestTest.shown("That player is not online.") != null, 3000));
            // Declined first: the challenger is told who declined.
            two.gameClient.sendChallenge(app.client.Phase.CHALLENGE, annId);
            // When the challenge arrives, ann's join button becomes visible and searchingFor holds
            // the challenger's name.
            assertTrue("challenge not shown", waitFor(() -> one.joinButton.getVisibility() == android.view.View.VISIBLE, 3000));
            assertEquals("bob", one.searchingFor);
            one.joinButton.performClick();
            ShadowLooper.idleMainLooper();
            android.app.AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
            // The message and both button labels are joined with spaces and compared as one
            // string.
            assertEquals("bob challenges you to a one-on-one game. Accept Decline", org.robolectric.Shadows.shadowOf(asked).getMessage() + " "
                    + asked.getButton(DialogInterface.BUTTON_POSITIVE).getText() + " " + asked.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
            asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue("decline not told", waitFor(() -> DailyQuestTest.shown("declined your challenge.") != null, 3000));
            // The decline notice shown to bob carries ann's account name as its title.
            assertEquals("ann", org.robolectric.Shadows.shadowOf(DailyQuestTest.shown("declined your challenge.")).getTitle().toString());
            two.gameClient.sendChallenge(app.client.Phase.CHALLENGE, annId);
            assertTrue("challenge not shown", waitFor(() -> one.joinButton.getVisibility() == android.view.View.VISIBLE, 3000));
            one.joinButton.performClick();
            ShadowLooper.idleMainLooper();
            // Accepting puts both apps in state 6 in one game of two players, and both sessions
            // must report the same teamCount.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue("not in the challenge game: " + one.gameClient.state + "/" + two.gameClient.state,
                    waitFor(() -> one.gameClient.state == 6 && two.gameClient.state == 6, 5000));
            assertEquals(1, host.games.size());
            assertEquals(2, host.games.get(0).players.size());
            assertEquals(one.gameClient.getSession().teamCount, two.gameClient.getSession().teamCount);
            // Each starts its own orb.
            for (MainActivity each : new MainActivity[]{one, two})
                each.gameClient.sendGameStart(each.settings.playerAlias, each.settings.getPlayerAliasColors(), each.settings.multiPlayerAvatar, each.settings.multiPlayerAvatar2, 0, 0);
            // Both apps reach state 8, and each one's local player carries its own alias.
            assertTrue(waitFor(() -> one.gameClient.state == 8 && two.gameClient.state == 8, 5000));
            assertEquals("alpha", one.gameClient.getSession().getLocalPlayer().nameStr);
            assertEquals("beta", two.gameClient.getSession().getLocalPlayer().nameStr);
        } finally {
            accounts.stop();
        }
    }

    @Test
    public void stoppingTheServerEndsTheGameWithTheRegionToast() throws Exception {
        MainActivity one = app("alpha");
        play(one, RequestType.PLAY);
        assertTrue(waitFor(() -> one.gameMode == 7, 5000));
        // With the server stopped, the client must fall back to state 1 within 9 s and show the
        // lblregionalrestrictions string as a toast, with no alert dialog.
        host.stop();
        assertTrue("still connected: state " + one.gameClient.state, waitFor(() -> one.gameClient.state == 1, 9000));
        assertTrue(waitFor(() -> one.getString(R.string.lblregionalrestrictions).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 1000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    static boolean moves(Player p) throws InterruptedException {
        // Reads the head once, so p must have one on entry. Then it waits up to 3 s for a
        // different x or y; a head that vanishes does not count as moving.
        Cell head = p.getFirstCell();
        float x = head.x, y = head.y;
        return waitFor(() -> p.getFirstCell() != null && (p.getFirstCell().x != x || p.getFirstCell().y != y), 3000);
    }
}
