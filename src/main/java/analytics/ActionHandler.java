/*
 * Bundles many unrelated callbacks into one class: each instance holds a kind code and a target
 * object, and whichever interface method the caller invokes casts target to the type that callback
 * expects. A handler therefore only works when it is built with the target and kind that match the
 * interface it is handed to. Some methods switch on kind to pick a branch, while others ignore it.
 * The callbacks cover event-store cleanup run inside database transactions, rules-model file
 * parsing followed by per-task rule loading, purchase, alert and name replies, messaging token
 * replies and activity results. The only state is the two final fields, so an instance never
 * changes once built.
 */
package analytics;

import app.ads.AdRequestParams;
import app.network.PurchaseResultListener;
import app.tasks.PendingTask;
import app.tasks.ResultListener;
import app.tasks.TaskBody;
import app.ui2.AvatarFragment;
import app.ui2.CallbackTask;
import app.ui2.CoinPurchaseFragment;
import app.ui2.DefaultHandler;
import app.ui2.StoreFragment;
import ads.IapManager;
import ads.JsonListener;
import ads.ListListener;
import ads.PurchaseRecord;
import ads.PurchaseUpdateTask;
import sensor.FcmTokenTask;
import storage.CursorFunction;
import storage.EventStore;
import storage.MetricsStore;
import storage.SQLiteEventStore;
import sync.GuardedWork;
import metrics.DropReason;
import metrics.MetricsReport;
import transport.TransportContext;
import scheduling.ContextScheduler;
import scheduling.MetricsUploader;
import messaging.IntentHelper;
import messaging.ThemeSelectionScreen;
import messaging.ValueSupplier;
import model.ModelFiles;
import model.ModelTask;
import model.RuleModel;
import model.Tensor;
import download.DownloadCallback;
import download.DownloadTask;
import instrument.CrashReport;
import safety.SafeGuard;
import runtime.KotlinIntrinsics;
import functions.UnaryFunction;
import text.CharsetConstants;
import util.StringUtil;

import com.facebook.w_2;
import com.google.android.gms.internal.ads.Ed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import software.torrozo.orborous.application.MainActivity;

public final class ActionHandler implements ads.JsonCallback, HudState, DownloadCallback, ActivityResultCallback, ListListener, PurchaseResultListener, JsonListener, TaskBody, ResultListener, com.facebook.internal.p_2, GuardedWork, CursorFunction {
    /**
     * Selects the branch in the methods that switch on it; methods with one behaviour ignore it.
     */
    public final int kind;
    /**
     * Cast to a different type by each callback, so a mismatched target fails with
     * ClassCastException at the first cast.
     */
    public final Object target;

    /**
     * Arguments come target first, then kind.
     */
    public ActionHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Used by the kind 16 purge: each row carries a count of expired events (column 0) and their
     * transport name (column 1), and each pair is logged as dropped with reason MESSAGE_TOO_OLD
     * before those rows are deleted. Returns null because the caller discards the result.
     */
    @Override // storage.CursorFunction
    public Object queryRows(Object obj) {
        Cursor cursor = (Cursor) obj;
        SQLiteEventStore sQLiteEventStore = (SQLiteEventStore) this.target;
        // Calling getClass on the cast target throws NullPointerException at once if target is
        // null.
        sQLiteEventStore.getClass();
        while (cursor.moveToNext()) {
            sQLiteEventStore.recordDroppedEvent(cursor.getInt(0), DropReason.MESSAGE_TOO_OLD, cursor.getString(1));
        }
        return null;
    }

    /**
     * Acts only when the reply's Accepted flag is true; getBoolean throws JSONException when the
     * key is absent, and a false flag leaves settings and preferences untouched.
     */
    @Override // ads.JsonListener
    public void onJson(JSONObject jSONObject) throws JSONException {
        if (jSONObject.getBoolean("Accepted")) {
            FcmTokenTask fcmTokenTask = (FcmTokenTask) this.target;
            fcmTokenTask.getClass();
            DefaultHandler defaultHandler = MainActivity.DEFAULT_MESSAGE_LISTENER;
            MainActivity mainActivity = (MainActivity) fcmTokenTask.target;
            // Mode 0 is a private preference file; apply writes it in the background, while the
            // in-memory settings field is updated at once.
            SharedPreferences.Editor edit = mainActivity.getPreferences(0).edit();
            String str = (String) fcmTokenTask.argument;
            mainActivity.settings.extraLabel = str;
            edit.putString("lastSentFBToken", str);
            edit.apply();
        }
    }

    /**
     * Kind 8: the GetAlerts reply for MainActivity.fetchAlerts. target is the ads.ResultCallback;
     * a pending check-in reward or reward videos mark the first two flags, and a server error is
     * passed as the message. A null reply reports failure. Kind 11 is the SetName reply.
     */
    @Override // ads.JsonCallback
    public void onResponse(JSONObject response) {
        if (this.kind == 11) {
            onNameSet(response);
            return;
        }
        ads.ResultCallback callback = (ads.ResultCallback) this.target;
        if (callback == null) // the check MainActivity makes at sign-in has no completion to tell
            return;
        if (response == null) {
            callback.onComplete(false, false, null, null, false);
            return;
        }
        // isNull is checked first because optString turns a JSON null into the text "null", which
        // would be reported as an error.
        String error = response.isNull("Error") ? null : response.optString("Error", null);
        // Missing keys default to 0, so only a positive count sets a flag: CheckinReward 3 gives
        // true, an absent key gives false.
        boolean reward = response.optInt("CheckinReward", 0) > 0;
        boolean videos = response.optInt("RewardVideosRemaining", 0) > 0;
        // The last argument is true exactly when an error string was present.
        callback.onComplete(reward, videos, null, error, error != null);
    }

    /**
     * Kind 11: the SetName reply for MainActivity.setAccountName. target is the MainActivity; a
     * server error is shown through the UI bus, a returned UserName becomes the account name and
     * the bus listeners hear onReady, as after a clan change (the account screen redraws).
     */
    private void onNameSet(JSONObject response) {
        MainActivity activity = (MainActivity) this.target;
        // A null reply is ignored without telling the user.
        if (response == null) {
            return;
        }
        if (response.has("Error") && !response.isNull("Error")) {
            activity.onTeamUpdate.dispatchEvent(response.optString("Error"), null, true);
            return;
        }
        if (response.has("UserName") && !response.isNull("UserName")) {
            activity.settings.accountName = response.optString("UserName");
        }
        // The bus target is cast to a ConcurrentLinkedQueue whose iterator is weakly consistent,
        // so listeners added during the loop may or may not be notified.
        for (Object listener : (java.util.concurrent.ConcurrentLinkedQueue) activity.onTeamUpdate.target) {
            ((ads.GameViewCallbacks) listener).onReady();
        }
    }

    /**
     * Only a true flag makes the target string get parsed into a CrashReport; a report missing its
     * reason or details is not passed on, and any exception while parsing or passing it on is
     * swallowed.
     */
    @Override // com.facebook.internal.p_2
    public void c(boolean z) {
        String str = (String) this.target;
        if (z) {
            try {
                CrashReport report = new CrashReport(str);
                if (report.reason != null && report.details != null) {
                    com.facebook.appevents.m_2.p(report.name, report.toString());
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Kinds 15 to 17 each run in one transaction: setTransactionSuccessful commits, and an
     * exception before it makes endTransaction in the finally block roll back. Any other kind
     * schedules work without a transaction.
     */
    @Override // sync.GuardedWork
    public Object runDatabaseTask() {
        switch (this.kind) {
            case 15:
                SQLiteEventStore sQLiteEventStore = (SQLiteEventStore) ((MetricsStore) this.target);
                sQLiteEventStore.getClass();
                int i = MetricsReport.DEFAULT_COUNT;
                ValueSupplier supplier = new ValueSupplier(14);
                HashMap hashMap = new HashMap();
                SQLiteDatabase database = sQLiteEventStore.getDatabase();
                database.beginTransaction();
                try {
                    // Reads every dropped-event row (source, reason, count) through a CallbackTask
                    // that shares the map and supplier; running it in a transaction gives a
                    // consistent snapshot of the table.
                    MetricsReport report = (MetricsReport) SQLiteEventStore.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), (CursorFunction) (Object) new CallbackTask(sQLiteEventStore, hashMap, supplier, 6));
                    database.setTransactionSuccessful();
                    return report;
                } finally {
                    database.endTransaction();
                }
            case 16:
                SQLiteEventStore sQLiteEventStore2 = (SQLiteEventStore) ((EventStore) this.target);
                // Events older than maxAge expire: with the clock at 100,000,000 ms and maxAge
                // 86,400,000 ms, cutoff is 13,600,000, and earlier timestamps are counted and then
                // deleted.
                long cutoff = sQLiteEventStore2.clock.getTime() - sQLiteEventStore2.config.maxAge;
                SQLiteDatabase database2 = sQLiteEventStore2.getDatabase();
                database2.beginTransaction();
                try {
                    String[] strArr = {String.valueOf(cutoff)};
                    // Counting uses the same cutoff array as the delete, so the recorded drop
                    // counts match exactly the rows removed; the nested handler's queryRows
                    // ignores its kind.
                    SQLiteEventStore.withCursor(database2.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", strArr), new ActionHandler(sQLiteEventStore2, 19));
                    // The number of deleted rows becomes the result.
                    int delete = database2.delete("events", "timestamp_ms < ?", strArr);
                    database2.setTransactionSuccessful();
                    return Integer.valueOf(delete);
                } finally {
                    database2.endTransaction();
                }
            case 17:
                SQLiteEventStore sQLiteEventStore3 = (SQLiteEventStore) ((MetricsUploader) this.target).eventStore;
                SQLiteDatabase database3 = sQLiteEventStore3.getDatabase();
                database3.beginTransaction();
                try {
                    // Clearing the drop counts and stamping the upload time share one transaction,
                    // so they succeed or fail together.
                    database3.compileStatement("DELETE FROM log_event_dropped").execute();
                    database3.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + sQLiteEventStore3.clock.getTime()).execute();
                    database3.setTransactionSuccessful();
                    return null;
                } finally {
                    database3.endTransaction();
                }
            default:
                // Every transport context the store query returns is scheduled with the arguments
                // 1 and false.
                ContextScheduler scheduler = (ContextScheduler) this.target;
                for (TransportContext transportContext : (Iterable<TransportContext>) ((SQLiteEventStore) scheduler.store).runQuery(new w_2(13))) {
                    scheduler.workScheduler.schedule(transportContext, 1, false);
                }
                return null;
        }
    }

    /**
     * Does nothing if the fragment has no activity, not even marking purchases as queried. A null
     * list shows a failure toast; otherwise each record is merged through findOrAddItem and the
     * view is redrawn once, even for an empty list.
     */
    public void onPurchasesFound(ArrayList arrayList) {
        StoreFragment storeFragment = (StoreFragment) this.target;
        MainActivity mainActivity = storeFragment.mainActivity;
        if (mainActivity != null) {
            storeFragment.inappQueried = true;
            if (arrayList != null) {
                Iterator<PurchaseRecord> it = ((ArrayList<PurchaseRecord>) arrayList).iterator();
                while (it.hasNext()) {
                    storeFragment.findOrAddItem(it.next());
                }
                storeFragment.updateView();
                return;
            }
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(mainActivity, "Failed to find purchases for this device.", 0).show();
        }
    }

    /**
     * Kind 2 expects a Boolean result and opens the gallery only when it is true; every other kind
     * forwards the ActivityResult to the target function.
     */
    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        Object obj2 = this.target;
        switch (this.kind) {
            case 2:
                if (((Boolean) obj).booleanValue()) {
                    ((AvatarFragment) obj2).pickImageFromGallery();
                    return;
                }
                return;
            default:
                ActivityResult result = (ActivityResult) obj;
                KotlinIntrinsics.checkNotNullParameter((UnaryFunction) obj2, "$tmp0");
                ((UnaryFunction) obj2).invoke(result);
                return;
        }
    }

    /**
     * Reads the rules file into named tensors, renames them through RuleModel.keyMapping, builds a
     * RuleModel and then loads each task's own rule file. Any failure along the way leaves the
     * model null and no task is touched.
     */
    @Override // download.DownloadCallback
    public void loadRulesFile(File file) {
        RuleModel ruleModel;
        List<ModelTask> list = (List) this.target;
        KotlinIntrinsics.checkNotNullParameter(list, "$slaves");
        KotlinIntrinsics.checkNotNullParameter(file, "file");
        HashMap tensors = null;
        if (!SafeGuard.isBlocked(ModelFiles.class)) {
            try {
                InputStream inputStream = new FileInputStream(file);
                // The buffer is sized from available(), which for a local file is its length;
                // readFully throws EOFException if fewer bytes arrive, which the catch below turns
                // into a null result.
                int available = inputStream.available();
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                byte[] bytes = new byte[available];
                dataInputStream.readFully(bytes);
                dataInputStream.close();
                // layout: 4-byte little-endian header length, JSON header of tensor shapes, then little-endian float data
                if (available >= 4) {
                    ByteBuffer headerBuffer = ByteBuffer.wrap(bytes, 0, 4);
                    headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    int headerLength = headerBuffer.getInt();
                    int offset = headerLength + 4;
                    // The header must fit in the file: a header length of 120 puts the first
                    // tensor at offset 124, so the file needs at least 124 bytes.
                    if (available >= offset) {
                        JSONObject header = new JSONObject(new String(bytes, 4, headerLength, CharsetConstants.DEFAULT));
                        JSONArray names = header.names();
                        int count = names.length();
                        String[] keys = new String[count];
                        for (int k = 0; k < count; k++) {
                            keys[k] = names.getString(k);
                        }
                        // Sorting fixes the read order, so the float blocks in the file must
                        // appear in alphabetical key order: keys "b" and "a" read the "a" block
                        // first.
                        if (count > 1) {
                            Arrays.sort(keys);
                        }
                        HashMap parsed = new HashMap();
                        boolean complete = true;
                        for (int k = 0; k < count; k++) {
                            String key = keys[k];
                            if (key == null) {
                                continue;
                            }
                            JSONArray shapeArray = header.getJSONArray(key);
                            int dims = shapeArray.length();
                            int[] shape = new int[dims];
                            // Element count is the product of the dimensions: shape [3, 4] gives
                            // 12 floats, 48 bytes; an empty shape gives one value.
                            int size = 1;
                            for (int j = 0; j < dims; j++) {
                                shape[j] = shapeArray.getInt(j);
                                size *= shape[j];
                            }
                            int byteCount = size * 4;
                            int end = offset + byteCount;
                            // One tensor running past the end discards every tensor parsed so far,
                            // not just this one.
                            if (end > available) {
                                complete = false;
                                break;
                            }
                            ByteBuffer dataBuffer = ByteBuffer.wrap(bytes, offset, byteCount);
                            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            Tensor tensor = new Tensor(shape);
                            dataBuffer.asFloatBuffer().get(tensor.data, 0, size);
                            parsed.put(key, tensor);
                            // Advances past this tensor so the next key reads the following block.
                            offset = end;
                        }
                        if (complete) {
                            tensors = parsed;
                        }
                    }
                }
            } catch (Exception unused) {
            } catch (Throwable th) {
                // Ordinary exceptions such as a malformed header are dropped silently in the catch
                // above; only other throwables reach SafeGuard.
                SafeGuard.handle(ModelFiles.class, th);
            }
        }
        HashMap hashMap = null;
        if (tensors != null) {
            HashMap hashMap2 = new HashMap();
            Map mapping;
            if (!SafeGuard.isBlocked(RuleModel.class)) {
                try {
                    mapping = RuleModel.keyMapping;
                } catch (Throwable th) {
                    SafeGuard.handle(RuleModel.class, th);
                    mapping = null;
                }
            } else {
                mapping = null;
            }
            boolean mapped = true;
            for (Map.Entry entry : (Set<Map.Entry>) tensors.entrySet()) {
                String str = (String) entry.getKey();
                // Keys absent from the mapping keep their name; a key that maps to null rejects
                // the whole tensor set.
                if (mapping.containsKey(entry.getKey())) {
                    str = (String) mapping.get(entry.getKey());
                    if (str == null) {
                        mapped = false;
                        break;
                    }
                }
                hashMap2.put(str, entry.getValue());
            }
            if (mapped) {
                hashMap = hashMap2;
            }
        }
        try {
            // A constructor exception yields no model, so no task is processed.
            ruleModel = hashMap != null ? new RuleModel(hashMap) : null;
        } catch (Exception unused) {
            ruleModel = null;
        }
        if (ruleModel != null) {
            for (ModelTask task : list) {
                // Each task's rule file is named from its name, an underscore, its version and the
                // "_rule" suffix, inside the model directory.
                String h = StringUtil.build(new StringBuilder().append(task.name).append('_'), task.version, "_rule");
                FcmTokenTask fcmTokenTask = new FcmTokenTask(task, 1, ruleModel);
                File file2 = new File(ModelFiles.getDirectory(), h);
                String str2 = task.url;
                // With no URL or with the file already on disk, the task's callback is run
                // directly; otherwise the file is downloaded first and the same callback receives
                // it.
                if (str2 == null || file2.exists()) {
                    ((DownloadCallback) (Object) fcmTokenTask).loadRulesFile(file2);
                } else {
                    new DownloadTask(str2, file2, (DownloadCallback) (Object) fcmTokenTask).execute(new String[0]);
                }
            }
        }
    }

    /**
     * Returns target whatever the argument.
     */
    @Override // analytics.HudState
    public Object getTarget(Ed ed) {
        return this.target;
    }

    /**
     * The manager's context is cast to MainActivity, so it must have been created with one;
     * runOnUiThread runs the update at once on the UI thread or posts it there otherwise.
     */
    @Override // app.network.PurchaseResultListener
    public void onRequestResult(C0.f purchaseResult, List list) {
        IapManager iapManager = (IapManager) this.target;
        iapManager.getClass();
        PurchaseUpdateTask purchaseUpdateTask = new PurchaseUpdateTask(iapManager, purchaseResult, list, 1);
        ((MainActivity) iapManager.context).runOnUiThread(purchaseUpdateTask);
    }

    /**
     * The finished task is not inspected: kind 9 completes the stored intent, kind 10 sets a null
     * result, and any other kind cancels the stored future without interrupting it if running.
     */
    @Override // app.tasks.ResultListener
    public void onTokenFetched(PendingTask pendingTask) {
        switch (this.kind) {
            case 9:
                IntentHelper.complete((Intent) this.target);
                return;
            case 10:
                ((ThemeSelectionScreen) this.target).resultSource.setResult(null);
                return;
            default:
                ((ScheduledFuture) this.target).cancel(false);
                return;
        }
    }

    /**
     * Appends the loaded list only while the fragment still has an activity, then marks the
     * secondary list as present and refreshes both lists.
     */
    @Override // ads.ListListener
    public void onListLoaded(ArrayList arrayList) {
        CoinPurchaseFragment coinPurchaseFragment = (CoinPurchaseFragment) this.target;
        if (coinPurchaseFragment.mainActivity != null) {
            coinPurchaseFragment.secondaryPurchases.addAll(arrayList);
            coinPurchaseFragment.hasSecondaryPurchases = true;
            coinPurchaseFragment.refreshLists();
        }
    }

    /**
     * Turns the messaging reply bundle into a token: registration_id wins, then unregistered;
     * failing both, error "RST" becomes INSTANCE_ID_RESET, any other error text becomes the
     * exception message, and a bundle with none of these keys is logged and reported as
     * SERVICE_NOT_AVAILABLE.
     */
    @Override // app.tasks.TaskBody
    public Object execute2(PendingTask pendingTask) throws IOException {
        ((AdRequestParams) this.target).getClass();
        Bundle bundle = (Bundle) pendingTask.getResult(IOException.class);
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String string = bundle.getString("registration_id");
        if (string == null) {
            string = bundle.getString("unregistered");
            if (string == null) {
                String string2 = bundle.getString("error");
                if ("RST".equals(string2)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (string2 != null) {
                    throw new IOException(string2);
                }
                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
        return string;
    }
}
