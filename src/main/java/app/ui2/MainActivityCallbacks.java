/*
 * One class serves several callback interfaces, and the kind passed to its constructor selects the
 * branch in onActivityResult. applyServerConfig stores the server's skin URL, the decoder buffer
 * size and region addresses into shared state. onActivityResult handles both the Bluetooth
 * permission result and the enable-Bluetooth result, chaining the first into the second.
 * onBoundsChanged saves four counters on the activity and forwards them to the game client, and
 * onTokenFetched posts a new registration token to the server.
 */
package app.ui2;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import ads.AppSession;
import ads.BoundsListener;
import ads.WebpDecoder;
import analytics.ActionHandler;
import app.client.Region;
import app.tasks.PendingTask;
import app.tasks.ResultListener;
import logging.AppLogger;
import sensor.FcmTokenTask;
import dialogs.DialogUtil;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class MainActivityCallbacks implements BoundsListener, ResultListener, androidx.activity.result.ActivityResultCallback {
  public final int kind;
  public final MainActivity activity;

  public MainActivityCallbacks(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  /**
   * skinUrlBase is overwritten only when non-null and different; bufferSize goes to a static
   * field, so it applies to every decoder.
   */
  public void applyServerConfig(String skinUrlBase, int bufferSize, HashMap map) {
    if (skinUrlBase != null) {
      if (!skinUrlBase.equals(activity.settings.skinUrlBase))
        activity.settings.skinUrlBase = skinUrlBase;
    }

    WebpDecoder.bufferSize = bufferSize;
    HashMap regions = GameLobbyFragment.regionAddresses;
    Iterator i = map.entrySet().iterator();

    // Walks every entry; keys are added to the shared static map and existing keys not in this map
    // are kept.
    do {
      if (!i.hasNext())
        break;

      Map.Entry entry = (Map.Entry) i.next();
      Object regionToAdd;
      try {
        // Any key that is not an enum name and is neither of the two legacy names lands on DEBUG,
        // so several such keys overwrite one another there.
        regionToAdd = Region.valueOf((String) entry.getKey());
      } catch (Exception e) {
        // Older region names map to current ones; anything else goes to DEBUG
        regionToAdd = entry.getKey().equals("BRAZIL") ? Region.SOUTH_AMERICA : (entry.getKey().equals("EUROPE") ? Region.EU : Region.DEBUG);
      }

      regions.put(regionToAdd, entry.getValue());
    } while (true);
  }

  @Override
  public void onActivityResult(Object value) {
    // With kind 3 the value is a map from permission name to granted flag; any false shows a
    // dialog listing every requested key, not only the denied ones.
    switch (kind) {
      case 3:
        Map permsMap = (Map) value;
        for (Object perm : permsMap.values()) {
          if ((Boolean) perm) {
            continue;
          } else {
            String permInfo = activity.getString(R.string.bluetooth_missing_permissions) + ": " + permsMap.keySet();
            String denyPerm = activity.getString(R.string.more_info_needed);
            String sixthArg = activity.getString(R.string.ok);
            DialogUtil.show(activity, denyPerm, permInfo, sixthArg, null);
            return;
          }
        }
        // Reached only when every permission was granted, or when the map is empty.
        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.enableBluetoothLauncher.launch(enableBluetooth);
        break;
      default:
        // Other kinds get an ActivityResult; -1 is Activity.RESULT_OK, meaning the user turned
        // Bluetooth on.
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) value;
        if (result.getResultCode() == -1) {
          activity.localPermissionRequested = false;
          activity.hostPermissionRequested = true;
          activity.setMode(47);
        } else if (!activity.paused)
          DialogUtil.show(activity, activity.getString(R.string.more_info_needed), activity.getString(R.string.android_bluetooth) + " " + activity.getString(R.string.permission_required), activity.getString(R.string.ok), null);
        break;
    }
  }

  @Override
  public void onBoundsChanged(int restarts, int switchTime, int switches, int pauseTime) {
    activity.restartCount = restarts;
    // Both time values pass through ByteArrayUtils.decode before being stored; the two counts are
    // stored as received.
    activity.lastSwitchTime = util.ByteArrayUtils.decode(switchTime);
    activity.switchCount = switches;
    activity.lastPauseTime = util.ByteArrayUtils.decode(pauseTime);

    // The stored values are sent on only while connectionPhase is 1; otherwise they just wait on
    // the activity.
    if (activity.gameClient.connectionPhase == 1)
      activity.gameClient.sendGameSettings(activity.restartCount, activity.switchCount, activity.lastSwitchTime, activity.lastPauseTime);
  }

  @Override
  public void onTokenFetched(PendingTask task) {
    // On failure the previous currentFbToken is left unchanged.
    if (!task.isSuccessful()) {
      AppLogger.log(Level.WARNING, "Fetching FCM registration token failed", task.getException());
      return;
    }

    String token = (String) task.getResult();
    activity.settings.currentFbToken = token;
    // Posted only if non-empty and different from extraLabel.
    if (activity.settings.currentFbToken.length() > 0 && !activity.settings.currentFbToken.equals(activity.settings.extraLabel)) {
      FcmTokenTask tokenTask = new FcmTokenTask(activity, 3, activity.settings.currentFbToken);
      AppSession api = activity.onConnectionLost;
      HashMap map = new HashMap();

      if (token.length() == 0)
        return;
      else {
        map.put("FirebaseToken", token);
        // The server's reply goes to an ActionHandler that wraps tokenTask with code 7.
        api.postRequest("SendFirebaseToken", map, new ActionHandler(tokenTask, 7));
      }
    }
  }
}
