/*
 * Starts a local GameServer for each test and publishes its port through the orborous.gameport
 * system property, restoring the earlier value afterwards. Clients made with OnlinePlayTest.app
 * enter the room lobby (gameMode 5), create rooms from the create screen and wait in the group
 * lobby (gameMode 6), then reach the game (gameMode 7). Assertions read both the clients'
 * fragments and the server's lobbies and games maps. rawRoom sends protocol packets over a bare
 * UDP socket to fill the room list for the paging test. Fixed waits of the form waitFor(() ->
 * false, ms) are plain pauses.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.torrozo.orborous.OfflineGameTest.waitFor;
import static software.torrozo.orborous.OnlinePlayTest.app;
import static software.torrozo.orborous.OnlinePlayTest.play;

import app.model.RoomEntry;
import app.ui2.LobbyFragment2;
import app.ui2.LobbyFragment3;
import app.ui2.PrivateGameFragment;
import client.RequestType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.GameServer;
import software.torrozo.orborous.application.MainActivity;
import uimode.ClanWarState;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
    GameServer host;
    String port;

    @Before
    public void startServer() throws Exception {
        host = GameServer.start(0, null);
        // The earlier port value is saved so that stopServer can restore it.
        port = System.getProperty("orborous.gameport");
        System.setProperty("orborous.gameport", String.valueOf(host.port()));
    }

    @After
    public void stopServer() {
        // Clients leave their games first, then the server stops, and last the property is put
        // back or cleared.
        OnlinePlayTest.leaveGames();
        host.stop();
        if (port == null) System.clearProperty("orborous.gameport");
        else System.setProperty("orborous.gameport", port);
    }

    static MainActivity inLobby(String alias, ClanWarState tab) throws InterruptedException {
        MainActivity activity = app(alias);
        // The lobby tab is set before the request is sent.
        activity.privacyMode = tab;
        play(activity, RequestType.FIND_GROUP);
        // Mode 5 is the room lobby that the FIND_GROUP request leads to.
        assertTrue(alias + " not in the lobby", waitFor(() -> activity.gameMode == 5, 5000));
        return activity;
    }

    /** Creates a room from the create screen; the app then shows the group lobby. */
    static void create(MainActivity activity, String name, boolean hidden) throws InterruptedException {
        // Mode 15 opens the create screen, found by the tag "T3.P0" once the looper has run.
        activity.setMode(15);
        ShadowLooper.idleMainLooper();
        PrivateGameFragment screen = (PrivateGameFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.P0");
        screen.nameInput.setText(name);
        screen.privateCheckBox.setChecked(hidden);
        screen.createButton.performClick();
        assertTrue("group lobby not shown: mode " + activity.gameMode, waitFor(() -> activity.gameMode == 6, 5000));
    }

    static boolean listed(MainActivity activity, String name) {
        LobbyFragment2 lobby = (LobbyFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.g0");
        // Returns false while the lobby fragment or its adapter does not exist yet, so waitFor
        // keeps polling rather than throwing.
        if (lobby == null || lobby.lobbyAdapter == null) return false;
        for (int i = 0; i < lobby.lobbyAdapter.getCount(); i++)
            if (name.equals(((RoomEntry) lobby.lobbyAdapter.getItem(i)).name)) return true;
        return false;
    }

    @Test
    public void aRoomCreatedByOneIsListedForTheOtherWhoJoinsAndTheFirstStartsIt() throws Exception {
        MainActivity one = inLobby("alpha", ClanWarState.PUBLIC_GAME), two = inLobby("beta", ClanWarState.PUBLIC_GAME);
        create(one, "Room one", false);
        assertTrue("room not listed", waitFor(() -> listed(two, "Room one"), 4000));

        // beta joins by the room's name, with its own alias as the member name.
        two.gameClient.joinGroupLobby("Room one", two.settings.playerAlias);
        assertTrue("beta not in the group lobby", waitFor(() -> two.gameMode == 6, 5000));
        LobbyFragment3 members = (LobbyFragment3) one.getSupportFragmentManager().findFragmentByTag("T3.i0");
        assertTrue("members not shown", waitFor(() -> members.adapter.getCount() == 2, 3000));
        // The creator, as the first member, may start the room, and the joiner may not.
        assertTrue("the first member may start", members.startButton.isEnabled());
        LobbyFragment3 joined = (LobbyFragment3) two.getSupportFragmentManager().findFragmentByTag("T3.i0");
        assertTrue(waitFor(() -> joined.adapter.getCount() == 2, 3000));
        assertTrue("only the first member starts", !joined.startButton.isEnabled());

        members.startButton.performClick();
        // The game starts after the lobby's countdown.
        waitFor(() -> false, 1000);
        assertTrue(host.games.isEmpty() && host.lobbies.get("room one").startAt > 0);
        assertTrue("not both in the game: " + one.gameClient.state + "/" + two.gameClient.state,
                waitFor(() -> one.gameMode == 7 && two.gameMode == 7, 8000));
        // After the countdown, one game holds both players and carries the room's name.
        assertEquals(1, host.games.size());
        assertEquals(2, host.games.get(0).players.size());
        assertEquals("Room one", one.gameClient.getSession().name);
    }

    @Test
    public void aCreatorRenamedInTheLobbysNameFieldMayStartTheRoomAndTheCountdownStartsTheGame() throws Exception {
        MainActivity one = inLobby("alpha", ClanWarState.PUBLIC_GAME);
        LobbyFragment2 lobby = (LobbyFragment2) one.getSupportFragmentManager().findFragmentByTag("T3.g0");
        // The name typed in the lobby's field renames the player before the action button opens
        // the create screen. The member list then shows "Renamed" first.
        lobby.nameInput.setText("Renamed");
        lobby.actionButton.performClick();
        ShadowLooper.idleMainLooper();
        PrivateGameFragment screen = (PrivateGameFragment) one.getSupportFragmentManager().findFragmentByTag("T3.P0");
        screen.nameInput.setText("Room two");
        screen.createButton.performClick();
        assertTrue("group lobby not shown", waitFor(() -> one.gameMode == 6, 5000));
        LobbyFragment3 members = (LobbyFragment3) one.getSupportFragmentManager().findFragmentByTag("T3.i0");
        assertTrue("the renamed creator may not start", waitFor(() -> members.startButton.isEnabled(), 3000));
        assertEquals("Renamed", members.adapter.getItem(0));
        members.startButton.performClick();
        assertTrue("game not started: mode " + one.gameMode, waitFor(() -> one.gameMode == 7, 8000));
        assertEquals("Room two", one.gameClient.getSession().name);
    }

    @Test
    public void aQuickPlayGameInProgressIsListedOnThePrivateGameTabAndItsRowsButtonWatchesIt() throws Exception {
        MainActivity one = app("alpha");
        // A quick play request puts alpha straight into a game (mode 7), and that game's server
        // name is what the private game tab must list.
        play(one, RequestType.PLAY);
        assertTrue(waitFor(() -> one.gameMode == 7, 5000));
        String name = host.games.get(0).name;
        MainActivity two = inLobby("beta", ClanWarState.PRIVATE_GAME);
        assertTrue("game not listed", waitFor(() -> listed(two, name), 4000));
        LobbyFragment2 lobby = (LobbyFragment2) two.getSupportFragmentManager().findFragmentByTag("T3.g0");
        // Builds the adapter's first row view, which holds the room name and the watch button.
        android.view.View row = Social.row(lobby.lobbyAdapter, 0, two);
        assertEquals(name, ((android.widget.TextView) row.findViewById(R.id.text_room_name)).getText().toString());
        android.view.View watch = row.findViewById(R.id.image_button_action);
        assertEquals(android.view.View.VISIBLE, watch.getVisibility());
        watch.performClick();
        // Watching counts only when the client is in state 6 with spectating set.
        assertTrue("not watching: state " + two.gameClient.state, waitFor(() -> two.gameClient.state == 6 && two.gameClient.spectating, 5000));
        assertEquals(2, host.games.get(0).players.size());
        assertEquals(name, two.gameClient.getSession().name);
    }

    /** A room made by another client speaking the protocol with the project's packet classes. */
    static java.net.DatagramSocket rawRoom(int port, String name) throws Exception {
        java.net.DatagramSocket socket = new java.net.DatagramSocket();
        socket.connect(java.net.InetAddress.getByName("127.0.0.1"), port);
        // The 3 s timeout makes receive fail rather than hang if no reply arrives.
        socket.setSoTimeout(3000);
        // Each raw client's id comes from its name's hash masked to a non-negative int, so
        // different names give different ids unless their hashes collide.
        byte[] request = app.protocol.ConnectRequest.encode(new app.protocol.PacketOutput(), name.hashCode() & 0x7fffffff, 0,
                RequestType.FIND_GROUP.ordinal(), -1, "", app.client.Avatar2.ONLINE, (short) 69, name, new byte[0],
                app.client.Avatar.DEFAULT, app.client.Avatar.DEFAULT, 0, 0);
        socket.send(new java.net.DatagramPacket(request, request.length));
        byte[] buffer = new byte[1500];
        java.net.DatagramPacket reply = new java.net.DatagramPacket(buffer, buffer.length);
        socket.receive(reply);
        app.protocol.ConnectResultExtended result = new app.protocol.ConnectResultExtended();
        // The reply is parsed from a fixed offset into the buffer, and the test fails if it does
        // not read as a connect result.
        assertTrue(result.read(new app.protocol.Datagram(java.util.Arrays.copyOfRange(buffer, 5, reply.getLength()), 1, 0)));
        // The connect result's mapWidth is passed as the first value of the create packet, which
        // sets up an 8-player public FFA room named after the client.
        byte[] create = app.protocol.LobbyPacket.encodeLobbyCreate(new app.protocol.PacketOutput(), result.mapWidth, name, false, 0, 8, "",
                app.client.GameMode.FFA, app.client.SizeClass.NORMAL, app.client.Color2.EASY, ClanWarState.PUBLIC_GAME, (short) 0, (short) 0);
        socket.send(new java.net.DatagramPacket(create, create.length));
        // The socket is returned open, so the room's client stays connected until the caller
        // closes it.
        return socket;
    }

    static int shown(MainActivity activity) {
        LobbyFragment2 lobby = (LobbyFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.g0");
        return lobby.lobbyAdapter.getCount();
    }

    @Test
    public void roomsAreListed20APage() throws Exception {
        MainActivity one = inLobby("alpha", ClanWarState.PUBLIC_GAME);
        java.util.List<java.net.DatagramSocket> others = new java.util.ArrayList<>();
        try {
            // 21 rooms is one more than a page holds, so the second page shows exactly one.
            for (int i = 0; i < 21; i++) others.add(rawRoom(host.port(), "Room " + i));
            assertTrue(waitFor(() -> host.lobbies.size() == 21, 3000));
            assertTrue("first page: " + shown(one), waitFor(() -> shown(one) == 20, 3000));
            LobbyFragment2 lobby = (LobbyFragment2) one.getSupportFragmentManager().findFragmentByTag("T3.g0");
            // The list lays out its row views only after the looper runs; the first row shown must
            // match the adapter's first item.
            ShadowLooper.idleMainLooper(); // the list lays out its rows
            assertTrue("rows shown: " + lobby.listView.getChildCount(), lobby.listView.getChildCount() >= 2);
            assertEquals(((RoomEntry) lobby.lobbyAdapter.getItem(0)).name, ((android.widget.TextView) lobby.listView.getChildAt(0).findViewById(R.id.text_room_name)).getText().toString());
            lobby.nextPageButton.performClick();
            // The only room on the second page is "Room 20".
            assertTrue("second page: " + shown(one), waitFor(() -> shown(one) == 1 && listed(one, "Room 20"), 3000));
        } finally {
            for (java.net.DatagramSocket socket : others) socket.close();
        }
    }

    @Test
    public void aHiddenRoomIsNotListedAndIsJoinedByItsNameOnly() throws Exception {
        MainActivity one = inLobby("alpha", ClanWarState.PRIVATE_GAME), two = inLobby("beta", ClanWarState.PRIVATE_GAME);
        create(one, "Secret", true);
        // A 1.5 s pause gives the room list time to update before the check that the hidden room
        // is absent.
        waitFor(() -> false, 1500);
        assertTrue(!listed(two, "Secret"));
        // A wrong name finds nothing and leaves beta in the lobby.
        two.gameClient.enterGame("Secrets", -1, null);
        waitFor(() -> false, 1200);
        assertEquals(5, two.gameClient.state);
        two.gameClient.enterGame("Secret", -1, null);
        // The join throttle: a second request within a second only shows PLEASE_WAIT and sends nothing.
        long before = two.gameClient.lastRequestTime;
        two.gameClient.enterGame("Secret", -1, null);
        // The throttled request leaves lastRequestTime unchanged.
        assertEquals(before, two.gameClient.lastRequestTime);
        assertTrue("beta not in the room", waitFor(() -> two.gameMode == 6, 5000));
        // Both alpha and beta are members of the hidden room, looked up by its lower-cased name.
        assertEquals(2, host.lobbies.get("secret").members.size());
    }
}
