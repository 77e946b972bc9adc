/*
 * Handles a tap on a row of the Bluetooth discovery list by starting a connection to that device.
 * If the fragment's adapter is off it shows an error dialog; otherwise it creates a new
 * BluetoothConnection on the activity and, while holding that connection's lock, cancels
 * discovery, moves the state from 1 to 2 and starts a ConnectionThread.
 */
package app.ui2;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

import java.util.UUID;
import java.util.logging.Level;

import ads.DisplayUtils;
import bluetooth.BluetoothConnection;
import bluetooth.ConnectionThread;
import dialogs.DialogUtil;
import logging.AppLogger;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class DeviceClickListener implements AdapterView.OnItemClickListener
{
    public final BluetoothDiscoveryFragment listFragment;

    public DeviceClickListener(BluetoothDiscoveryFragment listFragment)
    {
        this.listFragment = listFragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View coords, int position, long rowId)
    {
        BluetoothDiscoveryFragment fragmentObj = this.listFragment;
        // The adapter item at the tapped position must be a BluetoothDevice.
        BluetoothDevice selectedDevice = (BluetoothDevice) fragmentObj.deviceAdapter.getItem(position);

        if (!fragmentObj.bluetoothAdapter.isEnabled())
        {
            DialogUtil.show(fragmentObj.mainActivity, fragmentObj.getString(R.string.engine_replay_error_header), fragmentObj.getString(R.string.editor_error), fragmentObj.getString(R.string.txt_ok), null);
        }
        else
        {
            MainActivity hostActivity = fragmentObj.mainActivity;
            // The flag and the new connection are stored on the activity, replacing any earlier
            // connection.
            hostActivity.hostPermissionRequested = true;
            
            hostActivity.bluetoothClient = new BluetoothConnection(fragmentObj.bluetoothAdapter, selectedDevice, hostActivity, hostActivity.gameClient);
            MainActivity activity = fragmentObj.mainActivity;
            BluetoothConnection task = activity.bluetoothClient;
            UUID appId = DisplayUtils.APP_UUID;
            
            synchronized (task)
            {
                // Only a connection in state 1 starts; checking and changing state under the lock
                // keeps a second start from racing this one.
                if (task.state == 1)
                {
                    try
                    {
                        // Discovery is cancelled before connecting; a SecurityException is logged
                        // and the connect attempt still goes ahead.
                        if (task.adapter.isDiscovering())
                        {
                            task.adapter.cancelDiscovery();
                        }
                    }
                    catch (SecurityException ex)
                    {
                        AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                    // State 2 and stopped = false are set before the thread starts, so the thread
                    // sees the running state.
                    task.state = 2;
                    task.stopped = false;
                    
                    try
                    {
                        task.connectThread = new ConnectionThread(task, task.device);
                        task.connectThread.start();
                    }
                    catch (Exception ex)
                    {
                        // A failure to create or start the thread is logged and shown in a dialog;
                        // the state stays 2.
                        AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                        DialogUtil.show(activity, activity.getString(R.string.engine_replay_error_header), ex.getLocalizedMessage(), activity.getString(R.string.txt_ok), null);
                    }
                }
            }
        }
    }
}
