/*
 * Runs one of three jobs chosen by the constructor through role; resource and target hold the
 * objects that job needs. Role 0 connects an RFCOMM client socket, retrying once with a fresh
 * socket after 500 ms. It then gives the socket's streams to the BluetoothConnection and loops
 * reading size-prefixed messages, stripping an optional sequence-number header and sending each
 * packet to the connection, the UI thread or the GameClient queue. Role 1 accepts incoming sockets
 * and starts a read thread for each, recorded in the server's thread map. Role 2 posts a stack
 * trace as a form-encoded JSON payload to a remote logging endpoint.
 */
package bluetooth;

import common.ActivityRunnable;

import app.ui2.TaskRunnable;
import app.ui2.ToastRunnable;

import ads.DisplayUtils;

import app.client.CacheEntry;

import app.protocol.ConnectResult;
import app.protocol.ConnectResultExtended;
import app.protocol.Datagram;
import app.protocol.PacketInput;
import app.protocol.PacketType;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.internal.dynamicloading.DexLoadErrorReporter;

import logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

import software.torrozo.orborous.application.MainActivity;

/**
 * A thread with one of three roles:
 * 0. Bluetooth client thread. Connects to the server and reads the received packets.
 * 1. Bluetooth server accept thread. Accepts client connections and starts a thread for each.
 * 2. Error report thread. Posts a stack trace to the Audience Network logging endpoint.
 */
public final class ConnectionThread extends Thread
{
    /**
     * 0 is the client, 1 is server accept and 2 is the error report; run reads it once to pick a
     * branch.
     */
    public final int role;
    /**
     * Holds a socket, a server socket or a Context, depending on role. It is volatile because role
     * 0 swaps in the retry socket while disconnect, on another thread, reads it to close the
     * socket.
     */
    public volatile Object resource;
    /**
     * Holds the BluetoothConnection, the BluetoothServer or the stack-trace string, depending on
     * role.
     */
    public final Object target;

    /**
     * Bluetooth server accept thread.
     */
    public ConnectionThread(BluetoothServer server) throws IOException
    {
        this.role = 1;
        UUID uuid = DisplayUtils.APP_UUID;
        this.target = server;
        // The listening socket is opened here, so a failure reaches the creator as an IOException
        // rather than surfacing inside run.
        this.resource = server.serverSocket.listenUsingRfcommWithServiceRecord("ORBOROUS", uuid);
    }

    /**
     * Bluetooth client connect and packet read thread.
     * @param connection Connection struct to receive associated packets.
     */
    public ConnectionThread(BluetoothConnection connection, BluetoothDevice user_device) throws IOException
    {
        this.role = 0;
        UUID uuid = DisplayUtils.APP_UUID;
        this.target = connection;
        // The socket is only created here; the blocking connect happens in run.
        this.resource = user_device.createRfcommSocketToServiceRecord(uuid);
    }

    /**
     * Error report thread.
     */
    public ConnectionThread(Context context, String stack) {
        this.role = 2;
        this.resource = context;
        // For role 2 the Context goes in resource and the stack text in target.
        this.target = stack;
    }


    @Override
    public final void run()
    {
        switch (role) {
            case 0:
                final BluetoothSocket bluetoothSocket = (BluetoothSocket) resource;
                Thread.currentThread().setName("BTC");
                final BluetoothConnection connection = (BluetoothConnection)target;
                byte[] packet;
                try
                {
                    // Blocks until connected or failed; disconnect on another thread can abort it
                    // by closing resource.
                    bluetoothSocket.connect();
                    //successfully connected

                    try
                    {
                        // The streams are published before state becomes 3, so another thread's
                        // write sees either null, and is skipped, or a connected stream.
                        connection.os = bluetoothSocket.getOutputStream();
                        connection.is = bluetoothSocket.getInputStream();
                    }
                    catch (IOException ioEx)
                    {
                        AppLogger.log(Level.SEVERE, ioEx.getMessage(), ioEx);
                        try
                        {
                            bluetoothSocket.close();
                        }
                        catch (IOException ex3)
                        {
                        }
                        // Returns without setting state 3, so the connection stays at state 1.
                        return;
                    }
                }
                catch (IOException ioEx)
                {
                    AppLogger.log(Level.SEVERE, ioEx.getMessage(), ioEx);
                    try
                    {
                        bluetoothSocket.close();
                    }
                    catch (IOException ignored1)
                    {
                    }

                    //Perform one more connection attempt
                    try
                    {
                        // Pauses before the single retry.
                        Thread.sleep(500);
                    }
                    catch (InterruptedException ignored2)
                    {
                    }
                    // Starts as the closed socket, so the catch below still has something to close
                    // if creating the new socket throws.
                    BluetoothSocket retrySocket = bluetoothSocket;
                    try
                    {
                        // A closed socket cannot connect again, so the retry uses a new one.
                        retrySocket = bluetoothSocket.getRemoteDevice().createRfcommSocketToServiceRecord(DisplayUtils.APP_UUID);
                        // disconnect() closes resource, so it now names the new socket.
                        resource = retrySocket;
                        retrySocket.connect();
                    }
                    catch (IOException ioEx2)
                    {
                        try
                        {
                            retrySocket.close();
                        }
                        catch (IOException ex3)
                        {
                        }
                        // A second connect failure ends the thread without logging.
                        return;
                    }
                    try
                    {
                        connection.os = retrySocket.getOutputStream();
                        connection.is = retrySocket.getInputStream();
                    }
                    catch (IOException ioEx2)
                    {
                        AppLogger.log(Level.SEVERE, ioEx2.getMessage(), ioEx2);
                        try
                        {
                            retrySocket.close();
                        }
                        catch (IOException ex3)
                        {
                        }
                        return;
                    }
                }

                // State 3 lets flush send a Disconnect packet before reconnecting. The activity's
                // permission-request flags are then cleared and toast 4 is shown.
                connection.state = 3;

                final MainActivity c = (MainActivity) connection.context;
                c.hostPermissionRequested = false;
                c.localPermissionRequested = false;
                c.runOnUiThread(new ToastRunnable(c, 4));

                // Runs until disconnect sets stopped; a read failure also calls disconnect and
                // ends the thread.
                while (!connection.stopped)
                {
                    try
                    {
                        // A size outside 1..8192 makes readMessage throw a RuntimeException, which
                        // this catch does not handle, so run ends.
                        packet = MessageChannel.readMessage(connection.is, connection.mBuf);
                    }
                    catch (IOException ioEx)
                    {
                        AppLogger.log(Level.SEVERE, ioEx.getMessage(), ioEx);
                        connection.disconnect();
                        return;
                    }

                    try
                    {
                        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(packet));
                        // The first byte is the packet id; readMessage never returns an empty
                        // message, so this byte always exists.
                        final int packetId = dataInputStream.read();
                        int clientSeqNo = 0;
                        int headerSize = 1;
                        // These packet ids are followed by a four-byte sequence number
                        if (packetId == 9 || packetId == 81 || packetId == 1 || packetId == 7 || packetId == 46
                                || packetId == 11 || packetId == 15 || packetId == 36 || packetId == 25 || packetId == 8)
                        {
                            // A packet too short for the four-byte header throws an IOException,
                            // which the catch at the end of the loop logs before the next message
                            // is read.
                            if (packet.length < 5)
                                throw new IOException("Packet " + packetId + " too short: " + packet.length + " bytes");
                            // Assembles the big-endian sequence number, masking each byte to drop
                            // sign extension. For example, bytes 00 00 01 2C give 256 + 44 = 300,
                            // and a trailing FF adds 255, not -1.
                            clientSeqNo = ((packet[1] << 24) & 0xff000000) + ((packet[2] << 16) & 0x00ff0000) + ((packet[3] << 8) & 0x0000ff00) + ((packet[4]) & 0x000000ff);
                            headerSize = 5;
                        }

                        // The payload is everything after the header: a 10-byte packet with id 9
                        // gives a 5-byte payload, while an id outside the list gives a 9-byte one.
                        final byte[] payload = new byte[packet.length - headerSize];

                        System.arraycopy(packet, headerSize, payload, 0, payload.length);

                        final Datagram datagram = new Datagram(payload, packetId, clientSeqNo);
                        // Connection results are applied only when read returns true; continue
                        // skips the generic routing at the end of the loop.
                        if (packetId == 81) {
                            final ConnectResult cr = new ConnectResult();
                            if (cr.read(datagram))
                                BluetoothConnection.applyStatus(connection, cr);
                            continue;
                        }

                        if (packetId == 1) {
                            final ConnectResultExtended cr = new ConnectResultExtended();
                            if (cr.read(datagram))
                                BluetoothConnection.applySessionMessage(connection, cr);
                            continue;
                        }
                        // The two ints are read only to check that the payload parses, and their
                        // values are discarded. A malformed payload is logged and does not trigger
                        // a reconnect.
                        if (packetId == 7) {
                            try
                            {
                                final PacketInput packetInput = new PacketInput(new ByteArrayInputStream(payload));
                                packetInput.readInt();
                                packetInput.readInt();
                            }
                            catch (Exception ex)
                            {
                                AppLogger.log(Level.SEVERE, "Exception occurred parsing " + PacketType.DISCONNECT, ex);
                                continue;
                            }
                            connection.flush();
                            continue;
                        }
                        // Parsed into a CacheEntry and handed to the UI thread, together with the
                        // count from the game client's channel.
                        if (packetId == 42) {
                            CacheEntry playerSessionStats = null;
                            // parsed keeps the UI task from being posted with a null entry.
                            boolean parsed = true;
                            try
                            {
                                PacketInput packetInput = new PacketInput(new ByteArrayInputStream(payload));
                                playerSessionStats = new CacheEntry(packetInput);
                            }
                            catch (Exception ex)
                            {
                                AppLogger.log(Level.SEVERE, "Exception occurred parsing " + PacketType.PLAYER_SESSION_STATS_UPDATE_INTERNAL, ex);
                                parsed = false;
                            }
                            if (parsed)
                            {
                                c.runOnUiThread(new TaskRunnable(c, c.gameClient.channel.getCount(), playerSessionStats, 3));
                            }
                            continue;
                        }
                        // All other ids go to the GameClient. Routing errors are logged, so one
                        // bad packet does not end the loop.
                        try
                        {
                            connection.handler.enqueueMessage(datagram);
                        }
                        catch (Exception ex)
                        {
                            AppLogger.log(Level.SEVERE, "Error routing message " + packetId + "." + ex.getMessage(), ex);
                        }
                    }
                    catch (IOException ioEx)
                    {
                        // Logs short-header errors, then keeps reading.
                        AppLogger.log(Level.SEVERE, ioEx.getMessage(), ioEx);
                    }
                }
                return;
            case 1:
                BluetoothSocket clientSocket;
                Thread.currentThread().setName("BTS Accept");

                // Clears stopped under the server's lock before accepting. Setting stopped to true
                // elsewhere ends the loop only after the current accept returns.
                synchronized ((BluetoothServer)target)
                {
                    ((BluetoothServer)target).stopped = false;
                }

                while (!((BluetoothServer)target).stopped)
                {
                    try
                    {
                        //Blocking call
                        clientSocket = ((BluetoothServerSocket)resource).accept();
                    }
                    catch (IOException ioEx)
                    {
                        // Any accept failure, such as a closed server socket, ends the loop.
                        break;
                    }

                    if (clientSocket != null)
                    {
                        BluetoothServer server = (BluetoothServer)target;
                        //Instantiate read thread.
                        Thread clientReadThread = new Thread(new ActivityRunnable(server, clientSocket));
                        // Keyed by the socket, so ConnectionCloseTask can later find, interrupt
                        // and join this thread.
                        server.threads.put(clientSocket, clientReadThread);
                        clientReadThread.start();
                    }
                }
                break;
            default:
                Context context = (Context)resource;
                // No Runnable was given to the Thread constructor, so this call does nothing.
                super.run();
                HttpURLConnection urlConnection = null;
                DataOutputStream dataOutputStream = null;
                InputStream inputStream = null;
                try
                {
                    // setDoOutput below is needed to send the POST body.
                    urlConnection = (HttpURLConnection)new URL("https://www.facebook.com/adnw_logging/").openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
                    urlConnection.setRequestProperty("user-agent", "[FBAN/AudienceNetworkForAndroid;FBSN/Android]");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    String uuid = UUID.randomUUID().toString();
                    // jsonObject2 becomes the top-level data block and jsonObject the event's
                    // data. One uuid is used as the session_id for both.
                    JSONObject jsonObject, jsonObject2 = new JSONObject();
                    jsonObject2.put("attempt", "0");
                    DexLoadErrorReporter.a(context, jsonObject2, uuid);
                    jsonObject = new JSONObject();
                    jsonObject.put("subtype", "generic");
                    jsonObject.put("subtype_code", "1320");
                    jsonObject.put("caught_exception", "1");
                    jsonObject.put("stacktrace", (String) target);
                    JSONObject jsonObject3 = new JSONObject();
                    jsonObject3.put("id", UUID.randomUUID().toString());
                    jsonObject3.put("type", "debug");
                    // Both times are whole seconds since the epoch, sent as strings.
                    jsonObject3.put("session_time", "" + System.currentTimeMillis() / 1000);
                    jsonObject3.put("time", "" + System.currentTimeMillis() / 1000);
                    jsonObject3.put("session_id", uuid);
                    jsonObject3.put("data", jsonObject);
                    jsonObject3.put("attempt", "0");
                    DexLoadErrorReporter.a(context, jsonObject, uuid);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObject3);
                    // The body has the shape {data, events:[event]} and is sent as one form field
                    // named payload, URL-encoded in UTF-8.
                    JSONObject jsonObject4 = new JSONObject();
                    jsonObject4.put("data", jsonObject2);
                    jsonObject4.put("events", jsonArray);
                    String jsonObject4string = jsonObject4.toString();
                    dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                    // writeBytes keeps only the low byte of each char; URLEncoder output is ASCII,
                    // so nothing is lost.
                    dataOutputStream.writeBytes("payload=" + URLEncoder.encode(jsonObject4string, "UTF-8"));
                    dataOutputStream.flush();
                    // Drains the response in 16 KB chunks until end of stream.
                    byte[] buffer = new byte[16384];
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    inputStream = urlConnection.getInputStream();
                    while (true)
                    {
                        int read;
                        read = inputStream.read(buffer);
                        if (read == -1)
                        {
                            break;
                        }

                        byteArrayOutputStream.write(buffer, 0, read);
                    }

                    byteArrayOutputStream.flush();
                }
                catch (Throwable t)
                {
                    // Catching Throwable means any network or JSON failure is only logged, and the
                    // thread ends normally.
                    Log.e("FBAudienceNetwork", "Can't send error.", t);
                }
                finally
                {

                    // Each resource is closed separately, so a failure closing one does not skip
                    // the others.
                    if (dataOutputStream != null)
                    {
                        try
                        {
                            dataOutputStream.close();
                        }
                        catch (Exception e)
                        {
                            Log.e("FBAudienceNetwork", "Can't close connection.", e);
                        }
                    }

                    if (inputStream != null)
                    {
                        try
                        {
                            inputStream.close();
                        }
                        catch (Exception e)
                        {
                            Log.e("FBAudienceNetwork", "Can't close connection.", e);
                        }
                    }

                    if (urlConnection != null)
                    {
                        urlConnection.disconnect();
                    }
                }
                break;
        }
    }
}
