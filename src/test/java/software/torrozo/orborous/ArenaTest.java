package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;
import static software.torrozo.orborous.OnlinePlayTest.app;
import static software.torrozo.orborous.OnlinePlayTest.play;

import app.ui2.LobbyFragment2;
import arena.ArenaMode;
import arena.ListUpdate;
import arena.MemberRankOption;
import client.RequestType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.GameServer;
import software.torrozo.orborous.application.MainActivity;
import uimode.ClanWarState;

@RunWith(RobolectricTestRunner.class)
public class ArenaTest {
    GameServer host;
    String port;

    @Before
    public void startServer() throws Exception {
        host = GameServer.start(0, null);
        port = System.getProperty("orborous.gameport");
        System.setProperty("orborous.gameport", String.valueOf(host.port()));
    }

    @After
    public void stopServer() {
        host.stop();
        if (port == null) System.clearProperty("orborous.gameport");
        else System.setProperty("orborous.gameport", port);
    }

    static MainActivity inArenaTab(String alias) throws InterruptedException {
        MainActivity activity = app(alias);
        activity.privacyMode = ClanWarState.ARENA;
        play(activity, RequestType.FIND_GROUP);
        assertTrue(waitFor(() -> activity.gameMode == 5, 5000));
        return activity;
    }

    static LobbyFragment2 lobby(MainActivity activity) {
        return (LobbyFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.g0");
    }

    @Test
    public void twoPlayersQueuedFor1v1MeetInAnArenaListedForOthersAndALeaverLeavesTheQueue() throws Exception {
        MainActivity one = inArenaTab("alpha"), two = inArenaTab("beta"), three = inArenaTab("gamma");

        one.gameClient.sendArenaQueueRequest(ArenaMode.ONE_V_ONE, true);
        assertTrue("not searching", waitFor(() -> lobby(one).arenaAdapter.searchState == ListUpdate.SEARCHING, 3000));
        // Leave the queue as the arena list's leave button does.
        new overlay.ClickHandler(lobby(one).arenaAdapter, 2).onClick(null);
        assertTrue("still queued", waitFor(() -> lobby(one).arenaAdapter.searchState == ListUpdate.INVALID, 3000));
        assertTrue(host.arenaQueues[2].isEmpty());

        one.gameClient.sendArenaQueueRequest(ArenaMode.ONE_V_ONE, true);
        waitFor(() -> host.arenaQueues[2].size() == 1, 2000);
        two.gameClient.sendArenaQueueRequest(ArenaMode.ONE_V_ONE, true);
        assertTrue("not both in the arena: " + one.gameClient.state + "/" + two.gameClient.state,
                waitFor(() -> one.gameClient.state == 6 && two.gameClient.state == 6, 5000));
        assertEquals(1, host.games.size());
        assertEquals(2, host.games.get(0).arenaMode);
        assertEquals(2, host.games.get(0).players.size());

        three.gameClient.requestArenaList(0);
        assertTrue("arena not listed", waitFor(() -> lobby(three).arenaAdapter.getCount() == 1
                && ((MemberRankOption) lobby(three).arenaAdapter.getItem(0)).arenaMode == ArenaMode.ONE_V_ONE, 3000));
    }
}
