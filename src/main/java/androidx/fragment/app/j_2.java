package androidx.fragment.app;

import app.protocol.ConnectRequest;
import app.protocol.PacketOutput;
import app.protocol.UdpClient;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Level;
import logging.AppLogger;

/**
 * The game's own UDP connect task (the original build placed it under this library name). Mode 7
 * opens the client's main socket to hostName:port, starts its receive loop, sends CONNECT_REQUEST
 * with a fresh client id and starts the connect timeout. A failure ends in flush, which queues a
 * Disconnect for the game client.
 */
public final class j_2 implements Runnable {
    public final Object target;
    public final int mode;

    public j_2(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.mode != 7) {
            return;
        }
        UdpClient client = (UdpClient) this.target;
        try {
            InetAddress address = InetAddress.getByName(client.hostName);
            synchronized (client) {
                if (client.getPosition() != 2) {
                    return;
                }
                client.clientId = client.random.nextInt(Integer.MAX_VALUE);
                client.serverAddress = address;
                client.sendSocket = new DatagramSocket();
                client.sendSocket.setReceiveBufferSize(65536);
                client.sendSocket.setSendBufferSize(65536);
                client.sendSocket.connect(address, client.port);
                client.receiveMessages = new androidx.lifecycle.M_2(client, client.sendSocket);
                client.sendThread = new Thread(client.receiveMessages);
                client.sendThread.start();
                // The request goes straight to the socket: write sends only once connected.
                byte[] request = ConnectRequest.encode(new PacketOutput(), client.clientId, client.gameMode, client.maxPlayers, client.spectatorLimit, client.sessionName, client.skinInfo, client.marker, client.password, client.payload, client.avatar, client.opponentAvatar, client.widthHint, client.heightHint);
                client.sendSocket.send(new DatagramPacket(request, request.length));
                UdpClient.startConnectTimer(client);
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Failed to connect to " + client.hostName + ":" + client.port, e);
            client.flush();
        }
    }
}
