/*
 * Stores, reads and summarises logged events in a SQLite store, handles purchase and token
 * results, and applies purchased boosts. One object serves several callback interfaces, and its
 * three generic fields mean different things in each method, which casts them to the types it
 * needs. The `kind` field is consulted only by `queryRows`: 4 inserts an event, 5 loads events
 * into a list, and any other value builds a metrics report. `runDatabaseTask` chains into the
 * insert path by building a kind-4 instance and then scheduling work for the event's transport
 * context.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;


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
 * Every method casts `store`, `values` and `extra` without checks, so the constructor arguments
 * must match the role the instance will play, or a ClassCastException is thrown at call time.
 */
public final class CallbackTask implements ads.StatusListener, ads.JsonCallback, A2.h_2, storage.CursorFunction, sync.GuardedWork {
    /**
     * Selects the `queryRows` branch: 4 inserts one event, 5 loads events, and every other value
     * produces the metrics report.
     */
    public final int kind;
    public final Object store, values, extra;

    public CallbackTask(Object store, Object values, Object extra, int kind) {
        this.kind = kind;
        this.store = store;
        this.values = values;
        this.extra = extra;
    }

    @Override
    public Object queryRows(Object input) {
        // Copied into locals so the reason-code switch and the full-store check in the insert
        // branch share the same constants.
        metrics.DropReason REASON_UNKNOWN = metrics.DropReason.REASON_UNKNOWN;
        metrics.DropReason MESSAGE_TOO_OLD = metrics.DropReason.MESSAGE_TOO_OLD;
        metrics.DropReason CACHE_FULL = metrics.DropReason.CACHE_FULL;
        metrics.DropReason PAYLOAD_TOO_BIG = metrics.DropReason.PAYLOAD_TOO_BIG;
        metrics.DropReason MAX_RETRIES_REACHED = metrics.DropReason.MAX_RETRIES_REACHED;
        metrics.DropReason INVALID_PAYLOD = metrics.DropReason.INVALID_PAYLOD;
        metrics.DropReason SERVER_ERROR = metrics.DropReason.SERVER_ERROR;
        // `default` is written first, but Java matches `case 4` and `case 5` before falling to it
        // regardless of order.
        switch (kind) {
            default: {
                // Reads columns by position: 0 is a key string, 1 an integer reason code and 2 a
                // count.
                Cursor cursor = (Cursor) input;
                q1.j_2 sqLiteEventStore = (q1.j_2) store;
                sqLiteEventStore.getClass();
                // The caller's map is filled in place and groups counts by the string key;
                // repeated keys append to the same list.
                Map<String, List<m1.d>> map = (Map) values;
                while (cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    int i = cursor.getInt(1);
                    long count = cursor.getLong(2);
                    metrics.DropReason dropReason;
                    // Codes 0 to 6 map to a named reason, and anything else is logged and counted
                    // as unknown; for example, a stored 9 logs a warning and becomes
                    // REASON_UNKNOWN.
                    switch (i) {
                        case 0:
                            dropReason = REASON_UNKNOWN;
                            break;
                        case 1:
                            dropReason = MESSAGE_TOO_OLD;
                            break;
                        case 2:
                            dropReason = CACHE_FULL;
                            break;
                        case 3:
                            dropReason = PAYLOAD_TOO_BIG;
                            break;
                        case 4:
                            dropReason = MAX_RETRIES_REACHED;
                            break;
                        case 5:
                            dropReason = INVALID_PAYLOD;
                            break;
                        case 6:
                            dropReason = SERVER_ERROR;
                            break;
                        default:
                            L0.l_2.k(i, "SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                            dropReason = REASON_UNKNOWN;
                            break;
                    }
                    if (!map.containsKey(string)) {
                        map.put(string, new ArrayList());
                    }
                    map.get(string).add(new m1.d(count, dropReason));
                }
                a3.s_2 metricsBuilder = (a3.s_2) extra;
                // Adds one entry to the builder per key, each wrapping an unmodifiable view of
                // that key's list, in the map's own iteration order.
                for (Map.Entry<String, List<m1.d>> entry : map.entrySet()) {
                    ((ArrayList) metricsBuilder.s).add(new m1.e_2(entry.getKey(), Collections.unmodifiableList(entry.getValue())));
                }
                long time = sqLiteEventStore.q.a();
                SQLiteDatabase database = sqLiteEventStore.a();
                // The read is wrapped in a transaction; `endTransaction` sits in `finally` so the
                // transaction is closed even if the query throws.
                database.beginTransaction();
                m1.g_2 lastUpload;
                try {
                    lastUpload = (m1.g_2) q1.j_2.i(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                            new String[0]), new q1.g_2(time));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                metricsBuilder.r = lastUpload;
                long pageCount = sqLiteEventStore.a().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // The store size in bytes is the page size times the page count, e.g. 4096 × 250 =
                // 1,024,000.
                long size = sqLiteEventStore.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                metricsBuilder.t = new m1.b_2(new m1.f(size, q1.a_2.f.a));
                metricsBuilder.q = (String) sqLiteEventStore.t.get();
                // The report is assembled only after all four builder fields have been set above.
                return new metrics.MetricsReport((m1.g_2) metricsBuilder.r, Collections.unmodifiableList((ArrayList) metricsBuilder.s),
                        (m1.b_2) metricsBuilder.t, (String) metricsBuilder.q);
            }
            case 4: {
                SQLiteDatabase database = (SQLiteDatabase) input;
                q1.j_2 eventStore = (q1.j_2) store;
                // Current database size in bytes, computed the same way as in the metrics branch.
                long simpleQueryForLong = eventStore.a().compileStatement("PRAGMA page_count").simpleQueryForLong() * eventStore.a().compileStatement("PRAGMA page_size").simpleQueryForLong();
                q1.a_2 storeLimits = eventStore.s;
                // A store at or above the `storeLimits.a` size refuses the event: it records one
                // CACHE_FULL drop under the event's name and returns -1 instead of a row id,
                // inserting nothing.
                if (simpleQueryForLong >= storeLimits.a) {
                    eventStore.f(1L, CACHE_FULL, ((j1.h_2) values).a);
                    return -1L;
                }
                transport.TransportContext transportContext = (transport.TransportContext) extra;

                // Reuses the existing context row when one is found; otherwise inserts a new one
                // with `next_request_ms` 0 and, only when present, Base64-encoded extras.
                Long contextId = q1.j_2.b(database, transportContext);
                if (contextId == null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("backend_name", transportContext.a);
                    contentValues.put("priority", Integer.valueOf(t1.a_2.a(transportContext.c)));
                    contentValues.put("next_request_ms", Integer.valueOf(0));
                    byte[] extras = transportContext.b;
                    if (extras != null) {
                        contentValues.put("extras", Base64.encodeToString(extras, 0));
                    }
                    // `SQLiteDatabase.insert` returns the new row id, or -1 if the insert failed.
                    contextId = Long.valueOf(database.insert("transport_contexts", null, contentValues));
                }
                j1.h_2 eventInternal = (j1.h_2) values;
                byte[] payload = eventInternal.c.b;
                // A payload no longer than `storeLimits.e` bytes is kept in the events row; a
                // longer one leaves an empty blob there and is split into `event_payloads`.
                boolean inline = payload.length <= storeLimits.e;
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("context_id", contextId);
                contentValues2.put("transport_name", eventInternal.a);
                contentValues2.put("timestamp_ms", Long.valueOf(eventInternal.d));
                contentValues2.put("uptime_ms", Long.valueOf(eventInternal.e));
                contentValues2.put("payload_encoding", eventInternal.c.a.a);
                contentValues2.put("code", eventInternal.b);
                contentValues2.put("num_attempts", (Integer) 0);
                contentValues2.put("inline", Boolean.valueOf(inline));
                contentValues2.put("payload", inline ? payload : new byte[0]);
                long insert = database.insert("events", null, contentValues2);
                // Payloads that are too large are stored in chunks in event_payloads
                if (!inline) {
                    double d = storeLimits.e;
                    double length = payload.length;
                    // Number of chunks; e.g. with a limit of 80 and a 200-byte payload, ceil(2.5)
                    // = 3 chunks cover bytes 0–79, 80–159 and 160–199.
                    int ceil = (int) Math.ceil(length / d);
                    for (int i2 = 1; i2 <= ceil; i2++) {
                        ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("event_id", Long.valueOf(insert));
                        // `sequence_num` starts at 1 and preserves chunk order, which the load
                        // branch relies on when it sorts and concatenates.
                        contentValues3.put("sequence_num", Integer.valueOf(i2));
                        int i3 = storeLimits.e;
                        contentValues3.put("bytes", Arrays.copyOfRange(payload, (i2 - 1) * i3, Math.min((i2 * i3) + 0, payload.length)));
                        database.insert("event_payloads", null, contentValues3);
                    }
                }
                // Each metadata pair becomes its own row keyed by the new event id.
                for (Map.Entry<String, String> entry2 : Collections.unmodifiableMap(eventInternal.f).entrySet()) {
                    ContentValues contentValues4 = new ContentValues();
                    contentValues4.put("event_id", Long.valueOf(insert));
                    contentValues4.put("name", entry2.getKey());
                    contentValues4.put("value", entry2.getValue());
                    database.insert("event_metadata", null, contentValues4);
                }
                // The boxed row id is returned, and `runDatabaseTask` casts this result to Long.
                return Long.valueOf(insert);
            }
            case 5: {
                // Columns by position: 0 event id, 1 transport name, 2 and 3 two long values, 4
                // encoding name, 5 inline payload, 6 optional code and 7 inline flag.
                Cursor cursor2 = (Cursor) input;
                q1.j_2 eventStore = (q1.j_2) store;
                eventStore.getClass();
                while (cursor2.moveToNext()) {
                    long eventId = cursor2.getLong(0);
                    // The inline flag is stored as an integer, so any non-zero value counts as
                    // inline.
                    boolean isInline = cursor2.getInt(7) != 0;
                    B1.o_2 builder = new B1.o_2();
                    HashMap metadata = new HashMap();
                    String transportName = cursor2.getString(1);
                    // A row without a transport name throws and ends the loop; events already
                    // added to the list stay there.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.q = transportName;
                    builder.s = cursor2.getLong(2);
                    builder.t = cursor2.getLong(3);
                    builder.u = metadata;
                    byte[] payload = null;
                    if (isInline) {
                        String encodingName = cursor2.getString(4);
                        // A missing encoding name falls back to the default `q1.j_2.u`.
                        g1.c encoding = encodingName == null ? q1.j_2.u : new g1.c(encodingName);
                        byte[] blob = cursor2.getBlob(5);
                        builder.r = new j1.m_2(encoding, blob);
                    } else {
                        String encodingName = cursor2.getString(4);
                        g1.c encoding = encodingName == null ? q1.j_2.u : new g1.c(encodingName);
                        // Chunks are fetched ordered by `sequence_num`, so concatenating them
                        // restores the byte order written by the insert branch.
                        Cursor query = eventStore.a().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        try {
                            ArrayList arrayList = new ArrayList();
                            // Two passes are used: the first sums the chunk lengths to size the
                            // array, and the second copies each chunk; chunks of 80, 80 and 40
                            // give a 200-byte array filled at offsets 0, 80 and 160.
                            int totalLength = 0;
                            while (query.moveToNext()) {
                                byte[] blob2 = query.getBlob(0);
                                arrayList.add(blob2);
                                totalLength += blob2.length;
                            }
                            byte[] bytes = new byte[totalLength];
                            int offset = 0;
                            for (int index = 0; index < arrayList.size(); index++) {
                                byte[] chunk = (byte[]) arrayList.get(index);
                                System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                            query.close();
                            payload = bytes;
                            builder.r = new j1.m_2(encoding, payload);
                        } catch (Throwable throwable) {
                            query.close();
                            throw throwable;
                        }
                    }
                    // The code column is optional and is left unset on the builder when it is
                    // NULL.
                    if (!cursor2.isNull(6)) {
                        builder.p = Integer.valueOf(cursor2.getInt(6));
                    }
                    ((List) values).add(new q1.b_2(eventId, (transport.TransportContext) extra, builder.d()));
                }
                // The results go into the caller's list in `values`, so nothing is returned.
                return null;
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Here `store` is the session, and `values` and `extra` are the two strings passed to
        // `consumePurchase`.
        AppSession account = (AppSession) store;
        // A null response is ignored: nothing is consumed and nothing is refreshed.
        if (response != null) {
            try {
                // On a non-null Error, the message is dispatched and the method returns without
                // refreshing; the purchase is consumed only when ForceConsume is true.
                if (response.has("Error") && !response.isNull("Error")) {
                    String error = response.getString("Error");
                    account.activity.onTeamUpdate.dispatchEvent(error, null, true);
                    if (response.has("ForceConsume") && response.getBoolean("ForceConsume"))
                        account.activity.billingManager.consumePurchase((String) values, (String) extra);

                    return;
                }
                // On success, the purchase is consumed first and then every queued view callback
                // is asked to refresh.
                account.activity.billingManager.consumePurchase((String) values, (String) extra);
                for (GameViewCallbacks callback : (ConcurrentLinkedQueue<GameViewCallbacks>) account.activity.onTeamUpdate.target)
                    callback.onRefresh();
            } catch (Exception e) {
                // Any failure here, whether in JSON access or in consuming, is reported with a
                // "Failed to activate purchases" prefix rather than thrown.
                NotificationParams notifications = account.activity.onTeamUpdate;
                StringBuilder sb = new StringBuilder("Failed to activate purchases: ");
                util.Shared.notifyError(e, sb, notifications);
            }
        }
    }

    @Override
    public app.tasks.PendingTask c(Object cachedToken) {
        // Here `store` is the messaging instance, `values` the scope, `extra` the previously saved
        // token (possibly null), and the argument the newly obtained token.
        FirebaseMessaging fcm = (FirebaseMessaging) store;
        String scope = (String) values;
        a3.t_2 savedToken = (a3.t_2) extra;
        String token = (String) cachedToken;
        y0.f tokenStore = FirebaseMessaging.c(fcm.b);
        platform.AppRegistry firebaseApp = fcm.a;
        firebaseApp.a();
        // The key prefix is empty for the app named "[DEFAULT]" and comes from `firebaseApp.c()`
        // for any other app.
        String subtype = "[DEFAULT]".equals(firebaseApp.b) ? "" : firebaseApp.c();
        String appVersion = fcm.h.a();
        // Writes are serialised on the token store. The key is prefix|T|scope|*, so the default
        // app with scope "*" uses "|T|*|*". When the encoder returns null, nothing is written.
        synchronized (tokenStore) {
            String encoded = a3.t_2.a(token, appVersion, System.currentTimeMillis());
            if (encoded != null) {
                SharedPreferences.Editor editor = ((SharedPreferences) tokenStore.q).edit();
                editor.putString(subtype + "|T|" + scope + "|*", encoded);
                editor.commit();
            }
        }
        // The new-token broadcast fires only when no token was saved or the token changed, and
        // only for the default app.
        if (savedToken == null || !token.equals(savedToken.a)) {
            platform.AppRegistry currentApp = fcm.a;
            currentApp.a();
            if ("[DEFAULT]".equals(currentApp.b)) {
                // Level 3 is Log.DEBUG, so the message is built only when debug logging is enabled
                // for the tag.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    currentApp.a();
                    StringBuilder sb = new StringBuilder();
                    sb.append("Invoking onNewToken for app: ");
                    sb.append(currentApp.b);
                    Log.d("FirebaseMessaging", sb.toString());
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", token);
                new a3.j_2(fcm.b).b(intent);
            }
        }
        // The token is returned through `D2.b_2.f` whether or not it changed.
        return D2.b_2.f(token);
    }

    @Override
    public Object runDatabaseTask() {
        // Here `store` is the scheduler, `values` the transport context and `extra` the event to
        // store.
        scheduling.ContextScheduler scheduler = (scheduling.ContextScheduler) store;
        q1.j_2 eventStore = (q1.j_2) scheduler.store;
        transport.TransportContext transportContext = (transport.TransportContext) values;
        transport.SendPriority priority = transportContext.c;
        j1.h_2 event = (j1.h_2) extra;
        String name = event.a;
        String tag = L0.l_2.q("SQLiteEventStore");
        // The debug message is built only when the tag is loggable at DEBUG.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + name + " for destination " + transportContext.a);
        }
        ((Long) eventStore.d(new CallbackTask(eventStore, event, transportContext, 4))).getClass();
        // The preceding call hands the event store a kind-4 task, whose `queryRows` performs the
        // insert; its Long result is only cast, and the context is then scheduled.
        scheduler.workScheduler.schedule(transportContext, 1, false);
        return null;
    }

    @Override
    public void onStatusChanged(boolean success, String item, int avatarIndex, long score) {
        final DefaultHandler EMPTY_LISTENER = MainActivity.DEFAULT_MESSAGE_LISTENER;
        MainActivity activity = (MainActivity) store;
        final ProgressDialog progressDialog = (ProgressDialog) values;
        // The progress dialog is dismissed first, whether the purchase succeeded or failed.
        progressDialog.dismiss();
        if (success) {
            GameSettings settings = activity.settings;
            String loginTicket = settings.loginTicket;
            final GameClient gameClient = activity.gameClient;
            gameClient.kickClientByName(loginTicket);
            activity.onScoreUpdate.set(score);

            String purchasePremium = activity.getString(R.string.purchase_successful);

            // When the message handler is in state 3, the reconnect-to-update text is appended
            // after a space to the success message.
            String instant = gameClient.messageHandler.state == 3 ? DensityUtil.appendString(activity, R.string.reconnect_to_update, new StringBuilder().append(purchasePremium).append(" ")) : purchasePremium;

            DialogUtil.show(activity, activity.getString(R.string.purchase_successful), instant, activity.getString(R.string.ok), null);

            // Each product id sets a value (2 or 3 for ORB_XP, 5 or 10 for L) plus an expiry: now
            // + 3,600,000 ms for 1HR, now + 86,400,000 ms for 24HR, or -1 for PERM. For example,
            // ORB_XP_3X_1HR at time T sets `restartCount` 3 and `lastSwitchTime` T + 3600000.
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
            // The updated settings are sent to the server only while the client is in state 1.
            if (gameClient.state == 1)
                gameClient.sendGameSettings(activity.restartCount, activity.switchCount, activity.lastSwitchTime, activity.lastPauseTime);

            int i = activity.gameMode;
            // Game modes 29, 31 and 44 switch to mode 28 after a successful purchase.
            if (i == 29 || i == 31 || i == 44)
                activity.setMode(28);
        }
        // The optional chained listener receives the same arguments on both success and failure; a
        // null listener is skipped.
        ads.StatusListener statusListener = (StatusListener) extra;
        if (statusListener != null)
            statusListener.onStatusChanged(success, item, avatarIndex, score);
    }
}
