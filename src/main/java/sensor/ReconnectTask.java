package sensor;

import app.protocol.UdpClient;
import app.tasks.DelegatingRunnable;
import app.ui2.ActivityFragment;
import bluetooth.BluetoothConnection;
import java.util.TimerTask;
import java.util.logging.Level;
import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;

/**
 * One-shot timer task of the game; mode says what owner is and what to do when it fires.
 * 1, 2, 4: a chat, friend chat or lobby screen re-enables its controls on the UI thread
 * (DelegatingRunnable 12, 16, 20); 3: MainActivity's delayed background disconnect;
 * 5: a BluetoothConnection finishes its teardown after its Disconnect went out;
 * 6: a UdpClient still connecting gave up waiting for the connect result.
 */
public final class ReconnectTask extends TimerTask {
    public final Object owner;
    public final int mode;

    public ReconnectTask(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1:
            case 2:
            case 4: {
                MainActivity activity = ((ActivityFragment) this.owner).mainActivity;
                if (activity != null) {
                    activity.runOnUiThread(new DelegatingRunnable(this, this.mode == 1 ? 12 : this.mode == 2 ? 16 : 20));
                }
                return;
            }
            case 3: {
                final MainActivity activity = (MainActivity) this.owner;
                activity.runOnUiThread(() -> {
                    activity.setMode(1);
                    activity.shutdown();
                });
                return;
            }
            case 5: {
                BluetoothConnection connection = (BluetoothConnection) this.owner;
                synchronized (connection) {
                    connection.disconnect();
                    connection.reconnecting = false;
                }
                return;
            }
            case 6: {
                UdpClient client = (UdpClient) this.owner;
                synchronized (client) {
                    if (client.getPosition() == 2) {
                        AppLogger.log(Level.WARNING, "Connect timed out.");
                        client.flush();
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
