/*
 * Manages a UDP connection to a game server through a main socket and an optional reliable socket
 * to a second host. connect records the session parameters, moves state from 1 to 2 and starts a
 * connect thread. The static handlers apply server replies, and a successful extended connect
 * result starts the keep-alive timer and moves to state 3. write sends only in state 3, and flush
 * sends a Disconnect, stops both timers, closes both sockets and returns to state 1. Most methods
 * synchronize on the instance, which KeepAliveTask also locks.
 */
package app.protocol;

import app.client.Avatar;
import app.client.Avatar2;
import app.client.GameClient;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Timer;
import java.util.logging.Level;
import logging.AppLogger;
import sensor.ReconnectTask;

public final class UdpClient implements PacketChannel {
    public short marker;
    public GameClient listener;
    public final Random random;
    public int clientId;
    public Timer keepAliveTimer;
    /**
     * Guards keepAliveTimer; startKeepAlive and stopKeepAliveTimer take it while already holding
     * the instance monitor.
     */
    public final Object keepAliveLock = new Object();
    public Avatar avatar;
    public int widthHint;
    public int heightHint;
    public int port;
    public String hostName;
    public int gameMode;
    public int maxPlayers;
    public int spectatorLimit;
    public String password;
    public String sessionName;
    public byte[] payload;
    public Avatar opponentAvatar;
    /**
     * Guarded by connectLock; holds the one-shot task scheduled by startConnectTimer.
     */
    public Timer connectTimer;
    public final androidx.fragment.app.j_2 connectRunnable;
    /**
     * closeSocket sets its q flag when tearing down the main socket.
     */
    public androidx.lifecycle.M_2 receiveMessages = null;
    public Avatar2 skinInfo;
    /**
     * sessionId and serverPort are set from server replies and sent back in keep-alive, Disconnect
     * and ConnectAck2 packets.
     */
    public int sessionId;
    public int serverPort;
    // 1 = disconnected, 2 = connecting, 3 = connected
    public int state;
    /**
     * Main socket: write uses it for most packet types and as the fallback for the rest.
     */
    public DatagramSocket sendSocket;
    public InetAddress serverAddress;
    public Thread sendThread;
    /**
     * Opened by connectReliableSocket when a reply names a host other than serverAddress.
     */
    public DatagramSocket reliableSocket;
    public InetAddress reliableAddress;
    public Thread reliableThread;
    /**
     * Paired with reliableSocket; closeReliableSocket sets its q flag.
     */
    public androidx.lifecycle.M_2 receiveThread;
    public long lastPingTime;
    public final Object connectLock;

    /**
     * Starts disconnected (state 1) with no sockets; connectRunnable is built once here and reused
     * by every connect.
     */
    public UdpClient(GameClient gameClient) {
        new ArrayList<>();
        new ArrayList<>();
        new HashSet<>(Arrays.asList(new Integer[]{22, 20}));
        this.state = 1;
        this.sendSocket = null;
        this.serverAddress = null;
        this.sendThread = null;
        this.reliableSocket = null;
        this.reliableAddress = null;
        this.reliableThread = null;
        this.receiveThread = null;
        this.lastPingTime = 0;
        this.connectLock = new Object();
        this.connectRunnable = new androidx.fragment.app.j_2(this, 7);
        this.sessionName = "";
        this.sessionId = 0;
        long currentTimeMillis = System.currentTimeMillis();
        this.random = new Random(currentTimeMillis);
        this.serverPort = 0;
        this.clientId = 0;
        this.listener = gameClient;
    }

    // Packs the IPv4 address of the reliable (or else the main) server into a little-endian int.
    public static int ipToInt(UdpClient udpClient) {
        int result;
        synchronized (udpClient) {
            InetAddress inetAddress = udpClient.reliableAddress;
            if (inetAddress == null) {
                inetAddress = udpClient.serverAddress;
            }
            result = 0;
            if (inetAddress != null) {
                String hostAddress = inetAddress.getHostAddress();
                if (hostAddress != null) {
                    String[] parts = hostAddress.split("\\.");
                    if (parts.length >= 4) {
                        int[] octets = new int[parts.length];
                        for (int index = 0; index < parts.length; index++) {
                            octets[index] = Integer.parseInt(parts[index]);
                        }
                        // Only dotted text with at least four parts is packed, so IPv6 text or a
                        // missing address yields 0. Example: parts 1, 2, 3, 4 give 1 + 2*256 +
                        // 3*65536 + 4*16777216 = 67305985.
                        result = (octets[0] & 255) + (65280 & (octets[1] << 8)) + (16711680 & (octets[2] << 16)) + (-16777216 & (octets[3] << 24));
                    }
                }
            }
        }
        return result;
    }

    public static void onConnectResult(UdpClient udpClient, ConnectResult connectResultMessage) {
        synchronized (udpClient) {
            // The reply's timestamp becomes serverPort and its resultCode becomes sessionId.
            udpClient.serverPort = connectResultMessage.timestamp;
            udpClient.sessionId = connectResultMessage.resultCode;
            InetAddress inetAddress = udpClient.serverAddress;
            // A reliable socket is opened only when the main address is known and the reply names
            // a different host.
            if (!(inetAddress == null || inetAddress.getHostAddress().equals(connectResultMessage.message))) {
                udpClient.connectReliableSocket(connectResultMessage.message);
            }
        }
    }

    public static void onConnectResultExtended(UdpClient udpClient, ConnectResultExtended connectResultExtendedMessage) {
        synchronized (udpClient) {
            // Replies whose timestamp differs from this client's id are only logged and change
            // nothing.
            if (connectResultExtendedMessage.timestamp != udpClient.clientId) {
                AppLogger.log(Level.INFO, String.format("Ignoring %s message for client %d.", new Object[]{connectResultExtendedMessage.type.toString(), Integer.valueOf(connectResultExtendedMessage.timestamp)}));
            } else {
                if (connectResultExtendedMessage.status == ConnectStatus.SUCCESS) {
                    udpClient.serverPort = connectResultExtendedMessage.mapWidth;
                    udpClient.sessionId = connectResultExtendedMessage.playerCount;
                    // The pending reconnect task is cancelled before keep-alive starts and the
                    // state becomes 3.
                    udpClient.stopConnectTimer();
                    udpClient.startKeepAlive();
                    udpClient.setState(3);
                }
                // The reply is queued before any flush, so the listener sees it ahead of the
                // Disconnect that setState(1) adds.
                udpClient.listener.messageQueue.add(connectResultExtendedMessage);
                if (connectResultExtendedMessage.status != ConnectStatus.SUCCESS) {
                    udpClient.flush();
                }
            }
        }
    }

    public static void onRedirect(UdpClient udpClient, StatusMessage redirectMessage) {
        synchronized (udpClient) {
            // Matched on the message's count field against clientId.
            if (redirectMessage.count != udpClient.clientId) {
                AppLogger.log(Level.INFO, String.format("Ignoring %s message for client %d.", new Object[]{redirectMessage.type.toString(), Integer.valueOf(redirectMessage.timestamp)}));
            } else {
                InetAddress inetAddress = udpClient.serverAddress;
                // payload is cast to String and used as the host for the reliable socket.
                if (!(inetAddress == null || inetAddress.getHostAddress().equals((String) redirectMessage.payload))) {
                    udpClient.connectReliableSocket((String) redirectMessage.payload);
                }
            }
        }
    }

    public static void startConnectTimer(UdpClient udpClient) {
        synchronized (udpClient) {
            synchronized (udpClient.connectLock) {
                // Any earlier timer is cancelled first, so at most one reconnect task is pending,
                // and it runs once after 3000 ms. Locks are taken instance first, then
                // connectLock, the same order stopConnectTimer uses.
                udpClient.stopConnectTimer();
                udpClient.connectTimer = new Timer();
                udpClient.connectTimer.schedule(new ReconnectTask(udpClient, 6), 3000L);
            }
        }
    }

    /**
     * These PacketChannel getters return clientId, serverPort and sessionId under their interface
     * names; getPosition returns state.
     */
    @Override
    public final int available() {
        return this.clientId;
    }

    @Override
    public final synchronized void flush() {
        // The Disconnect is written first because write sends nothing once state leaves 3.
        // setState(1) at the end notifies the listener only if the state actually changed.
        write(Disconnect.encode(new PacketOutput(), this.sessionId, this.serverPort, this.clientId));
        stopConnectTimer();
        stopKeepAliveTimer();
        closeSocket();
        closeReliableSocket();
        setState(1);
    }

    @Override
    public final int getCount() {
        return this.serverPort;
    }

    @Override
    public final int getCapacity() {
        return this.sessionId;
    }

    @Override
    public final void write(byte[] data) {
        // Outside state 3 the data is dropped silently.
        if (this.state != 3) {
            return;
        }
        // data[0] must be a valid PacketType ordinal; this lookup sits outside the try, so an
        // empty array or an unknown first byte throws to the caller.
        PacketType packetType = PacketType.VALUES[data[0]];
        try {
            DatagramPacket datagramPacket = new DatagramPacket(data, data.length);
            int ordinal = packetType.ordinal();
            // These packet types prefer the reliable socket when it is connected.
            if (ordinal != 2 && ordinal != 8 && ordinal != 10 && ordinal != 80 && ordinal != 15 && ordinal != 16) {
                DatagramSocket datagramSocket = this.sendSocket;
                if (datagramSocket != null && datagramSocket.isConnected()) {
                    datagramSocket.send(datagramPacket);
                }
            } else {
                // Falls back to the main socket when no reliable socket is connected; if neither
                // is connected, the packet is dropped.
                DatagramSocket datagramSocket = this.reliableSocket;
                if (datagramSocket != null && datagramSocket.isConnected()) {
                    datagramSocket.send(datagramPacket);
                } else if (this.sendSocket != null && this.sendSocket.isConnected()) {
                    this.sendSocket.send(datagramPacket);
                }
            }
        } catch (Exception e) {
            // Send failures are caught here and never reach the caller.
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    @Override
    public final synchronized int getPosition() {
        return this.state;
    }

    public final synchronized boolean connect(String host, int port, GameClient gameClient, int gameMode, int maxPlayers, int spectatorLimit, String sessionName, Avatar2 skinInfo, String password, byte[] data, Avatar avatar, Avatar opponentAvatar, int widthHint, int heightHint) {
        String stateName;
        // A connected client is torn down first, so calling connect again reconnects with the new
        // parameters.
        if (getPosition() == 3) {
            flush();
        }
        // A connect already in progress is left alone and still reported as success.
        if (getPosition() == 2) {
            return true;
        }
        if (getPosition() != 1) {
            Level level = Level.WARNING;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("UDP Client was not disconnected. (");
            int value = getPosition();
            if (value == 1) {
                stateName = "DISCONNECTED";
            } else if (value == 2) {
                stateName = "CONNECTING";
            } else if (value == 3) {
                stateName = "CONNECTED";
            } else {
                throw null;
            }
            stringBuilder.append(stateName);
            stringBuilder.append(")");
            AppLogger.log(level, stringBuilder.toString());
            return false;
        }
        this.hostName = host;
        this.port = port;
        this.listener = gameClient;
        this.marker = (short) 69;
        this.gameMode = gameMode;
        this.maxPlayers = maxPlayers;
        this.spectatorLimit = spectatorLimit;
        this.sessionName = sessionName;
        this.skinInfo = skinInfo;
        // The payload is copied, so later changes to the caller's array do not affect it; data
        // must not be null.
        this.payload = Arrays.copyOf(data, data.length);
        this.password = password;
        this.avatar = avatar;
        this.opponentAvatar = opponentAvatar;
        this.widthHint = widthHint;
        this.heightHint = heightHint;
        // State moves to 2 before the thread starts, so a concurrent connect returns early instead
        // of starting a second thread.
        setState(2);
        new Thread(this.connectRunnable).start();
        return true;
    }

    public final synchronized void handleMessage(Disconnect disconnectMessage) {
        // Only a Disconnect whose reason equals clientId tears the connection down; the listener
        // then receives it after flush's own Disconnect notice.
        if (disconnectMessage.reason == this.clientId) {
            flush();
            this.listener.messageQueue.add(disconnectMessage);
        }
    }

    public final synchronized void connectReliableSocket(String host) {
        try {
            // The previous reliable socket and its receiver are stopped first, so at most one
            // exists at a time.
            closeReliableSocket();
            PacketOutput output = new PacketOutput();
            // The ConnectAck2 datagram is built from the current serverPort, sessionId and
            // clientId before the host is resolved.
            byte[] encodeConnectAck = ConnectAck2.encode(output, this.serverPort, this.sessionId, this.clientId);
            DatagramPacket datagramPacket = new DatagramPacket(encodeConnectAck, output.buffer.size());
            this.reliableAddress = InetAddress.getByName(host);
            this.reliableSocket = new DatagramSocket();
            this.reliableSocket.setReceiveBufferSize(65536);
            this.reliableSocket.setSendBufferSize(65536);
            // The reliable socket connects to the same port as the main connection, with 64 KiB
            // buffers, and the ack is the first datagram it sends.
            this.reliableSocket.connect(this.reliableAddress, this.port);
            this.reliableSocket.send(datagramPacket);
            // Each reliable socket gets its own new receiver and thread.
            this.receiveThread = new androidx.lifecycle.M_2(this, this.reliableSocket);
            this.reliableThread = new Thread(this.receiveThread);
            this.reliableThread.start();
        } catch (Exception e) {
            // Failures are logged only. write still falls back to sendSocket whenever
            // reliableSocket is null or not connected.
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    public final synchronized void setState(int state) {
        // Only real transitions act, and only entering state 1 posts a Disconnect to the listener,
        // so repeated flushes post at most one.
        if (this.state != state) {
            this.state = state;
            if (state == 1) {
                GameClient gameClient = this.listener;
                Disconnect disconnectMessage = new Disconnect();
                gameClient.messageQueue.add(disconnectMessage);
            }
        }
    }

    public final synchronized void startKeepAlive() {
        synchronized (this.keepAliveLock) {
            // Any running timer is cancelled first, so at most one keep-alive timer exists; the
            // new task fires at once and then every 1000 ms.
            stopKeepAliveTimer();
            if (this.keepAliveTimer == null) {
                this.keepAliveTimer = new Timer();
                this.keepAliveTimer.scheduleAtFixedRate(new KeepAliveTask(this), 0L, 1000L);
            }
        }
    }

    public final synchronized void stopConnectTimer() {
        try {
            synchronized (this.connectLock) {
                if (this.connectTimer != null) {
                    this.connectTimer.cancel();
                    this.connectTimer = null;
                }
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Exception in StopConnectTimer", e);
        }
    }

    public final synchronized void closeReliableSocket() {
        Exception exception;
        try {
            // The flag is set and the socket closed before the interrupt, because a thread blocked
            // in DatagramSocket.receive is released by the close, not by the interrupt.
            if (this.receiveThread != null) {
                this.receiveThread.q = true;
            }
            if (this.reliableSocket != null) {
                this.reliableSocket.close();
            }
            if (this.reliableThread != null) {
                this.reliableThread.interrupt();
                try {
                    // Waits at most 100 ms, and the thread reference is dropped whether or not the
                    // thread has ended.
                    this.reliableThread.join(100);
                } catch (Exception e) {
                    exception = e;
                    AppLogger.log(Level.SEVERE, exception.getMessage(), exception);
                }
                this.reliableThread = null;
            }
        } catch (Exception e2) {
            exception = e2;
            AppLogger.log(Level.SEVERE, "Exception occured while disconnecting socket.\n" + exception.toString());
        }
        // Fields are cleared even if teardown threw, so later calls see no reliable socket.
        this.reliableAddress = null;
        this.reliableSocket = null;
    }

    public final synchronized void stopKeepAliveTimer() {
        try {
            synchronized (this.keepAliveLock) {
                if (this.keepAliveTimer != null) {
                    this.keepAliveTimer.cancel();
                    this.keepAliveTimer = null;
                }
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Exception in StopKeepAliveTimer", e);
        }
    }

    /**
     * Tears down the main socket and its receiver the same way. It also clears serverAddress,
     * after which replies no longer open a reliable socket, because they require a known
     * serverAddress.
     */
    public final synchronized void closeSocket() {
        Exception exception;
        try {
            if (this.receiveMessages != null) {
                this.receiveMessages.q = true;
            }
            if (this.sendSocket != null) {
                this.sendSocket.close();
            }
            if (this.sendThread != null) {
                this.sendThread.interrupt();
                try {
                    this.sendThread.join(100);
                } catch (Exception e) {
                    exception = e;
                    AppLogger.log(Level.SEVERE, exception.getMessage(), exception);
                }
                this.sendThread = null;
            }
        } catch (Exception e2) {
            exception = e2;
            AppLogger.log(Level.SEVERE, "Exception occured while disconnecting socket.\n" + exception.toString());
        }
        this.sendSocket = null;
        this.serverAddress = null;
    }
}
