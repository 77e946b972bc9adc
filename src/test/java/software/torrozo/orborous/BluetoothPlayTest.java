/*
 * Tests Bluetooth play with two MainActivity instances in one Robolectric run, one hosting a local
 * room and one joining it, plus unit checks of the message framing. join makes the link through
 * the Bluetooth shadows, and pipe carries each end's written bytes to the other's input on daemon
 * threads. Helpers steer a player's orb by tilt, restart a player whose orb died, and read a
 * player's head position. The game tests call these inside waitFor loops, so both players keep
 * moving while a condition is checked. Every activity built through start is recorded so stopGames
 * can shut down its links and clients.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static software.torrozo.orborous.OfflineGameTest.waitFor;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import ads.DisplayUtils;
import app.client.CacheStats;
import app.client.Cell;
import app.client.GameRoom;
import app.client.GameSession;
import app.client.Player;
import app.protocol.Disconnect;
import app.protocol.PacketOutput;
import app.ui2.BluetoothDiscoveryFragment;
import app.ui2.GameRoomFragment;
import app.ui2.SettingsFragment2;
import bluetooth.BluetoothConnection;
import bluetooth.BluetoothServer;
import bluetooth.ConnectionThread;
import bluetooth.MessageBuffer;
import bluetooth.MessageChannel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import software.torrozo.orborous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPlayTest {
    /**
     * The runtime permissions the app asks for before Bluetooth, in the order the permissions test
     * expects them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    /**
     * Address of the host device that discovery finds; its row must show the name followed by this
     * address in parentheses.
     */
    static final String HOST_ADDRESS = "00:11:22:33:44:55";

    // One direction of a shadow socket pair: what one socket writes is fed to the other's input. The
    // shadows' pipes hold 1024 bytes and wake a waiting side only once a second, so this never
    // overfills the reader's pipe and wakes both sides itself. When either socket closes it stops
    // feeding, and the other side's next read fails as a dropped link does.
    static void pipe(BluetoothSocket from, BluetoothSocket to) throws IOException {
        // Bytes written by from collect in its output sink and are handed to the input of to
        // through the shadow's feeder.
        InputStream in = shadowOf(from).getOutputStreamSink();
        InputStream peer = to.getInputStream();
        OutputStream out = shadowOf(to).getInputStreamFeeder();
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                while (from.isConnected() && to.isConnected()) {
                    // Copies no more than is waiting and no more than the reader's pipe has room
                    // for: with 300 bytes waiting and 900 unread on the other side, n is min(300,
                    // 1024 - 900) = 124.
                    int n = Math.min(in.available(), buffer.length - peer.available());
                    if (n <= 0) {
                        // Nothing to copy or no room yet, so it polls again after a millisecond.
                        Thread.sleep(1);
                        continue;
                    }
                    n = in.read(buffer, 0, n);
                    // Wakes any writer waiting on the sink for space, instead of leaving it to the
                    // shadow's once-a-second wakeup.
                    synchronized (in) {
                        in.notifyAll();
                    }
                    out.write(buffer, 0, n);
                    // Flushing pushes the bytes to the reader straight away.
                    out.flush();
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so a pipe still running after a test never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Every activity this test built, shut down by stopGames.
     */
    final List<MainActivity> started = new ArrayList<>();

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(activity);
        return activity;
    }

    // Rooms, links and clients of a test do not run on into the next one.
    @After
    public void stopGames() {
        for (MainActivity activity : started) {
            // Local links first, then the game client's connection, then its worker thread.
            activity.stopLocalConnections();
            activity.gameClient.disconnect();
            activity.gameClient.stopWorker();
        }
    }

    MainActivity bluetoothReady() {
        // Permissions and an enabled adapter are set first, so the Bluetooth button opens its
        // screen directly instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return start();
    }

    // The single-player screen's Bluetooth button opens screen 47.
    static BluetoothDiscoveryFragment bluetoothScreen(MainActivity activity) {
        activity.setMode(14);
        ShadowLooper.idleMainLooper();
        ((SettingsFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.Z0")).bluetoothButton.performClick();
        ShadowLooper.idleMainLooper();
        // Mode 47 is checked here, so every caller starts from that screen.
        assertEquals(47, activity.gameMode);
        return (BluetoothDiscoveryFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.n");
    }

    // A game for two: no bots.
    MainActivity host() throws InterruptedException {
        MainActivity host = bluetoothReady();
        // numberPlayersSP of 2 leaves room for the two players only.
        host.settings.numberPlayersSP = 2;
        // The discover button starts hosting: the host must reach its game menu and its server
        // must be accepting.
        bluetoothScreen(host).discoverButton.performClick();
        assertTrue("host not in its game menu", waitFor(() -> host.gameMode == 7, 3000));
        assertTrue("not accepting", waitFor(() -> !host.bluetoothServer.stopped, 2000));
        return host;
    }

    // The guest sees the host found by discovery and taps it; the host accepts. Returns the guest's
    // and the host's end of the link.
    static BluetoothSocket[] join(MainActivity host, MainActivity guest) throws Exception {
        BluetoothDiscoveryFragment screen = bluetoothScreen(guest);
        // getRemoteDevice gives the shadow device for HOST_ADDRESS; named "Host", it supplies the
        // row label.
        BluetoothDevice hostDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HOST_ADDRESS);
        shadowOf(hostDevice).setName("Host");
        // Broadcasting ACTION_FOUND with the device adds it to the screen's list, as discovery
        // would.
        guest.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, hostDevice));
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.deviceAdapter.getCount());
        TextView row = screen.deviceAdapter.getView(0, null, screen.deviceList).findViewById(R.id.title);
        assertEquals("Host (" + HOST_ADDRESS + ")", row.getText().toString());

        screen.deviceList.performItemClick(null, 0, 0);
        // Tapping the row starts the guest's connect thread, whose resource is the guest's socket;
        // the host's accept thread holds its listening socket.
        BluetoothSocket guestEnd = (BluetoothSocket) guest.bluetoothClient.connectThread.resource;
        BluetoothServerSocket listener = (BluetoothServerSocket) host.bluetoothServer.acceptThread.resource;
        // deviceConnected hands the host an incoming socket from a second address, which completes
        // the link on the host's side.
        BluetoothSocket hostEnd = shadowOf(listener).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB"));
        assertTrue(waitFor(() -> guestEnd.isConnected() && hostEnd.isConnected(), 2000));
        // The pipes start only once both ends report connected, because each pipe loop stops as
        // soon as either end is not.
        pipe(guestEnd, hostEnd);
        pipe(hostEnd, guestEnd);
        assertTrue("guest not in its game menu: " + guest.gameMode, waitFor(() -> guest.gameMode == 7, 5000));
        return new BluetoothSocket[] {guestEnd, hostEnd};
    }

    static Player roomPlayer(GameRoom room, int sessionId) {
        // Only active players count, so a guest whose session has left yields null.
        for (Player p : room.cells) if (p.active && p.endpoint.sessionId == sessionId) return p;
        return null;
    }

    // Steers the local player towards the point (x, 1/2) of the arena, as the tilt controls do; an
    // edge is deadly. Returns the angle, or NaN while the player has no orb.
    static double steer(MainActivity activity, double x) {
        GameSession view = activity.gameClient.getSession();
        Cell head = view.getLocalPlayer().getFirstCell();
        if (head == null) return Double.NaN;
        // The angle points from the head to (arenaSize * x, arenaSize / 2). With an arena of 100
        // and a head at (50, 50), x = 0.3 gives atan2(0, -20), straight left, so the tilt is (-1,
        // 0).
        double angle = Math.atan2(view.arenaSize / 2 - head.y, view.arenaSize * x - head.x);
        activity.gameController.setTilt((float) Math.cos(angle), (float) Math.sin(angle));
        return angle;
    }

    // A player whose orb died (back in the game menu) starts again.
    static void keepPlaying(MainActivity activity) {
        // Mode 7 with state 6 is the game menu after a death; any other combination is left alone.
        if (activity.gameMode == 7 && activity.gameClient.state == 6) {
            ((GameRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("T3.Q")).startButton.performClick();
        }
    }

    static float[] head(Player player) {
        Cell head = player.getFirstCell();
        // Returns an empty array when the player has no orb, so callers can tell that case from a
        // position.
        return head == null ? new float[0] : new float[] {head.x, head.y};
    }

    /**
     * Hosts a room and joins it, then plays until each side sees the other move and the guest's
     * stats come back from the host. Finally it drops the link.
     */
    @Test
    public void hostAndJoinOverBluetooth() throws Exception {
        MainActivity host = host();
        Intent discoverable = shadowOf(host).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        // The host asks to be discoverable for 300 seconds.
        assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        GameRoom room = host.localServer;

        MainActivity guest = start();
        BluetoothSocket[] link = join(host, guest);
        // The id roomPlayer matches against each player's endpoint session id.
        int guestId = guest.bluetoothClient.getCount();
        assertTrue("guest not in the host's game", waitFor(() -> roomPlayer(room, guestId) != null && guest.gameClient.state == 6, 2000));

        // Both start playing (again, after an early death); each steers around its own point, away from the edges.
        ((GameRoomFragment) host.getSupportFragmentManager().findFragmentByTag("T3.Q")).startButton.performClick();
        // The guest's name goes into passwordInput before starting and must later show on the host
        // as "Guest".
        GameRoomFragment guestMenu = (GameRoomFragment) guest.getSupportFragmentManager().findFragmentByTag("T3.Q");
        guestMenu.passwordInput.setText("Guest");
        guestMenu.startButton.performClick();
        // The two steer results are joined with & rather than &&, so both players are steered on
        // every poll even when the first has no orb yet.
        assertTrue("guest did not spawn in the host's game", waitFor(() -> { keepPlaying(host); keepPlaying(guest); return !Double.isNaN(steer(host, 0.3)) & !Double.isNaN(steer(guest, 0.7))
                && host.gameMode == 11 && guest.gameMode == 11
                && host.gameClient.getSession().getLocalPlayer().slot >= 0 && guest.gameClient.getSession().getLocalPlayer().slot >= 0; }, 15000));
        GameSession hostView = host.gameClient.getSession(), guestView = guest.gameClient.getSession();
        // The views share slot numbers, so the guest's own slot finds the guest's player on the
        // host, and the host's slot finds the host's player on the guest.
        Player guestOnHost = hostView.cells[guestView.getLocalPlayer().slot];
        Player hostOnGuest = guestView.cells[hostView.getLocalPlayer().slot];
        assertEquals("Guest", guestOnHost.nameStr);
        Player guestInRoom = roomPlayer(room, guestId);
        // The guest's inward angle is fixed once and reapplied on every poll, until the room's
        // player for the guest holds the matching target angle within 0.01.
        double inwards = steer(guest, 0.7);
        boolean applied = waitFor(() -> {
            keepPlaying(host);
            keepPlaying(guest);
            steer(host, 0.3);
            guest.gameController.setTilt((float) Math.cos(inwards), (float) Math.sin(inwards));
            return Math.abs(guestInRoom.targetAngle - OfflineGameTest.angle(inwards)) < 0.01;
        }, 5000);
        assertTrue("guest's steering not applied by the host: " + guestInRoom.targetAngle + " for " + inwards + ", guest alive " + guestInRoom.alive, applied);
        // The heads are captured once; the wait passes only if both players had an orb then and
        // both have moved since.
        float[] guestSeenByHost = head(guestOnHost), hostSeenByGuest = head(hostOnGuest);
        assertTrue("host and guest do not see each other move", waitFor(() -> {
            keepPlaying(host);
            keepPlaying(guest);
            steer(host, 0.3);
            steer(guest, 0.7);
            return guestSeenByHost.length > 0 && hostSeenByGuest.length > 0
                    && !Arrays.equals(guestSeenByHost, head(guestOnHost)) && !Arrays.equals(hostSeenByGuest, head(hostOnGuest));
        }, 5000));

        // The guest runs into the nearer side edge (starting again if it died meanwhile): that life's
        // stats, kept by the host, reach the guest, which records them.
        CacheStats guestTotals = (CacheStats) guest.settings.requestQueue.sequenceCounter;
        int lives = guestTotals.sampleCount;
        assertTrue("stats not recorded by the guest", waitFor(() -> {
            keepPlaying(host);
            keepPlaying(guest);
            steer(host, 0.3);
            Cell guestHead = guestView.getLocalPlayer().getFirstCell();
            // A target of -1 or 2 lies beyond the left or right edge, so the guest heads into
            // whichever side edge is nearer.
            if (guestHead != null) steer(guest, guestHead.x < guestView.arenaSize / 2 ? -1 : 2);
            return guestTotals.sampleCount > lives;
        }, 30000));

        // The link drops: the host removes the guest from its game, and the guest's game ends.
        link[0].close();
        // Closing the guest's end stops both pipes. The host must then remove the guest, and the
        // guest must return to mode 2 with client state 1, while the host's room keeps running.
        assertTrue("guest still in the host's game", waitFor(() -> roomPlayer(room, guestId) == null, 6000));
        assertTrue("guest's game did not end: " + guest.gameMode, waitFor(() -> guest.gameMode == 2 && guest.gameClient.state == 1, 6000));
        assertTrue(room.running);
    }

    /**
     * Each frame is a two-byte little-endian length, then the bytes. 528 is 0x0210, written as
     * 0x10 then 0x02, so the 528-byte packet takes 530 bytes and the one-byte packet 3, 533 in
     * all.
     */
    @Test
    public void framesAreATwoByteLittleEndianLengthThenThePacket() throws IOException {
        // A new channel starts stopped, so its first write returns false and writes nothing until
        // stopped is cleared.
        MessageChannel channel = new MessageChannel() {};
        byte[] packet = new byte[528];
        packet[0] = 9;
        packet[527] = 7;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertFalse("a stopped channel writes", channel.writeMessage(packet, out));
        assertEquals(0, out.size());
        channel.stopped = false;
        assertTrue(channel.writeMessage(packet, out));
        assertTrue(channel.writeMessage(new byte[] {1}, out));
        byte[] wire = out.toByteArray();
        assertEquals(530 + 3, wire.length);
        assertEquals(0x10, wire[0]);
        assertEquals(0x02, wire[1]);

        InputStream in = new ByteArrayInputStream(wire);
        // One buffer serves both reads, which return the packets in the order they were written.
        MessageBuffer buffer = new MessageBuffer();
        assertArrayEquals(packet, MessageChannel.readMessage(in, buffer));
        assertArrayEquals(new byte[] {1}, MessageChannel.readMessage(in, buffer));
        // Sizes 0 and above 8192 are refused.
        for (byte[] bad : new byte[][] {{0, 0}, {1, 0x20}}) {
            // The two headers read as sizes 0 and 0x2001 = 8193, and each must throw.
            try {
                MessageChannel.readMessage(new ByteArrayInputStream(bad), buffer);
                fail("size accepted: " + Arrays.toString(bad));
            } catch (RuntimeException expected) {
            }
        }
    }

    /**
     * A refused connect is tried once more after at least half a second; when the retry fails too,
     * the guest stays on screen 47 with no link.
     */
    @Test
    public void aRefusedConnectIsRetriedOnceAfterHalfASecond() throws Exception {
        MainActivity guest = bluetoothReady();
        BluetoothDiscoveryFragment screen = bluetoothScreen(guest);
        BluetoothDevice hostDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HOST_ADDRESS);
        guest.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, hostDevice));
        ShadowLooper.idleMainLooper();
        // The shadow hands out one socket per device: hold its connect, then refuse it.
        BluetoothSocket socket = hostDevice.createRfcommSocketToServiceRecord(DisplayUtils.APP_UUID);
        // blockConnect holds the connect, so the refusal can be set up before it returns.
        shadowOf(socket).blockConnect();
        screen.deviceList.performItemClick(null, 0, 0);
        BluetoothConnection connection = guest.bluetoothClient;
        ConnectionThread thread = connection.connectThread;
        // Refused only once the connect waits: closed earlier, the shadow's connect can still mark the socket connected.
        assertTrue(waitFor(() -> thread.getState() == Thread.State.WAITING, 3000));
        shadowOf(socket).setConnectException(new IOException("refused"));
        // Timed from the refusal, so the elapsed time covers the wait before the second attempt.
        long refusedAt = System.currentTimeMillis();
        socket.close();
        // The join is bounded to 3 seconds, and the thread must have finished both attempts by
        // then.
        thread.join(3000);
        assertFalse(thread.isAlive());
        assertTrue("no wait before the retry", System.currentTimeMillis() - refusedAt >= 500);
        // Both attempts failed: no link and no game.
        assertEquals(2, connection.state);
        assertNull(connection.os);
        ShadowLooper.idleMainLooper();
        // The failed connection never becomes the game client's channel.
        assertNotSame(connection, guest.gameClient.channel);
        assertEquals(47, guest.gameMode);
    }

    /**
     * A guest's DISCONNECT gets it dropped by the host, which ends the guest's game. Leaving the
     * host's game then stops the Bluetooth server and closes its listener.
     */
    @Test
    public void aClientsDisconnectDropsItAndStoppingTheGameClosesTheServer() throws Exception {
        MainActivity host = host();
        MainActivity guest = start();
        BluetoothSocket[] link = join(host, guest);
        BluetoothServer server = host.bluetoothServer;
        BluetoothConnection connection = guest.bluetoothClient;
        int guestId = connection.getCount();
        // The host's server must hold the guest's socket under its id, and the room must have the
        // guest, before the disconnect is sent.
        assertTrue(waitFor(() -> server.sockets.containsKey(guestId) && roomPlayer(host.localServer, guestId) != null, 2000));

        // The guest's DISCONNECT (as its client sends when leaving) reaches the room, and half a
        // second later the host drops that client: its socket is closed, so the guest's link
        // breaks and the guest's game ends.
        connection.write(Disconnect.encode(new PacketOutput(), connection.localId, connection.remoteId, 1));
        // The encoded packet travels over the link like any other. The room drops the player
        // first; the socket and thread maps empty once the host closes its end.
        assertTrue("guest still in the room", waitFor(() -> roomPlayer(host.localServer, guestId) == null, 2000));
        assertTrue("client not dropped", waitFor(() -> !link[1].isConnected() && server.sockets.isEmpty() && server.threads.isEmpty(), 2000));
        assertTrue("guest's game did not end", waitFor(() -> connection.state == 1 && guest.gameClient.state == 1 && guest.gameMode == 2, 6000));

        // Leaving the host's game stops the server: the listener is closed and accepts nothing.
        BluetoothServerSocket listener = (BluetoothServerSocket) server.acceptThread.resource;
        host.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Leaving asks for confirmation, and the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> host.gameMode == 2, 2000));
        assertNull(host.bluetoothServer);
        assertTrue(server.stopped);
        // The accept thread must end within a second of the stop, and accept on the closed
        // listener must throw IOException.
        server.acceptThread.join(1000);
        assertFalse(server.acceptThread.isAlive());
        try {
            listener.accept();
            fail("listener still open");
        } catch (IOException expected) {
        }
    }

    /**
     * With Bluetooth off and nothing granted, the button asks for the permissions first and stays
     * on mode 14. Only after they are granted does it ask to turn Bluetooth on, and enabling it
     * opens screen 47.
     */
    @Test
    public void missingPermissionsAreRequestedBeforeBluetoothIsTurnedOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity activity = start();
        activity.setMode(14);
        ShadowLooper.idleMainLooper();
        ((SettingsFragment2) activity.getSupportFragmentManager().findFragmentByTag("T3.Z0")).bluetoothButton.performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The permission request shows up as a started activity for result; no second request,
        // such as enabling Bluetooth, may follow yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull("Bluetooth asked for with the permissions", shadow.getNextStartedActivityForResult());
        assertEquals(14, activity.gameMode);

        // Granted: Bluetooth is asked to be turned on, and once it is the Bluetooth screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Each of the four zeros is PERMISSION_GRANTED for one of the four permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0, 0, 0});
        ShadowActivity.IntentForResult enable = shadow.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // The adapter is enabled before the result is delivered, so the app sees Bluetooth on when
        // it handles RESULT_OK.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadow.receiveResult(enable.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(47, activity.gameMode);
    }
}
