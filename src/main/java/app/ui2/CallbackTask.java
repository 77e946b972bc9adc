package app.ui2;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

import ads.AppSession;
import ads.GameViewCallbacks;
import ads.StatusListener;
import ads.JsonCallback;
import ads.GameSettings;
import app.client.Avatar;
import app.client.GameClient;
import dialogs.DialogUtil;
import app.notification.NotificationParams;
import util.DensityUtil;
import software.torrozo.orborous.application.MainActivity;

/**
 * Each instance serves exactly one of the callback roles it implements. Which role it serves is
 * chosen by the constructor arguments. store, values and extra hold different types per role, so
 * the casts in each method only hold when the object was built for that method.
 */
public final class CallbackTask implements ads.StatusListener, ads.JsonCallback {
    public final int kind;
    public final Object store, values, extra;

    /**
     * kind selects the branch in a(); other methods ignore it. Arguments are kept as given, with
     * no copying or null checks.
     */
    public CallbackTask(Object store, Object values, Object extra, int kind) {
        this.kind = kind;
        this.store = store;
        this.values = values;
        this.extra = extra;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null response is ignored, so nothing is consumed or refreshed.
        AppSession account = (AppSession) store;
        if (response != null) {
            try {
                // On a server error, the message is shown and the purchase is consumed only when
                // ForceConsume is true. The return skips the refresh callbacks in both cases.
                if (response.has("Error") && !response.isNull("Error")) {
                    String error = response.getString("Error");
                    account.activity.onTeamUpdate.dispatchEvent(error, null, true);
                    if (response.has("ForceConsume") && response.getBoolean("ForceConsume"))
                        account.activity.billingManager.consumePurchase((String) values, (String) extra);

                    return;
                }
                // On success, the purchase named by values and extra is consumed, then every
                // queued view callback is refreshed.
                account.activity.billingManager.consumePurchase((String) values, (String) extra);
                for (GameViewCallbacks callback : (ConcurrentLinkedQueue<GameViewCallbacks>) account.activity.onTeamUpdate.target)
                    callback.onRefresh();
            } catch (Exception e) {
                NotificationParams notifications = account.activity.onTeamUpdate;
                StringBuilder sb = new StringBuilder("Failed to activate purchases: ");
                util.Shared.notifyError(e, sb, notifications);
            }
        }
    }

    @Override
    public void onStatusChanged(boolean success, String item, int avatarIndex, long score) {
        final DefaultHandler EMPTY_LISTENER = MainActivity.DEFAULT_MESSAGE_LISTENER;
        MainActivity activity = (MainActivity) store;
        final ProgressDialog progressDialog = (ProgressDialog) values;
        // The progress dialog is dismissed on every outcome, before anything else.
        progressDialog.dismiss();
        if (success) {
            GameSettings settings = activity.settings;
            String loginTicket = settings.loginTicket;
            final GameClient gameClient = activity.gameClient;
            gameClient.kickClientByName(loginTicket);
            activity.onScoreUpdate.set(score);

            String purchasePremium = activity.getString(2131689901);

            // When the connection state is 3, the message gets an extra appended string. Otherwise
            // it is the base text alone.
            String instant = gameClient.messageHandler.state == 3 ? DensityUtil.appendString(activity, 2131690112, new StringBuilder().append(purchasePremium).append(" ")) : purchasePremium;

            DialogUtil.show(activity, activity.getString(2131689901), instant, activity.getString(2131689851), null);

            // XP items set restartCount to the multiplier and lastSwitchTime to an expiry. That is
            // now + 3,600,000 ms (1 h), now + 86,400,000 ms (24 h), or -1 for permanent items.
            if (item.equals("ORB_XP_2X_1HR")) {
                activity.restartCount = 2;
                activity.lastSwitchTime = System.currentTimeMillis() + 3600000L;
            } else if (item.equals("ORB_XP_3X_1HR")) {
                activity.restartCount = 3;
                activity.lastSwitchTime = System.currentTimeMillis() + 3600000L;
            } else if (item.equals("ORB_XP_2X_24HR")) {
                activity.restartCount = 2;
                activity.lastSwitchTime = System.currentTimeMillis() + 86400000L;
            } else if (item.equals("ORB_XP_3X_24HR")) {
                activity.restartCount = 3;
                activity.lastSwitchTime = System.currentTimeMillis() + 86400000L;
            } else if (item.equals("ORB_XP_2X_PERM")) {
                activity.restartCount = 2;
                activity.lastSwitchTime = -1L;
            } else if (item.equals("ORB_XP_3X_PERM")) {
                activity.restartCount = 3;
                activity.lastSwitchTime = -1L;
            } else if (item.equals("L_5_1HR")) {
                activity.switchCount = 5;
                activity.lastPauseTime = System.currentTimeMillis() + 3600000L;
            } else if (item.equals("L_10_1HR")) {
                activity.switchCount = 10;
                activity.lastPauseTime = System.currentTimeMillis() + 3600000L;
            } else if (item.equals("L_5_24HR")) {
                activity.switchCount = 5;
                activity.lastPauseTime = System.currentTimeMillis() + 86400000L;
            } else if (item.equals("L_10_24HR")) {
                activity.switchCount = 10;
                activity.lastPauseTime = System.currentTimeMillis() + 86400000L;
            } else if (item.equals("L_5_PERM")) {
                activity.switchCount = 5;
                activity.lastPauseTime = -1L;
            } else if (item.equals("L_10_PERM")) {
                activity.switchCount = 10;
                activity.lastPauseTime = -1L;
            } else if ((item.equals("ORB_AVATAR") || item.equals("AVATAR")) && avatarIndex >= 0 && avatarIndex < Avatar.ALL.length) {
                Avatar avatar = Avatar.ALL[avatarIndex];
                settings.requestQueue.currentRequests.add(avatar);
                activity.networkHandler.insertPurchasedAvatar(avatar);
            }
            // Boost values reach the client only while its state is 1.
            if (gameClient.state == 1)
                gameClient.sendGameSettings(activity.restartCount, activity.switchCount, activity.lastSwitchTime, activity.lastPauseTime);

            int i = activity.gameMode;
            if (i == 29 || i == 31 || i == 44)
                activity.setMode(28);
        }
        // The chained listener is called on failure as well as success.
        ads.StatusListener statusListener = (StatusListener) extra;
        if (statusListener != null)
            statusListener.onStatusChanged(success, item, avatarIndex, score);
    }
}
