/*
 * Runs one deferred task whose meaning depends on kind, and that kind also decides how target,
 * requestCode and payload are cast. Some kinds refresh lobby, chat or arena fragments, and these
 * skip their work once the fragment has no main activity. Others merge and persist a game stats
 * entry, deliver activity results or permission results, set a typeface, or post a notification.
 * The three constructors differ only in argument order and all fill the same four fields.
 */
package app.ui2;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import app.client.CacheEntry;
import app.client.CacheStats;
import app.client.GameClient;
import app.client.GameMode;
import ads.GameSettings;
import arena.ListUpdate;
import game.stats.StatsDatabaseHelper;
import uimode.ClanWarState;
import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;

public final class TaskRunnable implements Runnable {

    /**
     * The object the task acts on, such as a fragment, activity, result registry, typeface or
     * context, depending on kind.
     */
    public final Object target;
    /**
     * An integer whose role varies by kind: a sender id, a list state, an expected channel count,
     * a request code, a typeface style or a notification id.
     */
    public final int requestCode;
    public final Object payload;
    /**
     * Selects the branch in run; kinds not handled by a case fall to the notification branch.
     */
    public final int kind;


    public TaskRunnable(ActivityFragment mainActivity, ArrayList list, int requestCode, int useCollections) {
        this.kind = useCollections;
        this.target = mainActivity;
        this.payload = list;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        switch (this.kind)
        {
            case 0:
            {
                FriendChatFragment fragment = (FriendChatFragment) target;
                if (fragment.mainActivity != null) {
                    int friendId = fragment.friend.id;
                    String data = (String) payload;
                    // A message whose sender id equals the friend's id is shown under the friend's
                    // name; any other id is shown under the local account name. For example, with
                    // friend id 42, requestCode 42 prints "FriendName: text".
                    if (requestCode == friendId)
                        FriendChatFragment.appendMessage(fragment, fragment.friend.name + ": " + data);
                    else
                        FriendChatFragment.appendMessage(fragment, fragment.mainActivity.settings.accountName + ": " + data);
                }
                return;
            }
            case 1:
            {
                LobbyFragment2 fragment = (LobbyFragment2) target;
                if (fragment.mainActivity != null) {
                    // Clearing before addAll makes the payload list replace the adapter contents
                    // rather than append to them.
                    fragment.clanWarAdapter.clear();
                    fragment.clanWarAdapter.addAll((List) payload);
                    LobbyFragment2.updateClanWarState(fragment, requestCode);

                    if (fragment.mainActivity.privacyMode == ClanWarState.CLAN_WAR) {
                        fragment.statusText.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 2:
            {
                // Applies an incremental ListUpdate to the arena list instead of replacing the
                // whole list as kind 1 does.
                LobbyFragment2 fragment = (LobbyFragment2) target;
                if (fragment.mainActivity != null)
                    LobbyFragment2.updateArenaState(fragment, requestCode, (ListUpdate) payload);

                return;
            }
            case 3:
            {
                CacheEntry entry = (CacheEntry) payload;
                MainActivity activity = (MainActivity) target;
                GameClient client = activity.gameClient;
                StatsDatabaseHelper networkHandler = activity.networkHandler;
                GameSettings settings = activity.settings;
                // The entry is applied only while the client is in connection phase 1 and the
                // channel count still equals the count captured when the task was created. If the
                // count has since changed, for example from 3 to 4, the entry is dropped as stale.
                if (client.connectionPhase == 1) {
                    int time = client.channel.getCount();
                    if (requestCode == time) {
                        try {
                            ((CacheStats) settings.requestQueue.sequenceCounter).merge(entry);
                            ((CacheStats) settings.statsByMode.get(entry.kind)).merge(entry);
                            // Overall stats are persisted under a null mode and the per-mode stats
                            // under the entry's own kind, after both were merged above.
                            networkHandler.updateStats(null, (CacheStats) settings.requestQueue.sequenceCounter);
                            GameMode mode = entry.kind;
                            networkHandler.updateStats(mode, (CacheStats) settings.statsByMode.get(mode));
                            networkHandler.saveHighScore(entry.path, entry.data, entry.pageSize, entry.kind);
                            activity.sdkSessionOpen = true;
                        } catch (Exception ex) {
                            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                        }
                    }
                }
                return;
            }
            case 4:
            {
                LobbyFragment fragment = (LobbyFragment) target;
                if (fragment.mainActivity != null) {
                    // Replaces the player list, and hides the loading view only when the static
                    // current mode is 5.
                    fragment.playerAdapter.clear();
                    fragment.playerAdapter.addAll((List) payload);
                    LobbyFragment.refreshPlayerAdapter(fragment, requestCode);

                    if (LobbyFragment.currentMode == 5) {
                        fragment.loadingView.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 5:
            {
                LobbyFragment fragment = (LobbyFragment) target;
                if (fragment.mainActivity != null)
                    LobbyFragment.applyPlayerUpdate(fragment, requestCode, (ListUpdate) payload);
                return;
            }
            case 6: {
                // Delivers a result already known without launching anything, using the value
                // carried by the synchronous result.
                Object data = ((androidx.activity.result.contract.ActivityResultContract.SynchronousResult)payload).getValue();
                androidx.activity.result.ActivityResultRegistry registry = (androidx.activity.result.ActivityResultRegistry) target;
                registry.dispatchResult(requestCode, data);
                return;
            }
            case 7:
            {
                // Reports a failed IntentSender launch with result code 0 (RESULT_CANCELED) and
                // attaches the SendIntentException as an extra, so the receiver can tell the
                // failure apart from an ordinary cancel.
                Intent intent = new Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException)payload);
                ((androidx.activity.result.ActivityResultRegistry)target).dispatchResult(requestCode, 0, intent);
                return;
            }
            case 8:
            {
                Typeface typeface = (Typeface) target;
                ((TextView) payload).setTypeface(typeface, requestCode);
                return;
            }

            case 10:
            {
                String[] permissions = (String[]) (payload);
                // Builds the grant results by querying the package manager for each permission's
                // current state instead of showing a request dialog. An empty permissions array
                // yields an empty results array. The activity must implement
                // OnRequestPermissionsResultCallback, or the cast below throws.
                int[] grantResults = new int[permissions.length];
                Activity activity = (Activity) target;
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                int permissionCount = permissions.length;
                for (int i = 0; i < permissionCount; i++) {
                    grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                }
                ((androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }

            // Every other kind, including 9, treats target as a Context and posts payload as a
            // Notification with requestCode as its id.
            default:
                ((android.app.NotificationManager) ((android.content.Context) this.target).getSystemService("notification")).notify(this.requestCode, (Notification)this.payload);
        }
    }

    public TaskRunnable(Object target, int requestCode, Object payload, int useCollections) {
        this.kind = useCollections;
        this.target = target;
        this.requestCode = requestCode;
        this.payload = payload;
    }

    public TaskRunnable(Object payload, Object target, int requestCode, int useCollections) {
        this.kind = useCollections;
        this.payload = payload;
        this.target = target;
        this.requestCode = requestCode;
    }
}
