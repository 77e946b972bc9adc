package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import app.client.GameRoom;
import app.protocol.Endpoint;

import logging.AppLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import software.torrozo.orborous.application.MainActivity;

/**
 * Bluetooth host of a local game. start opens the RFCOMM listener (ConnectionThread role 1), which
 * gives every accepted client its own read thread (common.ActivityRunnable). Packets from clients
 * go to room; the room's packets for a remote client come back through sendTo. sockets maps a
 * client's session id to its socket once it has connected, threads maps a socket to its read
 * thread.
 */
public final class BluetoothServer extends MessageChannel {
    /** The adapter the listening socket is opened on. */
    public final BluetoothAdapter serverSocket;
    public final AtomicInteger counter;
    public final GameRoom room;
    public final ConcurrentHashMap<Integer, BluetoothSocket> sockets = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<BluetoothSocket, Thread> threads = new ConcurrentHashMap<>();
    public ConnectionThread acceptThread;
    public MainActivity activity;

    public BluetoothServer(BluetoothAdapter adapter, AtomicInteger counter, GameRoom room) {
        this.serverSocket = adapter;
        this.counter = counter;
        this.room = room;
    }

    /** Opens the listener and starts accepting. A failure is logged and leaves the server stopped. */
    public final void start(MainActivity activity) {
        this.activity = activity;
        try {
            this.acceptThread = new ConnectionThread(this);
            this.acceptThread.start();
        } catch (IOException e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /** Sends one message to a connected remote client; other endpoints are ignored. */
    public final void sendTo(byte[] data, Endpoint target) {
        if (data == null || target == null) {
            return;
        }
        BluetoothSocket socket = this.sockets.get(Integer.valueOf(target.sessionId));
        if (socket == null) {
            return;
        }
        try {
            OutputStream out = socket.getOutputStream();
            writeMessage(data, out);
        } catch (IOException e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /** Stops accepting, closes every client socket and waits briefly for the read threads. */
    public final void close() {
        synchronized (this) {
            this.stopped = true;
        }
        ConnectionThread accept = this.acceptThread;
        if (accept != null) {
            try {
                ((android.bluetooth.BluetoothServerSocket) accept.resource).close();
            } catch (IOException e) {
                AppLogger.log(Level.SEVERE, e.getMessage(), e);
            }
            accept.interrupt();
        }
        Iterator<BluetoothSocket> iterator = this.threads.keySet().iterator();
        while (iterator.hasNext()) {
            BluetoothSocket socket = iterator.next();
            try {
                socket.close();
            } catch (IOException e) {
                AppLogger.log(Level.SEVERE, e.getMessage(), e);
            }
            Thread thread = this.threads.remove(socket);
            if (thread != null) {
                thread.interrupt();
                try {
                    thread.join(250);
                } catch (InterruptedException ignored) {
                }
            }
        }
        this.sockets.clear();
    }
}
