/*
 * Lets the player host a Bluetooth game or browse nearby Bluetooth devices. onCreateView binds the
 * widgets, then onViewCreated attaches the device list adapter and the click handlers. onResume
 * checks permissions and the adapter, lists bonded devices, registers discoveryReceiver and starts
 * discovery; onPause cancels discovery, unregisters that receiver and empties the list. Pressing
 * the discover button builds a local game room, asks the system to make this device discoverable,
 * starts a Bluetooth server on that room, and joins the room as a local player. Room, server and
 * client are joined through one GameConnection, and all of them are stored on the host activity's
 * fields.
 */
package app.ui2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import app.client.GameRoom;
import app.clan.ui.DeviceLogAdapter;
import ads.DisplayUtils;
import ads.GameConnection;
import bluetooth.BluetoothServer;
import logging.AppLogger;
import dialogs.DialogUtil;
import software.torrozo.orborous.R;

public class BluetoothDiscoveryFragment extends ActivityFragment implements View.OnClickListener {
  public TextView statusText;
  public Button discoverButton;
  public Button scanButton;
  public Button backButton;
  public BluetoothAdapter bluetoothAdapter;
  /**
   * Replaced in onResume by the adapter's bonded set, whose entries are then added to
   * deviceAdapter.
   */
  public Set bondedDevices = new HashSet();
  public DeviceLogAdapter deviceAdapter;
  public ListView deviceList;
  /**
   * Null until the first onResume gets past its checks, so onPause skips unregistering if it was
   * never registered.
   */
  public com.facebook.internal.c discoveryReceiver;
  public final HashSet seenDevices = new HashSet();
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // deviceList is already set here because onCreateView runs before onViewCreated.
    deviceAdapter = new DeviceLogAdapter(mainActivity, R.layout.bluetooth_entry, 0);
    deviceList.setAdapter(deviceAdapter);
    deviceList.setOnItemClickListener(new DeviceClickListener(this));
    // scanButton gets no listener; onCreateView hides it.
    discoverButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == discoverButton) {
      // Checked again because onResume may have returned before setting the adapter, or Bluetooth
      // may have been turned off since.
      if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
        DialogUtil.show(mainActivity, getString(R.string.bluetooth_unavailable), getString(R.string.turn_bluetooth_on), getString(R.string.ok), null);
        return;
      }
      
      // This one connection is wired below to the room as listener, to the game client, and to the
      // Bluetooth server as chat listener.
      GameConnection gameConnection = new GameConnection(mainActivity.requestCounter);
      
      // Called before localServer and bluetoothServer are replaced by new instances.
      mainActivity.stopLocalConnections();
      
      // The room title is the friend_challenge text followed by the game mode name;
      // numberPlayersSP is passed in two argument positions.
      mainActivity.localServer = new GameRoom(mainActivity, gameConnection, 1, mainActivity.getString(R.string.friend_challenge) + DisplayUtils.getGameModeName(mainActivity.settings.gameMode, getResources()), mainActivity.settings.gameMode, mainActivity.settings.numberPlayersSP, System.currentTimeMillis(), mainActivity.settings.difficulty, mainActivity.settings.numberPlayersSP, mainActivity.settings.gameSize, mainActivity.settings.gameDuration);
      mainActivity.localServer.start2();

      gameConnection.listener = mainActivity.localServer;
      gameConnection.game = mainActivity.gameClient;
      
      Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
      // The duration is in seconds, so the device stays discoverable for five minutes.
      discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
      // If the request cannot be launched, the failure is only logged and hosting still goes
      // ahead.
      try {
        startActivity(discoverableIntent);
      } catch (Exception e) {
        AppLogger.log(Level.SEVERE, e.getMessage(), e);
      }
      
      mainActivity.bluetoothServer = new BluetoothServer(bluetoothAdapter, mainActivity.requestCounter, mainActivity.localServer);
      mainActivity.bluetoothServer.start(mainActivity);
      IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
      // This state-change receiver is stored on the activity, apart from discoveryReceiver, and
      // onPause does not unregister it.
      mainActivity.registerReceiver(mainActivity.receiver = new com.facebook.internal.c(mainActivity, 4), stateFilter);
      gameConnection.chatListener = mainActivity.bluetoothServer;

      // The client joins through the same gameConnection, under a title of the android_bluetooth
      // text, a newline, then the game mode name.
      mainActivity.gameClient.connectAsPlayer(mainActivity.settings.gameMode, gameConnection, mainActivity.settings.numberPlayersSP, mainActivity.getString(R.string.android_bluetooth) + "\n" + DisplayUtils.getGameModeName(mainActivity.settings.gameMode, getResources()), mainActivity.settings.gameSize, 1, mainActivity.settings.playerAlias, mainActivity.settings.getPlayerAliasColors(), mainActivity.settings.singlePlayerAvatar, mainActivity.settings.singlePlayerAvatar2, mainActivity.getCustomSkin1Id(), mainActivity.getCustomSkin2Id());
    }

    // A separate check, not else-if, though a view can match only one button.
    if (v == backButton)
      mainActivity.onBackPressed();
  }
  
  @Override
  public void onPause() {
    super.onPause();
    
    try {
      // The adapter is null if onResume returned before looking it up.
      if (bluetoothAdapter != null) {
        if (bluetoothAdapter.isDiscovering())
          bluetoothAdapter.cancelDiscovery();
      }

      if (discoveryReceiver != null)
        mainActivity.unregisterReceiver(discoveryReceiver);
    } catch (SecurityException e) {
      AppLogger.log(Level.SEVERE, e.getMessage(), e);
    } catch (Exception e) {
      AppLogger.log(Level.SEVERE, e.getMessage(), e);
    }
    
    // Emptied so the next onResume, which adds bonded devices again, does not list them twice.
    if (!deviceAdapter.isEmpty())
      deviceAdapter.clear();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    
    // When any permission is missing, the dialog lists them and onResume stops before discovery or
    // receiver registration.
    ArrayList perms = mainActivity.getMissingPermissions();
    if (!perms.isEmpty()) {
      DialogUtil.show(mainActivity, getString(R.string.more_info_needed), getString(R.string.bluetooth_missing_permissions) + ": " + perms, getString(R.string.ok), null);
      return;
    }

    BluetoothManager bluetoothManager = (BluetoothManager) mainActivity.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
    if (bluetoothManager != null)
      bluetoothAdapter = bluetoothManager.getAdapter();

    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
      DialogUtil.show(mainActivity, getString(R.string.bluetooth_unavailable), getString(R.string.turn_bluetooth_on), getString(R.string.ok), null);
      return;
    }

    try {
      // A SecurityException here leaves the list without bonded devices, but registration and
      // discovery below still run.
      bondedDevices = bluetoothAdapter.getBondedDevices();

      if (bondedDevices.size() > 0) {
        for (Object o: bondedDevices)
          deviceAdapter.add((BluetoothDevice) o);
      }
    } catch (SecurityException e) {
      AppLogger.log(Level.SEVERE, e.getMessage(), e);
    }

    deviceAdapter.notifyDataSetChanged();

    // A new receiver is built on every resume, matching the unregister in each onPause.
    discoveryReceiver = new com.facebook.internal.c(this, 3);
    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    filter.addAction(BluetoothDevice.ACTION_FOUND);
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    mainActivity.registerReceiver(discoveryReceiver, filter);

    try {
      // A scan already running is cancelled first so that startDiscovery begins a fresh one.
      if (bluetoothAdapter.isDiscovering())
        bluetoothAdapter.cancelDiscovery();

      bluetoothAdapter.startDiscovery();
    } catch (SecurityException e) {
      AppLogger.log(Level.SEVERE, e.getMessage(), e);
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View myView = inflater.inflate(R.layout.bluetooth_discovery, container, false);
    TextView title = (TextView) myView.findViewById(R.id.textViewBluetoothDiscoveryTitle);
    title.setText(getString(R.string.android_bluetooth));
    discoverButton = (Button) myView.findViewById(R.id.buttonBluetoothDiscover);
    scanButton = (Button) myView.findViewById(R.id.buttonBluetoothScan);
    backButton = (Button) myView.findViewById(R.id.buttonBluetoothDiscoveryBack);
    statusText = (TextView) myView.findViewById(R.id.textViewBluetoothStatus);
    deviceList = (ListView) myView.findViewById(R.id.listViewBluetooth);
    
    // The status text starts at scanning, and the unused scan button is hidden.
    statusText.setText(R.string.scanning_for_devices_);
    scanButton.setVisibility(View.GONE);

    return myView;
  }
}
