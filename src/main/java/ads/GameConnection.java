/*
 * Bridges game packets between a local game room, a local game client and a Bluetooth server, and
 * can also act as a plain text cursor. Outgoing bytes from sendTo and sendToAll are fed back into
 * processIncoming when the target's sessionId equals the client's channel count. They are also
 * handed to the Bluetooth server whenever one is set. processIncoming reads a leading tag byte and
 * an optional four-byte big-endian number, then either hands a Packet to the room on the direct
 * path or queues a Datagram on the client. Handshake results are stored in three int fields that
 * getCount, getCapacity and available report back.
 */
package ads;

import app.client.GameClient;
import app.client.GameRoom;
import logging.AppLogger;
import app.protocol.ConnectAck2;
import app.protocol.ConnectRequest;
import app.protocol.ConnectResult;
import app.protocol.ConnectResultExtended;
import app.protocol.ConnectStatus;
import app.protocol.Datagram;
import app.protocol.DatagramView;
import app.protocol.Endpoint;
import app.protocol.Packet;
import app.protocol.PacketBroadcaster;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;
import app.protocol.PacketType;
import bluetooth.BluetoothServer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

public final class GameConnection implements PacketChannel, PacketBroadcaster {

    /** The message listener for this connection. */
    public Object listener;

    /**
     * Cast to GameClient by the packet paths; when null, the client branch of processIncoming and
     * the loop-back in sendTo are skipped.
     */
    public Object game;
    /**
     * Cast to AtomicInteger in handleConnectRequest, which takes two values from it per request.
     */
    public Object sequenceCounter;
    /**
     * Reported by getCount and set by either handshake result; readChar and hasRemaining use it as
     * the character index.
     */
    public int sessionId;
    public int sessionKey;
    /**
     * Reported by available; in text use it is the number of trailing characters that hasRemaining
     * leaves out.
     */
    public int serverTime;
    /**
     * Cast to BluetoothServer by sendTo and sendToAll, or to StringBuilder by appendChar; when
     * null, nothing is forwarded over Bluetooth.
     */
    public Object chatListener;

    public GameConnection(AtomicInteger sequenceCounter) {
        this.listener = null;
        this.game = null;
        this.chatListener = null;
        this.sessionId = 0;
        this.sessionKey = 0;
        this.serverTime = 0;
        this.sequenceCounter = sequenceCounter;
    }

    @Override
    public int available() {
        return this.serverTime;
    }

    @Override
    public synchronized void flush() {}

    @Override
    public int getCount() {
        return sessionId;
    }

    @Override
    public int getCapacity() {
        return sessionKey;
    }

    @Override
    public void sendToAll(byte[] b, Iterable targets) {
        // Each target gets its own loop-back check and Bluetooth send, so a target matching the
        // local client receives the bytes by both routes when a server is set.
        for (Endpoint ep : (Iterable<Endpoint>) targets) {
            GameClient gameClient = (GameClient) this.game;
            if (gameClient != null && ep.sessionId == gameClient.channel.getCount()) {
                processIncoming(b, false);
            }
            BluetoothServer bluetoothServer = (BluetoothServer) this.chatListener;
            if (bluetoothServer != null) {
                bluetoothServer.sendTo(b, ep);
            }
        }
    }

    @Override
    public void sendTo(byte[] b, Endpoint target) {
        GameClient gameClient = (GameClient) this.game;
        if (gameClient != null && target.sessionId == gameClient.channel.getCount()) {
            processIncoming(b, false);
        }
        BluetoothServer bluetoothServer = (BluetoothServer) this.chatListener;
        if (bluetoothServer != null) {
            bluetoothServer.sendTo(b, target);
        }
    }

    @Override
    public void write(byte[] b) {
        // Bytes are dropped when no room is set; otherwise they take the direct path of
        // processIncoming.
        if (((GameRoom) this.listener) != null) {
            processIncoming(b, true);
        }
    }

    @Override
    public synchronized int getPosition() {
        // A fixed value that does not follow any written data.
        return 3;
    }

    public void handleConnectRequest(ConnectRequest cReq) {
        Endpoint ep = cReq.data.endpoint;
        AtomicInteger sequenceCounter = (AtomicInteger) this.sequenceCounter;
        // Each request takes two consecutive numbers: a counter at 5 gives sessionId 5 and
        // playerId 6, and leaves 7 for the next request.
        ep.sessionId = sequenceCounter.getAndIncrement();
        ep.playerId = sequenceCounter.getAndIncrement();
        ep.port = cReq.requestId;
        ep.version = cReq.protocolVersion;
        ((GameRoom) this.listener).send(cReq);
        PacketOutput po = new PacketOutput();
        // The encoded reply carries the request id and both new numbers, and it is fed back
        // through processIncoming as direct input.
        processIncoming(ConnectResult.encode(po, ep.port, ep.playerId, ep.sessionId), true);
    }

    public synchronized void handleConnectResponse(ConnectResult cRes) {
        // The fields are crossed over: the result's timestamp becomes sessionId, its resultCode
        // becomes sessionKey and its sessionId becomes serverTime. The ack below echoes the three
        // stored values.
        sessionId = cRes.timestamp;
        sessionKey = cRes.resultCode;
        serverTime = cRes.sessionId;
        ConnectAck2 ca2 = new ConnectAck2();
        ca2.timestamp = sessionId;
        ca2.roomId = sessionKey;
        ca2.playerId = serverTime;
        // The ack's wrapper carries tag 80 and the stored timestamp, with no payload bytes.
        ca2.wrapper = new DatagramView(null, (byte) 80, ca2.timestamp);
        ((GameRoom) listener).send(ca2);
    }

    public void processIncoming(byte[] data, boolean direct) {
        try
        {
            // Empty or too short input throws inside this try and is logged by the catch below,
            // and nothing is delivered.
            int len = data.length;
            byte tag = data[0];
            if (direct && ((GameRoom) this.listener) != null) {
                if (tag == 2 || tag == 8 || tag == 6 || tag == 7 || tag == 10 || tag == 15 || tag == 40
                        || tag == 56 || tag == 43 || tag == 4 || tag == 55 || tag == 16) {
                    // Bytes 1 to 4 form a big-endian int, and each mask stops a byte's sign
                    // extension from spilling into higher bits. For example, 00 00 01 02 gives
                    // 258, and the payload starts at index 5.
                    int i = ((data[1] << 24) & -16777216) + ((data[2] << 16) & 16711680) + ((data[3] << 8) & 65280) + (data[4] & 255);
                    int b2Size = len - 5;
                    byte[] b2 = new byte[b2Size];
                    System.arraycopy(data, 5, b2, 0, b2Size);
                    Datagram dv;
                    if (tag == 3 || tag == 6 || tag == 80) {
                        dv = new DatagramView(b2, tag, i);
                    } else {
                        dv = new Datagram(b2, tag, i);
                    }
                    Packet p = Packet.create(PacketType.VALUES[tag]);
                    if (p.type == PacketType.PLAYER_SESSION_STATS_UPDATE_INTERNAL ||
                            p.type == PacketType.PLAYER_WS_ACCOUNT_UPDATE_INTERNAL ||
                            p.type == PacketType.CONNECT_REQUEST) {
                        p.readAlternate(dv);
                    } else {
                        p.read(dv);
                    }
                    // A connect request goes to handleConnectRequest, which forwards it to the
                    // room itself and then replies, so the generic send below is skipped.
                    if (p.type == PacketType.CONNECT_REQUEST) {
                        handleConnectRequest((ConnectRequest) p);
                        return;
                    }
                    ((GameRoom) this.listener).send(p);
                    return;
                }
            }
            // Reached when direct is false, when no room is set, or when the tag is not one of the
            // direct tags.
            if (((GameClient) this.game) != null) {
                // Only tags that GameClient.isQueuedType accepts, plus tag 22, reach the client;
                // all other tags are dropped.
                if (!(GameClient.isQueuedType(tag) || tag == 22)) {
                    return;
                }
                int i;
                int i2;
                // Tags 11, 81, 15, 1 and 8 carry a four-byte number after the tag, so their
                // payload starts at index 5. Any other tag has only the tag byte, the number 0 and
                // a payload starting at index 1.
                if (tag != 11 && tag != 81 && tag != 15 && tag != 1 && tag != 8) {
                    i2 = 1;
                    i = 0;
                } else {
                    i = ((data[1] << 24) & -16777216) + ((data[2] << 16) & 16711680) + ((data[3] << 8) & 65280) + (data[4] & 255);
                    i2 = 5;
                }
                int b2Size2 = len - i2;
                byte[] b2 = new byte[b2Size2];
                System.arraycopy(data, i2, b2, 0, b2Size2);
                Datagram dv = new Datagram(b2, tag, i);
                if (tag == 81) {
                    ConnectResult cr = new ConnectResult();
                    if (cr.read(dv)) {
                        handleConnectResponse(cr);
                    }
                } else if (tag == 1) {
                    ConnectResultExtended cre = new ConnectResultExtended();
                    if (cre.read(dv)) {
                        // Locks the same monitor as handleConnectResponse, so the two never write
                        // the session fields at the same time.
                        synchronized (this) {
                            ConnectStatus status = cre.status;
                            if (status == ConnectStatus.SUCCESS) {
                                this.sessionId = cre.mapWidth;
                                this.sessionKey = cre.playerCount;
                            }
                            // A failed status disconnects the client, but the result is queued
                            // below in either case.
                            if (status != ConnectStatus.SUCCESS) {
                                ((GameClient) this.game).disconnect();
                            }
                            ((GameClient) this.game).messageQueue.add(cre);
                        }
                    }
                } else {
                    ((GameClient) this.game).enqueueMessage(dv);
                }
            }
        }
        catch (Exception e)
        {
            // Every failure in parsing or delivery is logged and swallowed, so callers get no
            // signal.
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    // The methods below reuse the fields as a text cursor and a buffer slot.
    public char readChar() {
        // Reads listener as a String at index sessionId; this throws if listener holds any other
        // type.
        return ((String) this.listener).charAt(this.sessionId);
    }

    public boolean hasRemaining() {
        // True while sessionId is before the last serverTime characters. For "abcde" with
        // serverTime 2, index 2 gives true and index 3 gives false.
        return this.sessionId < ((String) this.listener).length() - this.serverTime;
    }

    public void appendChar(char c) {
        ((StringBuilder) this.chatListener).append(c);
    }

    /**
     * Leaves every field at null or 0, so callers must set each field a method casts before
     * calling that method.
     */
    public GameConnection() {}
}
