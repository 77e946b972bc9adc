/*
 * Runs two client activities against an in-process account server and a game server built on it,
 * both started per test and exposed through the orborous.host and orborous.gameport properties,
 * which are saved and restored. The first test makes two accounts friends by editing the server's
 * account map directly and puts both into games. It then checks presence in the friends list, the
 * effect of the offline selector, and a chat exchange with its unread mark. The second test checks
 * that promoting or removing a clan member from the lobby updates the clan name of his player
 * inside a running game.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;
import static software.torrozo.orborous.OnlinePlayTest.app;
import static software.torrozo.orborous.OnlinePlayTest.play;
import static software.torrozo.orborous.OnlinePlayTest.signIn;

import ads.ChatChannel;
import app.client.Player;
import app.client.GameStatus;
import app.client.ServerEntry;
import app.ui2.FriendChatFragment;
import app.ui2.LobbyFragment;
import app.ui2.LobbyFragment2;
import client.RequestType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.AccountServer;
import server.GameServer;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FriendChatTest {
    AccountServer accounts;
    GameServer host;
    /**
     * Hold the property values found before the test, null when unset, for stopServer to restore.
     */
    String url, port;

    @Before
    public void startServers() throws Exception {
        accounts = AccountServer.start(0);
        host = GameServer.start(0, accounts);
        url = System.getProperty("orborous.host");
        port = System.getProperty("orborous.gameport");
        System.setProperty("orborous.host", accounts.url());
        System.setProperty("orborous.gameport", String.valueOf(host.port()));
    }

    @After
    public void stopServers() {
        // Games are left first, so the clients disconnect before the servers they talk to stop.
        OnlinePlayTest.leaveGames();
        host.stop();
        accounts.stop();
        // Null values are cleared rather than set, because System.setProperty throws on a null
        // value.
        if (url == null) System.clearProperty("orborous.host");
        else System.setProperty("orborous.host", url);
        if (port == null) System.clearProperty("orborous.gameport");
        else System.setProperty("orborous.gameport", port);
    }

    /**
     * Scans only the page the adapter currently holds, matching entry.ping against the account id;
     * null means the account is not on that page, and the caller's assertion message prints it.
     */
    static GameStatus statusOf(LobbyFragment lobby, int accountId) {
        for (int i = 0; i < lobby.pageAdapter.getCount(); i++) {
            ServerEntry entry = (ServerEntry) lobby.pageAdapter.getItem(i);
            if (entry.ping == accountId) return entry.status;
        }
        return null;
    }

    /**
     * Holds the channel's lock while walking its messages, and matches by substring so a stored
     * line with a name or other prefix still counts.
     */
    static boolean holds(ChatChannel channel, String text) {
        synchronized (channel) {
            for (Object line : channel.messages) if (String.valueOf(line).contains(text)) return true;
        }
        return false;
    }

    @Test
    public void friendsSeeEachOthersPresenceAndChatThroughTheGameServer() throws Exception {
        MainActivity one = app("alpha"), two = app("beta");
        signIn(one, accounts, "ann");
        signIn(two, accounts, "bob");
        // Account ids are looked up through each client's login ticket.
        int ann = accounts.account(one.settings.loginTicket).id, bob = accounts.account(two.settings.loginTicket).id;
        // Locks the server object while editing its map, and sets both directions so each account
        // lists the other as a friend without any request.
        synchronized (accounts) {
            accounts.accounts.get(ann).friends.put(bob, AccountServer.FRIENDS);
            accounts.accounts.get(bob).friends.put(ann, AccountServer.FRIENDS);
        }
        play(one, RequestType.FIND_GROUP);
        play(two, RequestType.FIND_GROUP);
        // Both clients must reach gameMode 5 before presence is checked.
        assertTrue(waitFor(() -> one.gameMode == 5 && two.gameMode == 5, 5000));

        // The friends tab (tab 2 of the social lists) shows bob with his presence from the game server.
        LobbyFragment.currentMode = 1;
        // Only ann's client opens this lobby screen.
        one.setMode(21);
        ShadowLooper.idleMainLooper();
        LobbyFragment lobby = (LobbyFragment) one.getSupportFragmentManager().findFragmentByTag("T3.M0");
        // Clicking the tab loads the list; presence can lag, so the status is polled.
        lobby.onlineTab.performClick();
        assertTrue("bob not online: " + statusOf(lobby, bob), waitFor(() -> statusOf(lobby, bob) == GameStatus.ONLINE_UNKNOWN, 5000));

        // Bob appears offline from his own lobby screen.
        LobbyFragment2 bobsLobby = (LobbyFragment2) two.getSupportFragmentManager().findFragmentByTag("T3.g0");
        // The offline selector is checked on bob's own client, which should change how he appears
        // to ann.
        bobsLobby.statusGroup.check(R.id.offlineSelector);
        // A condition that is never true makes waitFor a 300 ms pause, giving the status change
        // time to spread before ann reloads.
        waitFor(() -> false, 300);
        // A second click reloads the list so the new status can appear.
        lobby.onlineTab.performClick();
        assertTrue("bob still shown online", waitFor(() -> statusOf(lobby, bob) == GameStatus.OFFLINE, 5000));

        // Ann writes to bob from the friend chat (bundle key friendID); bob's chat store keeps it, marked unread,
        // and his lobby's friends list shows the mark.
        bobsLobby.friendsButton.performClick();
        // Bob's friends list holds exactly one row, ann's, which is where the unread mark is later
        // checked.
        assertTrue(waitFor(() -> bobsLobby.listView.getChildCount() == 1, 3000));
        FriendChatFragment chat = write(one, bob, "hi bob");
        // Checked without waiting: the sender's own channel keeps the line as soon as it is sent.
        assertTrue("own line not kept", holds(one.stateCache.getOrCreateChannel(bob), "hi bob"));
        ChatChannel fromAnn = two.stateCache.getOrCreateChannel(ann);
        assertTrue("line not delivered", waitFor(() -> holds(fromAnn, "hi bob"), 3000));
        // Delivery and the unread flag are polled separately, since both depend on the network.
        assertTrue("not marked unread", waitFor(() -> fromAnn.unread, 3000));
        assertTrue("no unread mark", waitFor(() -> bobsLobby.listView.getChildAt(0).findViewById(R.id.image_unread).isShown(), 3000));
        // Lines are shown as the sender's name, a colon and the text.
        assertTrue("own line not shown", waitFor(() -> OnlinePlayTest.has(chat.messageAdapter, "ann: hi bob"), 3000));

        // Bob answers from his friend chat: the line shows on both screens.
        FriendChatFragment bobsChat = write(two, ann, "hi ann");
        // Both chat screens must show bob's reply, prefixed with his name.
        assertTrue("reply not shown on both", waitFor(() -> OnlinePlayTest.has(chat.messageAdapter, "bob: hi ann")
                && OnlinePlayTest.has(bobsChat.messageAdapter, "bob: hi ann"), 3000));
        // Left and reopened, ann's chat shows bob's line with his name in front.
        one.onBackPressed();
        // Reopening builds a new chat screen, which must show bob's earlier line from the stored
        // channel.
        FriendChatFragment again = write(one, bob, "bye");
        assertTrue(OnlinePlayTest.has(again.messageAdapter, "bob: hi ann"));
        // Ann's own line to someone else stays out of her chat with bob.
        assertFalse(again.onFriendChatMessage("hi cy", ann, bob + 1));
    }

    /** Opens the friend chat with friend (screen 23) and sends text from it. */
    static FriendChatFragment write(MainActivity app, int friend, String text) {
        // friendId is set before the mode change so that the chat screen opened next is for that
        // friend; the send is not awaited, so callers poll for delivery.
        app.friendId = friend;
        app.setMode(23);
        ShadowLooper.idleMainLooper();
        FriendChatFragment chat = (FriendChatFragment) app.getSupportFragmentManager().findFragmentByTag("T3.M");
        chat.messageInput.setText(text);
        chat.sendButton.performClick();
        return chat;
    }

    /**
     * Bob joins ann's clan only after his player exists in the game, so the game shows no clan
     * until the lobby's promote and remove actions bring a refresh.
     */
    @Test
    public void promotingAndRemovingAMemberOnTheClanTabRefreshHisClanInTheGameHePlays() throws Exception {
        MainActivity ann = app("alpha"), bob = app("beta");
        signIn(ann, accounts, "ann");
        signIn(bob, accounts, "bob");
        ann.onConnectionLost.createClan("Reds");
        play(ann, RequestType.FIND_GROUP);
        play(bob, RequestType.PLAY);
        // Bob's client reaching state 6 is the point at which sendGameStart is sent below.
        assertTrue(waitFor(() -> ann.gameMode == 5 && bob.gameClient.state == 6, 5000));
        bob.gameClient.sendGameStart("beta", bob.settings.getPlayerAliasColors(), bob.settings.multiPlayerAvatar, bob.settings.multiPlayerAvatar2, 0, 0);
        // The first game the server hosts; its first player is taken as bob's in-game player.
        GameServer.Game game = host.games.get(0);
        assertTrue(waitFor(() -> game.room.findPlayerById(game.players.get(0).endpoint.sessionId) != null, 5000));
        Player inGame = game.room.findPlayerById(game.players.get(0).endpoint.sessionId);
        AccountServer.Account b = accounts.account(bob.settings.loginTicket);
        bob.onConnectionLost.joinClan("Reds"); // after he entered: the game shows no clan until a refresh
        // The account record changes at once, while the in-game player keeps an empty clan name.
        assertTrue(waitFor(() -> "Reds".equals(b.clanName), 3000));
        assertEquals("", inGame.clanName);

        LobbyFragment.currentMode = 1;
        ann.setMode(21);
        ShadowLooper.idleMainLooper();
        LobbyFragment lobby = (LobbyFragment) ann.getSupportFragmentManager().findFragmentByTag("T3.M0");
        lobby.roomTab.performClick();
        // The main looper is idled inside each poll so that posted updates reach the adapter; two
        // rows are expected, ann and bob.
        assertTrue(waitFor(() -> { ShadowLooper.idleMainLooper(); return lobby.roomAdapter.getCount() == 2; }, 3000));
        // Bob's row is whichever of the two has his id in ping, because their order is not fixed.
        int row = ((ServerEntry) lobby.roomAdapter.getItem(0)).ping == b.id ? 0 : 1;
        Social.row(lobby.roomAdapter, row, ann).findViewById(R.id.image_button_promote).performClick();
        Social.answer(null);
        // After the promote click and the dialog answer, bob's in-game clan must become Reds.
        assertTrue("promote did not refresh him", waitFor(() -> "Reds".equals(inGame.clanName), 3000));
        Social.row(lobby.roomAdapter, row, ann).findViewById(R.id.image_button_remove).performClick();
        Social.answer(null);
        // Removing him must clear the in-game clan name back to empty.
        assertTrue("remove did not refresh him", waitFor(() -> "".equals(inGame.clanName), 3000));
    }
}
