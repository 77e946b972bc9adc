/*
 * Checks game-server rules through real app clients. A second login with an account already in
 * play is refused, and so is a reconnect to an unknown game. A shutdown warning and an idle
 * timeout reach the player, and a chat line received twice is listed once. Each test gets its own
 * account server and game server, and the app reaches the game server through the
 * orborous.gameport property, whose earlier value is restored afterwards. The OnlinePlayTest
 * helpers app and play create the activities and start their requests.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;
import static software.torrozo.orborous.OnlinePlayTest.app;
import static software.torrozo.orborous.OnlinePlayTest.play;

import app.protocol.PacketType;
import app.protocol.PublicChatMessage;
import client.RequestType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.GameServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OnlineRulesTest {
    GameServer host;
    server.AccountServer accounts;
    /**
     * Earlier orborous.gameport value, null when it was unset.
     */
    String port;

    @Before
    public void startServer() throws Exception {
        accounts = server.AccountServer.start(0);
        host = GameServer.start(0, accounts);
        port = System.getProperty("orborous.gameport");
        System.setProperty("orborous.gameport", String.valueOf(host.port()));
    }

    @After
    public void stopServer() {
        OnlinePlayTest.leaveGames();
        host.stop();
        accounts.stop();
        // System.setProperty rejects null, so an originally unset property is cleared.
        if (port == null) System.clearProperty("orborous.gameport");
        else System.setProperty("orborous.gameport", port);
    }

    @Test
    public void theHandshakeRefusesAnAccountAlreadyOnAndAReconnectToNoGame() throws Exception {
        MainActivity one = app("alpha"), two = app("beta");
        OnlinePlayTest.signIn(one, accounts, "ann");
        // Giving beta ann's login ticket makes its handshake claim the same account.
        two.settings.loginTicket = one.settings.loginTicket;
        play(one, RequestType.PLAY);
        assertTrue(waitFor(() -> one.gameClient.state == 6, 5000));
        play(two, RequestType.PLAY);
        // A refused handshake shows as the client and its message handler both back at state 1,
        // while the server still holds only the first client.
        assertTrue("same account let in twice", waitFor(() -> two.gameClient.state == 1 && two.gameClient.messageHandler.state == 1, 5000));
        assertEquals(1, host.byClientId.size());

        // Without a ticket the reconnect is not turned away as a duplicate account, so only the
        // game number decides it.
        two.settings.loginTicket = null;
        // The first player's session teamCount serves as the game number; game + 1000 names a
        // different number, and a reconnect to it must be refused.
        int game = one.gameClient.getSession().teamCount;
        two.gameClient.connect("127.0.0.1", host.port(), app.client.GameMode.FFA, RequestType.RECONNECT, 32, game + 1000, null,
                two.settings.desiredStatus, "x", "beta", two.settings.getPlayerAliasColors(), two.settings.multiPlayerAvatar, two.settings.multiPlayerAvatar2, 800, 480);
        assertTrue("reconnect to no game accepted", waitFor(() -> two.gameClient.state == 1 && two.gameClient.messageHandler.state == 1, 5000));
        // A condition that never holds makes waitFor a plain one-second pause before the second
        // attempt.
        waitFor(() -> false, 1000);
        two.gameClient.connect("127.0.0.1", host.port(), app.client.GameMode.FFA, RequestType.RECONNECT, 32, game, null,
                two.settings.desiredStatus, "x", "beta", two.settings.getPlayerAliasColors(), two.settings.multiPlayerAvatar, two.settings.multiPlayerAvatar2, 800, 480);
        // Handler state 3 is being connected to a game server; the room then holds both the first
        // player and the reconnected one.
        assertTrue("reconnect not back in the game", waitFor(() -> two.gameClient.messageHandler.state == 3 && host.games.get(0).players.size() == 2, 5000));
    }

    @Test
    public void theShutdownWarningIsShownAndAnIdlePlayerIsKickedAfter180Seconds() throws Exception {
        MainActivity one = app("alpha");
        play(one, RequestType.PLAY);
        assertTrue(waitFor(() -> one.gameMode == 7, 5000));
        // A 30-second warning must show up as the status text's final number.
        host.warnShutdown(30);
        assertTrue("no shutdown warning", waitFor(() -> String.valueOf(one.statusText.getText()).endsWith(" 30"), 3000));

        // The idle allowance is the code's own 180 s; the test starts two seconds before its end.
        synchronized (one.gameClient) {
            one.gameClient.idleMillis = 178000L;
        }
        assertTrue("no idle warning", waitFor(() -> String.valueOf(one.statusText.getText()).endsWith(" - 1"), 3000));
        assertTrue("idle player not kicked", waitFor(() -> one.gameClient.state == 1, 3000));
        // Its quick-play game goes on with its bots, without the player.
        assertTrue("server keeps the idle player", waitFor(() -> host.byClientId.isEmpty() && host.games.get(0).players.isEmpty(), 3000));
    }

    @Test
    public void aRepeatedChatLineIsShownOnce() throws Exception {
        MainActivity one = app("alpha");
        play(one, RequestType.FIND_GROUP);
        assertTrue(waitFor(() -> one.gameMode == 5, 5000));
        // Two identical lines, with the same sender, text and sentAt, go straight into the
        // client's message queue, as if both had arrived from the server.
        for (int i = 0; i < 2; i++) {
            PublicChatMessage line = new PublicChatMessage(PacketType.PUBLIC_CHAT_MESSAGE);
            line.senderName = "beta";
            line.text = "twice";
            line.sentAt = 7;
            // An empty colour array, not null.
            line.aliasColors = new byte[0];
            one.gameClient.messageQueue.add(line);
        }
        assertTrue(waitFor(() -> OnlinePlayTest.has(one.chatFragment.adapter, "twice"), 3000));
        // A further 300 ms gives a duplicate time to show up before the rows are counted.
        waitFor(() -> false, 300);
        int rows = 0;
        for (int i = 0; i < one.chatFragment.adapter.getCount(); i++)
            if (String.valueOf(one.chatFragment.adapter.getItem(i)).contains("twice")) rows++;
        assertEquals(1, rows);
    }
}
