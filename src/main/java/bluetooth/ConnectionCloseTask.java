/*
 * Timer task that closes one server-side client connection. It removes the socket keyed by the
 * Disconnect message's timestamp from the server's socket map and closes it. It then removes that
 * socket's read thread from the thread map, interrupts it and waits up to 250 ms for it to end.
 */
package bluetooth;

import android.bluetooth.BluetoothSocket;

import app.protocol.Disconnect;

import logging.AppLogger;

import java.io.IOException;
import java.util.TimerTask;
import java.util.logging.Level;

public final class ConnectionCloseTask extends TimerTask
{
    public final BluetoothServer server;
    public final Disconnect message;

    public ConnectionCloseTask(BluetoothServer server, Disconnect message)
    {
        this.server = server;
        this.message = message;
    }

    @Override
    public final void run()
    {
        final BluetoothServer s = server;

        // The socket is removed before it is closed, so a second task for the same id finds
        // nothing and returns.
        final BluetoothSocket clientSocket = (BluetoothSocket) s.sockets.remove(Integer.valueOf(message.timestamp));
        if (clientSocket == null)
            return;

        try
        {
            // Closing the socket before interrupting aborts the read thread's blocking read.
            clientSocket.close();
        }
        catch (IOException e)
        {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }

        final Thread clientSocketThread = (Thread) s.threads.remove(clientSocket);
        if (clientSocketThread != null)
        {
            clientSocketThread.interrupt();
            try
            {
                clientSocketThread.join(250);
            }
            catch (InterruptedException ignored){}
        }
    }
}
