package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
    GameServer server;
    String port;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(0, null);
        port = System.getProperty("orborous.gameport");
        System.setProperty("orborous.gameport", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
        if (port == null) System.clearProperty("orborous.gameport");
        else System.setProperty("orborous.gameport", port);
    }

    static MainActivity app(String alias) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.settings.playerAlias = alias;
        activity.settings.gameMode = GameMode.FFA;
        return activity;
    }

    /** What the lobby's Play sends, from a second app's own GameClient. */
    static void play(MainActivity activity, RequestType request) {
        activity.gameClient.connect("127.0.0.1", Integer.getInteger("orborous.gameport"), GameMode.FFA, request,
                GameEngine.cellCapacity(GameEngine.sizeClassOf(GameMode.FFA)), -1, activity.settings.loginTicket,
                activity.settings.desiredStatus, "second", activity.settings.playerAlias, activity.settings.getPlayerAliasColors(),
                activity.settings.multiPlayerAvatar, activity.settings.multiPlayerAvatar2, 800, 480);
    }

    static Player named(GameSession session, String name) {
        for (Player p : session.cells) if (name.equals(p.nameStr) && p.cellList.size() > 0) return p;
        return null;
    }

    @Test
    public void quickPlayPutsTwoAppsInOneGameWhereEachSeesTheOtherMove() throws Exception {
        MainActivity one = app("alpha");
        GameLobbyFragment lobby = (GameLobbyFragment) one.getSupportFragmentManager().findFragmentByTag("T3.V");
        lobby.playButton.performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("in-game menu not shown: mode " + one.gameMode, waitFor(() -> one.gameMode == 7, 5000));
        GameRoomFragment menu = (GameRoomFragment) one.getSupportFragmentManager().findFragmentByTag("T3.Q");
        menu.startButton.performClick();
        assertTrue("game not shown: mode " + one.gameMode, waitFor(() -> one.gameMode == 11, 5000));

        MainActivity two = app("beta");
        play(two, RequestType.PLAY);
        assertTrue("second app not connected: state " + two.gameClient.state, waitFor(() -> two.gameClient.state == 6, 5000));
        two.gameClient.sendGameStart(two.settings.playerAlias, two.settings.getPlayerAliasColors(), two.settings.multiPlayerAvatar, two.settings.multiPlayerAvatar2, 0, 0);
        assertTrue("second app not playing: state " + two.gameClient.state, waitFor(() -> two.gameClient.state == 8, 5000));
        assertEquals(1, server.games.size());

        GameSession a = one.gameClient.getSession(), b = two.gameClient.getSession();
        assertTrue("alpha does not see beta", waitFor(() -> named(a, "beta") != null, 5000));
        assertTrue("beta does not see alpha", waitFor(() -> named(b, "alpha") != null, 5000));
        assertTrue("beta does not move for alpha", moves(named(a, "beta")));
        assertTrue("alpha does not move for beta", moves(named(b, "alpha")));
    }

    static boolean moves(Player p) throws InterruptedException {
        Cell head = p.getFirstCell();
        float x = head.x, y = head.y;
        return waitFor(() -> p.getFirstCell() != null && (p.getFirstCell().x != x || p.getFirstCell().y != y), 3000);
    }
}
