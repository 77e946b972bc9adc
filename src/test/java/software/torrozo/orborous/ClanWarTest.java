/*
 * Drives three app instances against local account and game servers through the life of one clan
 * war. Each member signs in, is given a clan name on the server, and looks for a group in clan-war
 * mode. Red creates the war from the lobby tab, and blue lists and finds it. The clanless watcher
 * cannot join but spectates. Blue's join moves the game to IN_PROGRESS, and blue then leaves. The
 * game-port property is saved and redirected to the game server for the test, then restored.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;
import static software.torrozo.orborous.OnlinePlayTest.app;
import static software.torrozo.orborous.OnlinePlayTest.play;
import static software.torrozo.orborous.OnlinePlayTest.signIn;

import app.ui2.CreateGameFragment;
import app.ui2.LobbyFragment2;
import client.RequestType;
import lobby.GameStatus;
import lobby.LobbyAction;
import lobby.LobbyEntry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import server.GameServer;
import software.torrozo.orborous.application.MainActivity;
import uimode.ClanWarState;

@RunWith(RobolectricTestRunner.class)
public class ClanWarTest {
    AccountServer accounts;
    GameServer host;
    String port;

    @Before
    public void startServers() throws Exception {
        accounts = AccountServer.start(0);
        // The game server is given the account server, which it uses for the players' accounts.
        host = GameServer.start(0, accounts);
        port = System.getProperty("orborous.gameport");
        System.setProperty("orborous.gameport", String.valueOf(host.port()));
    }

    @After
    public void stopServers() {
        // Games are left before the servers stop.
        OnlinePlayTest.leaveGames();
        host.stop();
        accounts.stop();
        if (port == null) System.clearProperty("orborous.gameport");
        else System.setProperty("orborous.gameport", port);
    }

    MainActivity member(String alias, String login, String clan) throws Exception {
        MainActivity activity = app(alias);
        signIn(activity, accounts, login);
        // The account map is read by server threads, so the clan name is set while holding the
        // server object's monitor.
        synchronized (accounts) {
            accounts.account(activity.settings.loginTicket).clanName = clan;
        }
        // Clan-war mode is set before FIND_GROUP, and mode 5 is the state in which the lobby
        // fragment tagged "T3.g0" is present.
        activity.privacyMode = ClanWarState.CLAN_WAR;
        play(activity, RequestType.FIND_GROUP);
        assertTrue(waitFor(() -> activity.gameMode == 5, 5000));
        return activity;
    }

    /**
     * Returns null instead of throwing when the lobby is absent or the list is empty, so it can be
     * polled inside waitFor.
     */
    static LobbyEntry war(MainActivity activity) {
        LobbyFragment2 lobby = (LobbyFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.g0");
        return lobby == null || lobby.clanWarAdapter.getCount() == 0 ? null : (LobbyEntry) lobby.clanWarAdapter.getItem(0);
    }

    @Test
    public void aClanWarIsCreatedListedSpectatedJoinedByAnotherClanAndLeft() throws Exception {
        MainActivity red = member("alpha", "ann", "Reds"), blue = member("beta", "bob", "Blues"), watcher = member("gamma", "cy", null);

        // The clan-war tab's Create (enabled while the member is in no war) opens the create screen, which sends CREATE;
        // the creator is in the war's game, which forms.
        LobbyFragment2 tab = (LobbyFragment2) red.getSupportFragmentManager().findFragmentByTag("T3.g0");
        assertTrue("Create not enabled", waitFor(() -> tab.actionButton.isEnabled(), 3000));
        tab.actionButton.performClick();
        ShadowLooper.idleMainLooper();
        CreateGameFragment create = (CreateGameFragment) red.getSupportFragmentManager().findFragmentByTag("T3.B");
        create.createButton.performClick();
        // State 6 is what this test treats as being in a game, and a refused join leaves the
        // watcher at 5.
        assertTrue("creator not in the war: " + red.gameClient.state, waitFor(() -> red.gameClient.state == 6, 5000));
        assertTrue(waitFor(() -> red.gameClient.gameStatus == GameStatus.FORMING, 3000));

        // Listed 10 a page with all wars shown; a player without a clan may not join but may spectate.
        blue.gameClient.requestClanWarList(0, true);
        assertTrue("war not listed", waitFor(() -> war(blue) != null && war(blue).status == GameStatus.FORMING && war(blue).isOpen, 3000));
        // The war is identified by its hostId, which both the join and the spectate requests use.
        int id = war(blue).hostId;
        watcher.gameClient.requestJoinGame(LobbyAction.JOIN, id);
        // The condition never holds, so this is a fixed 1.2 second pause to let a refused join
        // settle before checking that the state did not change.
        waitFor(() -> false, 1200);
        assertEquals(5, watcher.gameClient.state);
        // Passing the war's id here makes the clanless player a spectator rather than a member.
        watcher.gameClient.requestQuickGame("", null, id, 0, -1);
        assertTrue("not spectating", waitFor(() -> watcher.gameClient.state == 6 && watcher.gameClient.spectating, 5000));

        blue.gameClient.requestJoinGame(LobbyAction.JOIN, id);
        assertTrue("second clan not in the war", waitFor(() -> blue.gameClient.state == 6, 5000));
        assertTrue(waitFor(() -> red.gameClient.gameStatus == GameStatus.IN_PROGRESS, 3000));
        // The three entries are the two clan members and the spectator.
        assertEquals(3, host.games.get(0).players.size());

        waitFor(() -> false, 1100);
        blue.gameClient.requestJoinGame(LobbyAction.LEAVE, -1);
        // After leaving, the game's list drops to 2 and the leaver's client reports INVALID.
        assertTrue("leaver still in the war", waitFor(() -> host.games.get(0).players.size() == 2 && blue.gameClient.gameStatus == GameStatus.INVALID, 3000));
    }
}
