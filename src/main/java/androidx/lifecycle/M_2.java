package androidx.lifecycle;

import app.protocol.ConnectResult;
import app.protocol.ConnectResultExtended;
import app.protocol.Datagram;
import app.protocol.DatagramView;
import app.protocol.Disconnect;
import app.protocol.StatusMessage;
import app.protocol.UdpClient;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.logging.Level;
import logging.AppLogger;

/**
 * The game's own UDP receive loop (the original build placed it under this library name), one per
 * socket of a UdpClient. Each datagram is one packet: a type byte (the PacketType ordinal), a
 * 4-byte big-endian header int for every type except those written with Packet.writeHeader alone
 * (TOP_SCORES, GAME_UPDATE, ENTER_GAME_RESULT, PLAYER_SESSION_STATS_UPDATE_INTERNAL, GAME_DATA),
 * then the body. Connection packets go to the UdpClient handlers, the rest to the game client.
 * q stops the loop; the owner closes the socket to end a blocked receive.
 */
public final class M_2 implements Runnable {
    public final UdpClient client;
    public final DatagramSocket socket;
    public volatile boolean q = false;

    public M_2(UdpClient client, DatagramSocket socket) {
        this.client = client;
        this.socket = socket;
    }

    public static boolean hasHeaderInt(int type) {
        return type != 20 && type != 22 && type != 41 && type != 42 && type != 75;
    }

    @Override
    public final void run() {
        byte[] buffer = new byte[65536];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!this.q) {
            try {
                packet.setLength(buffer.length);
                this.socket.receive(packet);
                if (this.q) {
                    break;
                }
                this.client.lastPingTime = System.currentTimeMillis();
                dispatch(Arrays.copyOf(buffer, packet.getLength()));
            } catch (Exception e) {
                if (this.q || this.socket.isClosed()) {
                    break;
                }
                AppLogger.log(Level.SEVERE, "Failed to receive message.", e);
            }
        }
    }

    public final void dispatch(byte[] data) {
        if (data.length < 1) {
            return;
        }
        int type = data[0] & 255;
        int start = 1;
        int header = 0;
        if (hasHeaderInt(type)) {
            if (data.length < 5) {
                return;
            }
            header = ((data[1] & 255) << 24) | ((data[2] & 255) << 16) | ((data[3] & 255) << 8) | (data[4] & 255);
            start = 5;
        }
        byte[] body = Arrays.copyOfRange(data, start, data.length);
        Datagram datagram = type == 3 || type == 6 || type == 80 ? new DatagramView(body, type, header) : new Datagram(body, type, header);
        switch (type) {
            case 1: {
                ConnectResultExtended result = new ConnectResultExtended();
                if (result.read(datagram)) {
                    UdpClient.onConnectResultExtended(this.client, result);
                }
                return;
            }
            case 7: {
                Disconnect disconnect = new Disconnect();
                if (disconnect.read(datagram)) {
                    this.client.handleMessage(disconnect);
                }
                return;
            }
            case 14: {
                StatusMessage redirect = new StatusMessage();
                if (redirect.read(datagram)) {
                    UdpClient.onRedirect(this.client, redirect);
                }
                return;
            }
            case 81: {
                ConnectResult result = new ConnectResult();
                if (result.read(datagram)) {
                    UdpClient.onConnectResult(this.client, result);
                }
                return;
            }
            default:
                this.client.listener.enqueueMessage(datagram);
        }
    }
}
