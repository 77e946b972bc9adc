package common;

import android.bluetooth.BluetoothSocket;

import app.protocol.ConnectRequest;
import app.protocol.ConnectResult;
import app.protocol.Datagram;
import app.protocol.DatagramView;
import app.protocol.Disconnect;
import app.protocol.Endpoint;
import app.protocol.Packet;
import app.protocol.PacketOutput;
import app.protocol.PacketType;

import bluetooth.BluetoothServer;
import bluetooth.ConnectionCloseTask;
import bluetooth.MessageBuffer;
import bluetooth.MessageChannel;

import logging.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.logging.Level;

/**
 * Read loop of one Bluetooth client on the host. Each message is byte 0 the packet type, then for
 * the headed types a big-endian int (the client's session id), then the payload; the same framing
 * GameConnection.processIncoming reads for the local player. A connect request gets a session id
 * from the server's counter and a ConnectResult back; a disconnect drops the client shortly after
 * the room has seen it. A read error is treated as a disconnect of that client.
 */
public final class ActivityRunnable implements Runnable {
    public final BluetoothServer server;
    public final BluetoothSocket socket;
    public final MessageBuffer buffer = new MessageBuffer();
    public int sessionId = -1;

    public ActivityRunnable(BluetoothServer server, BluetoothSocket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("BTS Read");
        InputStream in;
        try {
            in = this.socket.getInputStream();
        } catch (IOException e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
            this.server.threads.remove(this.socket);
            return;
        }
        while (!this.server.stopped) {
            byte[] data;
            try {
                data = MessageChannel.readMessage(in, this.buffer);
            } catch (Exception e) {
                AppLogger.log(Level.INFO, "Bluetooth client read ended: " + e.getMessage());
                break;
            }
            try {
                handle(data);
            } catch (Exception e) {
                AppLogger.log(Level.SEVERE, "Error routing Bluetooth message. " + e.getMessage(), e);
            }
        }
        this.server.threads.remove(this.socket);
        try {
            this.socket.close();
        } catch (IOException e) {
            AppLogger.log(Level.FINE, "Bluetooth client close failed: " + e.getMessage());
        }
        if (this.sessionId != -1 && this.server.sockets.remove(Integer.valueOf(this.sessionId)) != null && !this.server.stopped) {
            Disconnect lost = new Disconnect();
            lost.timestamp = this.sessionId;
            this.server.room.send(lost);
        }
    }

    private void handle(byte[] data) {
        int tag = data[0];
        int header = 0;
        int start = 1;
        if (tag == 2 || tag == 8 || tag == 6 || tag == 7 || tag == 10 || tag == 15 || tag == 40
                || tag == 56 || tag == 43 || tag == 4 || tag == 55 || tag == 16 || tag == 80) {
            header = ((data[1] << 24) & 0xff000000) + ((data[2] << 16) & 0x00ff0000) + ((data[3] << 8) & 0x0000ff00) + (data[4] & 0xff);
            start = 5;
        }
        byte[] payload = new byte[data.length - start];
        System.arraycopy(data, start, payload, 0, payload.length);
        Datagram datagram = (tag == 3 || tag == 6 || tag == 80) ? new DatagramView(payload, tag, header) : new Datagram(payload, tag, header);
        Packet packet = Packet.create(PacketType.VALUES[tag]);
        boolean ok = packet.type == PacketType.PLAYER_SESSION_STATS_UPDATE_INTERNAL || packet.type == PacketType.PLAYER_WS_ACCOUNT_UPDATE_INTERNAL
                || packet.type == PacketType.CONNECT_REQUEST ? packet.readAlternate(datagram) : packet.read(datagram);
        if (!ok) {
            return;
        }
        if (packet.type == PacketType.CONNECT_REQUEST) {
            ConnectRequest request = (ConnectRequest) packet;
            Endpoint endpoint = (Endpoint) request.data.endpoint;
            endpoint.sessionId = this.server.counter.getAndIncrement();
            endpoint.playerId = this.server.counter.getAndIncrement();
            endpoint.port = request.requestId;
            endpoint.version = request.protocolVersion;
            this.sessionId = endpoint.sessionId;
            this.server.sockets.put(Integer.valueOf(endpoint.sessionId), this.socket);
            this.server.room.send(request);
            this.server.sendTo(ConnectResult.encode(new PacketOutput(), endpoint.port, endpoint.playerId, endpoint.sessionId), endpoint);
            return;
        }
        this.server.room.send(packet);
        if (packet.type == PacketType.DISCONNECT) {
            // The room has seen the disconnect; the socket goes once its last packets are out.
            new Timer(true).schedule(new ConnectionCloseTask(this.server, (Disconnect) packet), 500L);
        }
    }
}
