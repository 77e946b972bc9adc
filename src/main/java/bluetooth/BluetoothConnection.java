/*
 * Holds the client side of a Bluetooth game session: the socket streams filled in by a
 * ConnectionThread, the two session ids and a connection state, all exposed through the
 * PacketChannel interface. The reader thread calls applyStatus and applySessionMessage under this
 * object's lock to record ids sent by the server and pass results to the GameClient's message
 * queue. write frames data through the inherited size-prefixed writer, which drops output once
 * stopped is set. disconnect shuts down the reader thread and queues a Disconnect. flush sends a
 * Disconnect packet when connected and schedules a ReconnectTask 250 ms later.
 */
package bluetooth;

import sensor.ReconnectTask;

import app.ui2.ToastRunnable;

import ads.GameSettings;

import app.client.CacheStats;
import app.client.GameClient;

import app.protocol.ConnectAck2;
import app.protocol.ConnectResult;
import app.protocol.ConnectResultExtended;
import app.protocol.ConnectStatus;
import app.protocol.Disconnect;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import logging.AppLogger;

import software.torrozo.orborous.application.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Timer;
import java.util.logging.Level;

public final class BluetoothConnection extends MessageChannel implements PacketChannel
{
    //access to attribute should be synchronized
    public int remoteId = 0;

    //access to attribute should be synchronized
    public int localId = 0;

    //access to attribute should be synchronized; 1 while not connected, 3 once connected
    public int state = 1;

    public final BluetoothAdapter adapter;

    /** Bluetooth server device. */
    public final BluetoothDevice device;

    public final GameClient handler;

    public final MainActivity context;

    /** Thread opening the Bluetooth connection. */
    public ConnectionThread connectThread = null;

    /** Packet write stream. */
    public OutputStream os = null;

    /** Packet read stream. */
    public InputStream is = null;

    /** Cached buffer for reading messages. Not thread-safe. */
    public final MessageBuffer mBuf = new MessageBuffer();

    /**
     * Set by flush so that later flush calls return early instead of scheduling another
     * ReconnectTask.
     */
    public boolean reconnecting = false;

    public BluetoothConnection(BluetoothAdapter adapter, BluetoothDevice device, MainActivity context, GameClient handler)
    {
        this.adapter = adapter;
        this.device = device;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Handles packet 81 for the reader thread. It stores timestamp as remoteId and resultCode as
     * localId, acknowledges with a ConnectAck2 carrying both ids, then asks the activity to send a
     * match request built from the settings' request queue. Holding the lock keeps the written ack
     * consistent with the stored id pair.
     */
    public static void applyStatus(BluetoothConnection connection, ConnectResult result)
    {
        synchronized (connection)
        {
            connection.remoteId = result.timestamp;
            connection.localId = result.resultCode;
            connection.write(ConnectAck2.encode(new PacketOutput(), connection.remoteId, connection.localId, 1));

            MainActivity c = (MainActivity)connection.context;
            GameSettings settings = c.settings;
            c.sendMatchRequest(new CacheStats((CacheStats) settings.requestQueue.sequenceCounter), new HashSet<>(settings.requestQueue.currentRequests), c.restartCount, c.lastSwitchTime, c.switchCount, c.lastPauseTime);
        }
    }

    /**
     * Handles packet 1. Only results whose timestamp is 1 are applied; any other value is logged
     * and dropped. For example, status SUCCESS with mapWidth 12 and playerCount 4 sets remoteId 12
     * and localId 4 and queues the result. Any other status queues the result and then
     * disconnects.
     */
    public static void applySessionMessage(BluetoothConnection connection, ConnectResultExtended result)
    {
        synchronized (connection)
        {
            if (result.timestamp != 1)
            {
                AppLogger.log(Level.INFO, String.format("Ignoring %s message for client %d.", result.type.toString(), Integer.valueOf(result.timestamp)));
            }
            else
            {
                ConnectStatus status = result.status;
                if (status == ConnectStatus.SUCCESS)
                {
                    connection.remoteId = result.mapWidth;
                    connection.localId = result.playerCount;
                }

                connection.handler.messageQueue.add(result);

                // Queuing comes first, so the handler receives the failure result before the
                // Disconnect that disconnect adds.
                if (result.status != ConnectStatus.SUCCESS)
                    connection.disconnect();
            }
        }
    }

    /**
     * Sets stopped so that writeMessage refuses output and the reader loop exits. It closes the
     * reader's socket so a blocked connect or read is aborted, interrupts the thread and waits up
     * to 500 ms. It then resets state to 1, queues a Disconnect and shows toast 5 on the UI
     * thread.
     */
    public final synchronized void disconnect()
    {
        stopped = true;

        if (connectThread != null)
        {
            try
            {
                ((BluetoothSocket)connectThread.resource).close();
            }
            catch (IOException ignored){}

            connectThread.interrupt();
            try
            {
                connectThread.join(500);
            }
            catch (Exception ignored){}

            connectThread = null;
        }

        state = 1;
        handler.messageQueue.add(new Disconnect());

        MainActivity c = (MainActivity)context;
        c.connectState = 2;
        c.runOnUiThread(new ToastRunnable(c, 5));
    }

    /**
     * The PacketChannel getters map onto fields here: position is the state, capacity is the local
     * id and count is the remote id.
     */
    @Override
    public final synchronized int getPosition()
    {
        return state;
    }

    @Override
    public final int getCapacity()
    {
        return localId;
    }

    @Override
    public final int getCount()
    {
        return remoteId;
    }

    @Override
    public final int available()
    {
        return 1;
    }

    /**
     * os is read into a local once, so the null check and the write use the same stream. Until the
     * reader thread connects and sets os, writes are skipped.
     */
    @Override
    public final void write(byte[] data)
    {
        OutputStream os = this.os;
        if (os != null)
            writeMessage(data, os);
    }

    /**
     * Starts a reconnect and is called by the reader when packet 7 arrives. It does nothing while
     * disconnected (state 1) or already reconnecting. When connected (state 3) it first sends a
     * Disconnect packet, then schedules ReconnectTask on a new Timer.
     */
    @Override
    public final synchronized void flush()
    {
        if (reconnecting || state == 1)
            return;

        if (state == 3)
        {
            write(Disconnect.encode(new PacketOutput(), localId, remoteId, 1));
        }

        reconnecting = true;
        new Timer().schedule(new ReconnectTask(this, 5), 250);
    }
}
