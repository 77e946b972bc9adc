/*
 * A timer task that sends one keep-alive datagram per run and disconnects the client after
 * repeated failures. Each run holds the client's monitor, so it never interleaves with UdpClient's
 * synchronized methods. Runs alternate between sockets. missedCount resets on any successful send
 * and grows on each tick that sends nothing or throws. More than five misses in a row call
 * client.flush.
 */
package app.protocol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.TimerTask;
import java.util.logging.Level;
import logging.AppLogger;

public final class KeepAliveTask extends TimerTask {
    public final UdpClient client;
    public int tickCount = 0;
    public int missedCount = 0;
    public final PacketOutput writer = new PacketOutput();

    public KeepAliveTask(UdpClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        synchronized (this.client) {
            DatagramSocket socket;
            try {
                tickCount++;
                int ipToInt = UdpClient.ipToInt(this.client);
                PacketOutput output = this.writer;
                UdpClient udpClient = this.client;
                byte[] encodeKeepAlive = KeepAlivePacket.encodeKeepAlive(output, udpClient.serverPort, udpClient.sessionId, ipToInt);
                // The writer field is reused on every tick, and the datagram length is taken from
                // its buffer size rather than from the array.
                DatagramPacket datagramPacket = new DatagramPacket(encodeKeepAlive, this.writer.buffer.size());
                socket = this.client.sendSocket;
                boolean sent;
                // Odd ticks go over the main socket, even ticks over the reliable one (or the main one if there is none).
                if (this.tickCount % 2 == 1 && socket != null && socket.isConnected()) {
                    socket.send(datagramPacket);
                    sent = true;
                } else {
                    sent = false;
                }
                UdpClient current = this.client;
                socket = current.reliableSocket;
                if (socket == null) {
                    socket = current.sendSocket;
                }
                if (this.tickCount % 2 == 0 && socket != null && socket.isConnected()) {
                    socket.send(datagramPacket);
                    sent = true;
                }
                if (sent) {
                    this.missedCount = 0;
                } else {
                    this.missedCount++;
                }
            } catch (IOException e) {
                // Only the first failure after a successful send closes both sockets; later ticks
                // keep counting misses until the threshold is reached.
                if (this.missedCount == 0) {
                    socket = this.client.sendSocket;
                    if (socket != null) {
                        socket.close();
                    }
                    socket = this.client.reliableSocket;
                    if (socket != null) {
                        socket.close();
                    }
                }
                this.missedCount++;
                AppLogger.log(Level.SEVERE, "FAILED TO SEND KEEP ALIVE", e);
            } catch (Exception e) {
                this.missedCount++;
            }
            // With a run every second, six missed ticks in a row (missedCount 6) trigger flush,
            // which also cancels this timer; java.util.Timer allows cancel from one of its own
            // tasks.
            if (this.missedCount > 5) {
                this.client.flush();
            }
        }
    }
}
