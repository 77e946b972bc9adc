/*
 * Tests the arena queues against a GameServer started inside the test, with several MainActivity
 * instances acting as players. startServer starts the game server on a free port and points
 * orborous.gameport at it. stopServer leaves any games, stops the server and restores
 * orborous.gameport, and also orborous.host, which withAccounts changes. Tests either send arena
 * requests through each activity's gameClient or use the lobby's buttons, then poll the server's
 * arenaQueues, teamQueue and games and the lobby adapters until they agree. The account-backed
 * tests replace the game server with one attached to an AccountServer, so coins and teams come
 * from that server.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;
import static software.torrozo.orborous.OnlinePlayTest.app;
import static software.torrozo.orborous.OnlinePlayTest.play;

import android.content.DialogInterface;
import app.ui2.ArenaFragment;
import app.ui2.LobbyFragment2;
import app.ui2.QueueListFragment;
import competition.CompetitionStatus;
import arena.ArenaMode;
import arena.ListUpdate;
import arena.MemberRankOption;
import client.RequestType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import server.GameServer;
import server.ProgressEndpoints;
import software.torrozo.orborous.application.MainActivity;
import uimode.ClanWarState;

@RunWith(RobolectricTestRunner.class)
public class ArenaTest {
    /**
     * The running game server; withAccounts swaps in a new one, and stopServer stops whichever is
     * current.
     */
    GameServer host;
    /**
     * Previous values of orborous.gameport and orborous.host, null when unset, restored after each
     * test.
     */
    String port, url;

    @Before
    public void startServer() throws Exception {
        host = GameServer.start(0, null);
        port = System.getProperty("orborous.gameport");
        url = System.getProperty("orborous.host");
        System.setProperty("orborous.gameport", String.valueOf(host.port()));
    }

    @After
    public void stopServer() {
        // Players leave their games before the server they are connected to stops.
        OnlinePlayTest.leaveGames();
        host.stop();
        if (port == null) System.clearProperty("orborous.gameport");
        else System.setProperty("orborous.gameport", port);
        if (url == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", url);
    }

    static MainActivity inArenaTab(String alias) throws InterruptedException {
        // Builds the player, sets privacyMode to ARENA before the FIND_GROUP request, and waits up
        // to 5 seconds for game mode 5 before returning.
        MainActivity activity = app(alias);
        activity.privacyMode = ClanWarState.ARENA;
        play(activity, RequestType.FIND_GROUP);
        assertTrue(waitFor(() -> activity.gameMode == 5, 5000));
        return activity;
    }

    static LobbyFragment2 lobby(MainActivity activity) {
        // Null until the lobby fragment has been added under tag "T3.g0", which is why a wait
        // after going back checks it for null.
        return (LobbyFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.g0");
    }

    /**
     * One player joins and leaves the 1v1 queue, then two players queue and meet in one two-player
     * game, which a third player sees in the arena list.
     */
    @Test
    public void twoPlayersQueuedFor1v1MeetInAnArenaListedForOthersAndALeaverLeavesTheQueue() throws Exception {
        MainActivity one = inArenaTab("alpha"), two = inArenaTab("beta"), three = inArenaTab("gamma");

        one.gameClient.sendArenaQueueRequest(ArenaMode.ONE_V_ONE, true);
        // searchState turns SEARCHING once the server answers the queue request.
        assertTrue("not searching", waitFor(() -> lobby(one).arenaAdapter.searchState == ListUpdate.SEARCHING, 3000));
        // Leave the queue as the arena list's leave button does.
        new overlay.ClickHandler(lobby(one).arenaAdapter, 2).onClick(null);
        // Clicking with a null view must still work: the adapter returns to INVALID, and queue
        // slot 2, which the 1v1 request filled, is empty again.
        assertTrue("still queued", waitFor(() -> lobby(one).arenaAdapter.searchState == ListUpdate.INVALID, 3000));
        assertTrue(host.arenaQueues[2].isEmpty());

        one.gameClient.sendArenaQueueRequest(ArenaMode.ONE_V_ONE, true);
        // Waiting for the first entry puts it in the queue before the second request arrives; the
        // result is not asserted, as the meeting check below covers it.
        waitFor(() -> host.arenaQueues[2].size() == 1, 2000);
        two.gameClient.sendArenaQueueRequest(ArenaMode.ONE_V_ONE, true);
        // Both clients at state 6 is the condition for both being in the arena game; the states go
        // into the failure message.
        assertTrue("not both in the arena: " + one.gameClient.state + "/" + two.gameClient.state,
                waitFor(() -> one.gameClient.state == 6 && two.gameClient.state == 6, 5000));
        // Exactly one game, with arenaMode 2 and both players in it.
        assertEquals(1, host.games.size());
        assertEquals(2, host.games.get(0).arenaMode);
        assertEquals(2, host.games.get(0).players.size());

        // The third player asks for the arena list and must see the one running game, listed as
        // ONE_V_ONE.
        three.gameClient.requestArenaList(0);
        assertTrue("arena not listed", waitFor(() -> lobby(three).arenaAdapter.getCount() == 1
                && ((MemberRankOption) lobby(three).arenaAdapter.getItem(0)).arenaMode == ArenaMode.ONE_V_ONE, 3000));
    }

    /** The game server on the account server's accounts, and the app's orborous.host pointed at it. */
    AccountServer withAccounts() throws Exception {
        // The account server starts first because the new game server is given it. The old game
        // server is stopped and replaced on a new free port, so orborous.gameport is set again.
        // Callers stop the returned server themselves, in a finally block.
        AccountServer accounts = AccountServer.start(0);
        host.stop();
        host = GameServer.start(0, accounts);
        System.setProperty("orborous.gameport", String.valueOf(host.port()));
        System.setProperty("orborous.host", accounts.url());
        return accounts;
    }

    /**
     * Queues a signed-in player for 1v1 through the arena screen. It checks the shown price, the
     * coins taken and the rank toast's stake, then leaves with the Cancel button on the player's
     * own row.
     */
    @Test
    public void theArenaTabsPlayOpensTheArenaScreenWhichShowsThePriceOfAPlaceAndQueues() throws Exception {
        AccountServer accounts = withAccounts();
        try {
            MainActivity one = app("alpha");
            OnlinePlayTest.signIn(one, accounts, "ann");
            // The arena mode is chosen in settings before the lobby opens.
            one.settings.arenaMode = ArenaMode.ONE_V_ONE;
            one.privacyMode = ClanWarState.ARENA;
            play(one, RequestType.FIND_GROUP);
            assertTrue(waitFor(() -> one.gameMode == 5, 5000));
            lobby(one).arenaModeOneButton.performClick();
            assertTrue("Play not enabled", waitFor(() -> lobby(one).actionButton.isEnabled(), 3000));
            lobby(one).actionButton.performClick();
            ShadowLooper.idleMainLooper();
            ArenaFragment arena = (ArenaFragment) one.getSupportFragmentManager().findFragmentByTag("T3.g");
            assertTrue("no arena status", waitFor(() -> arena.playButton.isEnabled(), 3000));
            // The token text shows the price of one place, and the status text formats twice that
            // price into a string resource; a price of 50 would put 100 there.
            assertEquals(String.valueOf(ProgressEndpoints.ARENA_PRICE), arena.tokenText.getText().toString());
            assertEquals(one.getString(2131689513, ProgressEndpoints.ARENA_PRICE * 2), arena.statusText.getText().toString());
            arena.playButton.performClick();
            ShadowLooper.idleMainLooper();
            // Confirms the dialog raised by the Play button, which queues the player.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue("not queued", waitFor(() -> host.arenaQueues[ArenaMode.ONE_V_ONE.ordinal()].size() == 1, 3000));
            // Rank 1 in the arena: the toast shows the stake.
            one.gameClient.getSession().showEvent(new app.net.event.ArenaRankEvent(1), 0, -1);
            ShadowLooper.idleMainLooper();
            android.view.ViewGroup skins = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.lytSkins);
            // The stake is the last child of the toast's lytSkins row, in parentheses, and is
            // twice the price.
            assertEquals("(" + ProgressEndpoints.ARENA_PRICE * 2 + ")", ((android.widget.TextView) skins.getChildAt(skins.getChildCount() - 1)).getText().toString());
            // Queuing takes one price from the starting coins: START_COINS minus ARENA_PRICE.
            assertEquals(AccountServer.START_COINS - ProgressEndpoints.ARENA_PRICE, accounts.account(one.settings.loginTicket).coins);
            // Back on the arena tab, the player's own row comes first, searching and with Cancel; Cancel leaves the queue.
            one.onBackPressed();
            assertTrue("own row not shown", waitFor(() -> lobby(one) != null && lobby(one).arenaAdapter.getCount() == 1
                    && lobby(one).arenaAdapter.searchState == ListUpdate.SEARCHING, 5000));
            // Social.row builds the adapter's view for position 0; the Cancel view inside it is
            // looked up by its raw resource id.
            android.view.View cancel = Social.row(lobby(one).arenaAdapter, 0, one).findViewById(2131296607);
            assertEquals(android.view.View.VISIBLE, cancel.getVisibility());
            cancel.performClick();
            assertTrue("still queued", waitFor(() -> host.arenaQueues[ArenaMode.ONE_V_ONE.ordinal()].isEmpty()
                    && lobby(one).arenaAdapter.searchState == ListUpdate.INVALID, 3000));
            // Leaving the queue must not raise a failure dialog.
            assertTrue("a failure shown", !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            accounts.stop();
        }
    }

    /**
     * Creates a two-player team through the account API, queues it from the team arena tab, and
     * checks it waits as FORMING with one of two slots filled, while the clan tab's button stays
     * usable.
     */
    @Test
    public void theTeamArenaTabEnablesPlayAndTeamsAndATeamPickedToPlayQueuesFormingUntilItsSlotsHaveQueued() throws Exception {
        AccountServer accounts = withAccounts();
        try {
            MainActivity one = app("alpha");
            OnlinePlayTest.signIn(one, accounts, "ann");
            // The team is made over raw HTTP: setDoOutput makes the request a POST, and the body
            // is a form with the ticket, team name and size TWO_V_TWO. It must answer 200 before
            // the lobby opens, so the team list has a team to pick.
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(accounts.url() + "/api/account/CreateTeam").openConnection();
            http.setDoOutput(true);
            http.getOutputStream().write(("Ticket=" + one.settings.loginTicket + "&Name=Duo&Size=TWO_V_TWO").getBytes());
            assertEquals(200, http.getResponseCode());
            one.privacyMode = ClanWarState.ARENA;
            play(one, RequestType.FIND_GROUP);
            assertTrue(waitFor(() -> one.gameMode == 5, 5000));
            lobby(one).arenaModeTwoButton.performClick();
            // Both buttons enable only once the tab's data arrives, so they are polled.
            assertTrue("Play and Teams not enabled", waitFor(() -> lobby(one).actionButton.isEnabled() && lobby(one).secondaryButton.isEnabled(), 3000));

            // Play opens the team list; the team picked is queued, and forms until its second slot queues too.
            lobby(one).actionButton.performClick();
            ShadowLooper.idleMainLooper();
            QueueListFragment teams = (QueueListFragment) one.getSupportFragmentManager().findFragmentByTag("T3.T0");
            assertTrue("no team to pick", waitFor(() -> teams.queueAdapter.getCount() == 1, 3000));
            // Picking row 0, the only team, queues it.
            teams.listView.performItemClick(null, 0, 0);
            assertTrue("team not queued", waitFor(() -> one.gameMode == 5 && lobby(one).arenaBattleAdapter.state == CompetitionStatus.FORMING, 3000));
            assertEquals(1, host.teamQueue.size());
            // One of the team's two slots has queued, shown as completed/total "1/2".
            assertEquals("1/2", lobby(one).arenaBattleAdapter.completed + "/" + lobby(one).arenaBattleAdapter.total);
            // The team tab left Teams disabled while queued; the clan tab's own button is usable again.
            assertTrue(waitFor(() -> lobby(one).clanButton.isEnabled(), 3000));
            // After the switch to the clan tab, secondaryButton belongs to that tab and must be
            // enabled.
            lobby(one).clanButton.performClick();
            assertTrue("clan tab's button disabled", lobby(one).secondaryButton.isEnabled());
            lobby(one).arenaModeOneButton.performClick(); // the sub-list is kept for the next lobby
        } finally {
            // Stopped even when an assertion fails, since @After only stops the game server.
            accounts.stop();
        }
    }
}
