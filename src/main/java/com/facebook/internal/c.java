package com.facebook.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui2.BluetoothDiscoveryFragment;

import software.torrozo.orborous.application.MainActivity;

/**
 * The game's broadcast receiver, filed by the original build under this package. Kind 3: Bluetooth
 * discovery for a BluetoothDiscoveryFragment (each newly found device is listed once). Kind 4:
 * Bluetooth state for MainActivity while it hosts; Bluetooth turning off ends the local
 * connections and returns to the local game screen. Other kinds (the SDK's token-change receiver)
 * ignore what they receive.
 */
public final class c extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public c(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 3: {
                BluetoothDiscoveryFragment fragment = (BluetoothDiscoveryFragment) this.target;
                if (fragment.mainActivity == null || !BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    return;
                }
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && !fragment.bondedDevices.contains(device) && fragment.seenDevices.add(device)) {
                    fragment.deviceAdapter.add(device);
                    fragment.deviceAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 4: {
                MainActivity activity = (MainActivity) this.target;
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                    activity.stopLocalConnections();
                    activity.setMode(14);
                }
                return;
            }
            default:
                return;
        }
    }
}
