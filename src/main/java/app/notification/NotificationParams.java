/*
 * Adapts many unrelated callback, provider and helper interfaces through a single class whose
 * `kind` field names a role and whose `target` field holds the object that role wraps. Each method
 * casts `target` to the type its role expects, so a method called on an instance built for a
 * different role fails with a ClassCastException. The constructors decide the role by building or
 * storing the matching `target`. Roles include reading values from a message Bundle with a
 * short/long key-prefix fallback, keeping per-key session event statistics, broadcasting to a
 * queue of listeners, querying a content provider, wrapping WebView boundary factories, writing
 * request parameters as JSON and building a scheduling configuration.
 */
package app.notification;

import android.view.View;
import software.torrozo.orborous.R;
import adrequests.AdResponse;
import adrequests.RequestBuilder;

import adresult.AdHandle;

import adsconfig.AdsSettings;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.Base64;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.EmojiCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.profileinstaller.ProfileInstallReceiver;

import barcodes.Ean13Writer;


import boundary.BoundaryCasts;

import app.client.ClanRole;
import app.client.VersionInfo;

import clock.ClockModule;
import clock.TimeSource;

import codec.BarcodeWriter;

import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.PersistedEvents;
import com.facebook.appevents.SessionEventsState;
import com.facebook.internal.AttributionIdentifiers;
import com.facebook.internal.i_2;
import com.google.android.gms.internal.ads.By;
import com.google.android.gms.internal.ads.C2_2;
import com.google.android.gms.internal.ads.Ed;
import com.google.android.gms.internal.ads.Lj;
import com.google.android.gms.internal.ads.Pv;
import com.google.android.gms.internal.ads.S5;
import com.google.android.gms.internal.ads.V7;
import com.google.android.gms.internal.ads.Wp;
import com.google.android.gms.internal.ads.Y7;
import com.google.android.gms.internal.ads.dk;
import com.google.android.gms.internal.ads.ry;
import com.google.android.gms.internal.ads.sz;
import com.google.android.gms.internal.ads.vE;

import emoji.EmojiInitCallback;
import emoji.ItemDialogListener;
import emoji.SettingsClickListener;

import eventlog.DeviceIds;

import fonts.ProviderQuery;

import gmsbase.BaseClient;
import gmsbase.ParcelPayload;

import grids.BitGrid;

import inject.ValueProvider;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingFormatArgumentException;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import runtime.KotlinIntrinsics;

import ads.BoundsListener;
import ads.GameViewCallbacks;
import ads.ListListener;
import ads.ListUpdateListener;

import menu.MenuCallback;
import menu.MenuModel;
import menu.PopupHelper;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;

import parcels.ParcelHelper;

import profiles.InstallDiagnostics;

import remote.RemoteCall;

import requestlog.Digests;
import requestlog.Heading;
import requestlog.LogState;

import safety.SafeGuard;

import scheduling.PriorityConfig;
import scheduling.SchedulingConfig;
import scheduling.SchedulingFlag;

import store.OverlayTracker;
import store.Product;

import tasks.TaskSource;

import telemetry.TelemetryClient;
import telemetry.TelemetryService;

import transport.SendPriority;

import app.ui2.LobbyFragment;
import app.ui2.LobbyFragment2;
import app.ui2.OrbXpShopFragment;
import app.ui2.PatternEditorFragment;

import util.FastMath;

import widgets.OverflowPresenter;

/**
 * Each implemented interface method serves one role and reads `target` as that role's type; only
 * onListUpdated also branches on `kind`.
 */
public final class NotificationParams implements ProviderFactoryAdapter, Heading, By, ry, BoundsListener, ListListener, ListUpdateListener, ActivityResultCallback, RemoteCall, InstallDiagnostics, MenuCallback, BarcodeWriter, ProviderQuery, ValueProvider {
    /**
     * Volatile, so an instance assigned here on one thread is seen fully by readers on other
     * threads.
     */
    public static volatile NotificationParams instance;
    // Selects which of the roles below this instance plays; target holds the matching wrapped object.
    public final int kind;
    /**
     * Mutable and public: setProductList replaces it after construction, and its runtime type
     * depends on which constructor built the instance.
     */
    public Object target;

    /**
     * Only records the kind; `target` stays null until something assigns it.
     */
    public NotificationParams(int i, boolean z) {
        this.kind = i;
    }

    /**
     * Stores the given object as `target` without copying it.
     */
    public NotificationParams(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Static, so it works on a raw Bundle before wrapping; true only when the short key or its
     * long-prefix form holds exactly "1", so "true" or "0" give false.
     */
    public static boolean hasNotificationFlag(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e")) || "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    /**
     * Only the short 6-character prefix is removed ("gcm.n.title" becomes "title"); long-prefix
     * and other keys come back unchanged, which keeps the log messages readable.
     */
    public static String stripNotificationPrefix(String str) {
        if (str.startsWith("gcm.n.")) {
            return str.substring(6);
        }
        return str;
    }

    /**
     * Returns null for a missing or empty value and for text that isn't an int; for example "12"
     * gives 12, while "12a" logs a warning and gives null.
     */
    public Integer getInteger(String str) {
        String bundleValue = getBundleValue(str);
        if (!TextUtils.isEmpty(bundleValue)) {
            try {
                return Integer.valueOf(Integer.parseInt(bundleValue));
            } catch (NumberFormatException unused) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix(str) + "(" + bundleValue + ") into an int");
                return null;
            }
        }
        return null;
    }

    /**
     * A malformed value is logged and turned into null, the same result as a missing key, so
     * callers can't tell the two apart.
     */
    public JSONArray getJsonArray(String str) {
        String bundleValue = getBundleValue(str);
        if (!TextUtils.isEmpty(bundleValue)) {
            try {
                return new JSONArray(bundleValue);
            } catch (JSONException unused) {
                Log.w("NotificationParams", "Malformed JSON for key " + stripNotificationPrefix(str) + ": " + bundleValue + ", falling back to default");
            }
        }
        return null;
    }

    /**
     * Resolves text in three steps: the key's literal value wins; otherwise the key plus
     * "_loc_key" names a string resource in packageName, optionally formatted with the "_loc_args"
     * JSON array. For example, with no literal title, title_loc_key "greeting" and args ["Ann"],
     * the result is getString(id, "Ann"). A missing resource or a missing format argument yields
     * null.
     */
    public String getLocalizedString(Resources resources, String packageName, String str) {
        String[] strArr;
        String bundleValue = getBundleValue(str);
        if (!TextUtils.isEmpty(bundleValue)) {
            return bundleValue;
        }
        // The suffix is appended to the full key, so the short/long prefix fallback in
        // getBundleValue also applies to the localization keys.
        String bundleValue2 = getBundleValue(str.concat("_loc_key"));
        if (!TextUtils.isEmpty(bundleValue2)) {
            int identifier = resources.getIdentifier(bundleValue2, "string", packageName);
            // getIdentifier returns 0 when no string resource has that name, so this branch logs
            // and ends in null.
            if (identifier == 0) {
                Log.w("NotificationParams", stripNotificationPrefix(str.concat("_loc_key")) + " resource not found: " + str + " Default value will be used.");
            } else {
                JSONArray jsonArray = getJsonArray(str.concat("_loc_args"));
                if (jsonArray == null) {
                    strArr = null;
                } else {
                    // Each JSON element is converted to a string so that it can be passed as a
                    // format argument.
                    int length = jsonArray.length();
                    strArr = new String[length];
                    for (int i = 0; i < length; i++) {
                        strArr[i] = jsonArray.optString(i);
                    }
                }
                // Without an args array the resource is returned unformatted.
                if (strArr == null) {
                    return resources.getString(identifier);
                }
                try {
                    return resources.getString(identifier, strArr);
                } catch (MissingFormatArgumentException e) {
                    Log.w("NotificationParams", "Missing format argument for " + stripNotificationPrefix(str) + ": " + Arrays.toString(strArr) + " Default value will be used.", e);
                }
            }
        }
        return null;
    }

    /**
     * Locks the set only while creating the view. Collections.unmodifiableSet returns a live
     * read-only view, not a copy, so later changes to the set show through it.
     */
    public Set getSnapshot() {
        Set unmodifiableSet;
        HashSet hashSet = (HashSet) this.target;
        synchronized (hashSet) {
            unmodifiableSet = Collections.unmodifiableSet((HashSet) this.target);
        }
        return unmodifiableSet;
    }

    /**
     * Synchronized on this instance. It looks up the pair and, when none is stored, builds a new
     * state from the attribution identifiers and the anonymous device id. It returns null without
     * caching anything when the identifiers are unavailable, so a later call tries again.
     */
    public synchronized SessionEventsState getOrCreateFlushStatistics(AccessTokenAppIdPair accessTokenAppIdPair) {
        HashMap hashMap = (HashMap) this.target;
        SessionEventsState eventsState = (SessionEventsState) hashMap.get(accessTokenAppIdPair);
        if (eventsState == null) {
            Context context = com.facebook.x_2.a();
            AttributionIdentifiers attributionIdentifiers = i_2.b(context);
            if (attributionIdentifiers != null) {
                eventsState = new SessionEventsState(attributionIdentifiers, DeviceIds.anonymousDeviceId(context));
            }
        }
        if (eventsState == null) {
            return null;
        }
        // Stores the state under the pair so that later calls and getTotalCount see the same
        // object.
        hashMap.put(accessTokenAppIdPair, eventsState);
        return eventsState;
    }

    /**
     * Tries the exact key first. Only when it is absent and starts with the short prefix does it
     * try the long form, so "gcm.n.title" can be answered by "gcm.notification.title".
     * Bundle.getString gives null when neither key exists or the value isn't a String.
     */
    public String getBundleValue(String str) {
        Bundle bundle = (Bundle) this.target;
        if (!bundle.containsKey(str) && str.startsWith("gcm.n.")) {
            String strConcat = !str.startsWith("gcm.n.") ? str : str.replace("gcm.n.", "gcm.notification.");
            if (bundle.containsKey(strConcat)) {
                str = strConcat;
            }
        }
        return bundle.getString(str);
    }

    /**
     * The returned keySet is a live view of the map; the lock is released on return, so iterating
     * it is not guarded by this lock.
     */
    public synchronized Set getStateKeys() {
        Set set;
        set = ((HashMap) this.target).keySet();
        KotlinIntrinsics.checkNotNullExpressionValue(set, "stateMap.keys");
        return set;
    }

    /**
     * Runs any fragment transactions that are still queued on the wrapped controller.
     */
    public void flush() {
        ((androidx.fragment.app.FragmentController) this.target).execPendingActions();
    }

    /**
     * Copies the bundle, then removes from the copy every key except "from" and the "google.c.a."
     * keys. Iterating the original while removing from the copy avoids modifying the set being
     * iterated. For example {from, google.c.a.c_id, gcm.n.title} becomes {from, google.c.a.c_id}.
     */
    public Bundle filterBundle() {
        Bundle bundle = (Bundle) this.target;
        Bundle bundle2 = new Bundle(bundle);
        for (String str : bundle.keySet()) {
            if (!str.startsWith("google.c.a.") && !str.equals("from")) {
                bundle2.remove(str);
            }
        }
        return bundle2;
    }

    /**
     * Expects the two-level chain built by the EditText constructor: `target` is another
     * NotificationParams whose `target` holds the listener in field `r`. It acts only on a change
     * of state. It unregisters the listener's init callback from EmojiCompat before flipping the
     * flag. When enabling, it processes the EditText according to the current load state.
     */
    public void setEmojiEnabled(boolean z) {
        ItemDialogListener watcher = (ItemDialogListener) ((dk) ((NotificationParams) this.target).target).r;
        if (watcher.enabled != z) {
            if (watcher.initCallback != null) {
                EmojiCompat emojiCompat = EmojiCompat.get();
                EmojiInitCallback initCallback = watcher.initCallback;
                emojiCompat.getClass();
                FastMath.checkNotNull(initCallback, "initCallback cannot be null");
                // The callback list is changed only while holding the init lock's write lock, and
                // the finally block releases it even if removal throws.
                ReentrantReadWriteLock reentrantReadWriteLock = emojiCompat.mInitLock;
                reentrantReadWriteLock.writeLock().lock();
                try {
                    emojiCompat.mInitCallbacks.remove(initCallback);
                } finally {
                    reentrantReadWriteLock.writeLock().unlock();
                }
            }
            // The flag changes only after the old callback is gone, so that callback cannot act on
            // the new state.
            watcher.enabled = z;
            if (z) {
                int loadState = EmojiCompat.get().getLoadState();
                ItemDialogListener.processOnEnable(watcher.editText, loadState);
            }
        }
    }

    /**
     * Rejects an empty list, then collects the distinct product types while ignoring
     * "play_pass_subs". For example [inapp, inapp, play_pass_subs] gives {inapp} and passes, while
     * [inapp, subs] gives two types and throws. On success `target` is replaced with the value
     * built from the list.
     */
    public void setProductList(ArrayList arrayList) {
        if (arrayList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet hashSet = new HashSet();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Product product = (Product) it.next();
            if (!"play_pass_subs".equals(product.type)) {
                hashSet.add(product.type);
            }
        }
        if (hashSet.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        this.target = com.google.android.gms.internal.play_billing.e_2.p(arrayList);
    }

    public void handleOverlayEvent(Pv pv) {
        OverlayTracker overlayTracker = (OverlayTracker) this.target;
        overlayTracker.getClass();
        String str = pv.b;
        // The token is stored only when it is non-empty and the Ba flag is off; an empty token
        // keeps the previous one.
        if (!TextUtils.isEmpty(str)) {
            V7 v7 = Y7.Ba;
            if (!((Boolean) AdsSettings.instance.flags.get(v7)).booleanValue()) {
                overlayTracker.token = str;
            }
        }
        // Codes not listed below are ignored. 8157 clears the token, details and open state
        // without firing any event, and 8160 to 8162 share a single failure event that carries the
        // code as its "error" string.
        int i = pv.a;
        switch (i) {
            case 8152:
                overlayTracker.fireEvent(new HashMap(), "onLMDOverlayOpened");
                break;
            case 8153:
                overlayTracker.fireEvent(new HashMap(), "onLMDOverlayClicked");
                break;
            case 8155:
                overlayTracker.fireEvent(new HashMap(), "onLMDOverlayClose");
                break;
            case 8157:
                overlayTracker.token = null;
                overlayTracker.details = null;
                overlayTracker.open = false;
                break;
            case 8160:
            case 8161:
            case 8162:
                HashMap map = new HashMap();
                map.put("error", String.valueOf(i));
                overlayTracker.fireEvent(map, "onLMDOverlayFailedToOpen");
                break;
        }
    }

    /**
     * Does nothing while the fragment has no activity or when i is 1 or less. Otherwise it shows
     * "<i>x <xp_boost>", followed by the "until" time i2 seconds from now unless i2 is -1. For
     * example i=2, i2=3600 shows the boost text with a short date-time one hour ahead in the
     * state_review colour. i=3 uses state_rejected and any other i uses amount_gained.
     */
    @Override
    public void onBoundsChanged(int i, int i2, int i3, int i4) {
        OrbXpShopFragment orbXpShopFragment = (OrbXpShopFragment) this.target;
        if (orbXpShopFragment.mainActivity == null) {
            return;
        }
        if (i > 1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Field 13 is Calendar.SECOND, so i2 is added as seconds.
            calendar.add(13, i2);
            // Style 3 is DateFormat.SHORT for both the date and the time, in the device's default
            // locale.
            DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(3, 3, Locale.getDefault());
            String str = i + "x " + orbXpShopFragment.getString(R.string.xp_boost);
            if (i2 != -1) {
                str = str + " " + orbXpShopFragment.getString(R.string.until) + " " + dateTimeInstance.format(calendar.getTime());
            }
            orbXpShopFragment.loadingView.setText(str);
            orbXpShopFragment.loadingView.setVisibility(View.VISIBLE);
            if (i == 2) {
                orbXpShopFragment.loadingView.setTextColor(orbXpShopFragment.getResources().getColor(R.color.state_review));
            } else if (i != 3) {
                orbXpShopFragment.loadingView.setTextColor(orbXpShopFragment.getResources().getColor(R.color.amount_gained));
            } else {
                orbXpShopFragment.loadingView.setTextColor(orbXpShopFragment.getResources().getColor(R.color.state_rejected));
            }
        }
    }

    @Override
    public void logCompressedDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        FragmentManager fragmentManager = (FragmentManager) this.target;
        // The FragmentManager's launched IntentSender records are private in the AndroidX AAR, so
        // the result cannot be routed to its fragment here.
        Log.w("FragmentManager", "No IntentSenders were started for " + fragmentManager + ", result " + activityResult.getResultCode());
    }

    /**
     * Looks for entries titled "COLOR_PLAYER_NAME" when the static mode is 1, or "COLOR_CLAN_NAME"
     * otherwise. A match stores its minor value as selectedCount, hides the loading text and
     * refreshes on the UI thread. When several entries match, the last one wins; when none match,
     * nothing changes.
     */
    @Override
    public void onListLoaded(ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            VersionInfo versionInfo = (VersionInfo) it.next();
            String str = versionInfo.title;
            PatternEditorFragment xPBoardFragment = (PatternEditorFragment) this.target;
            xPBoardFragment.getClass();
            if (str.equals(PatternEditorFragment.mode == 1 ? "COLOR_PLAYER_NAME" : "COLOR_CLAN_NAME")) {
                int i2 = versionInfo.minor;
                PatternEditorFragment xPBoardFragment2 = (PatternEditorFragment) this.target;
                xPBoardFragment2.selectedCount = i2;
                xPBoardFragment2.loadingText.setVisibility(View.GONE);
                xPBoardFragment2.refreshOnUiThread();
            }
        }
    }

    /**
     * Kind 13 treats `target` as the clan-member screen; every other kind treats it as the room
     * list and updates it only when the static currentMode is 4. Both paths replace the adapter
     * contents wholesale and skip all work once the fragment has lost its activity.
     */
    @Override
    public void onListUpdated(ArrayList arrayList) {
        switch (this.kind) {
            case 13:
                LobbyFragment2 lobbyFragment2 = (LobbyFragment2) this.target;
                if (lobbyFragment2.mainActivity != null) {
                    lobbyFragment2.clanMembersAdapter.clear();
                    lobbyFragment2.clanMembersAdapter.addAll(arrayList);
                    lobbyFragment2.clanMembersAdapter.notifyDataSetChanged();
                    // sendBatch is skipped for an empty list, but the adapter is still cleared.
                    if (arrayList.size() > 0) {
                        lobbyFragment2.mainActivity.gameClient.sendBatch(arrayList);
                    }
                    lobbyFragment2.statusText.setVisibility(View.GONE);
                }
                break;
            default:
                LobbyFragment lobbyFragment = (LobbyFragment) this.target;
                if (lobbyFragment.mainActivity != null && LobbyFragment.currentMode == 4) {
                    lobbyFragment.roomAdapter.clear();
                    lobbyFragment.roomAdapter.addAll(arrayList);
                    lobbyFragment.roomAdapter.notifyDataSetChanged();
                    lobbyFragment.loadingView.setVisibility(View.GONE);
                    if (arrayList.size() > 0) {
                        lobbyFragment.mainActivity.gameClient.sendBatch(arrayList);
                    }
                    // The label is shown one-based: pageIndex 0 with maxPage 2 shows "1/3".
                    lobbyFragment.pageNumberView.setText((lobbyFragment.pageIndex + 1) + "/" + (lobbyFragment.maxPage + 1));
                }
                break;
        }
    }

    /**
     * Maps the result code to a label for logging. Code 9 and unknown codes get an empty label.
     * Each code is still forwarded to the receiver's setResultCode.
     */
    @Override
    public void onResultCode(int i, Serializable serializable) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                str = "";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Only these codes are logged as errors with the serializable treated as the Throwable, so
        // callers must pass a Throwable (or null) for them or the cast fails.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    /**
     * Builds a request with the "BANNER" format string and an empty extras Bundle, and returns the
     * value obtained from the request's result.
     */
    @Override
    public AdHandle createBanner() {
        RequestBuilder requestBuilder = (RequestBuilder) this.target;
        return (AdHandle) requestBuilder.build(requestBuilder.context, null, "BANNER", null, null, new Bundle()).result.get();
    }

    /**
     * Passes the error's message, which may be null, to u1 of the target while holding the
     * target's monitor, so it cannot interleave with onSuccess.
     */
    @Override
    public void onError(Throwable th) {
        vE lj = (Lj) this.target;
        String message = th.getMessage();
        synchronized (lj) {
            lj.u1(new sz(message, 9));
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // Holds the same monitor as onError, so the two callbacks reach u1 one at a time.
        vE lj = (Lj) this.target;
        AdResponse adResponse = (AdResponse) obj;
        synchronized (lj) {
            lj.u1(new Wp(adResponse, 25));
        }
    }

    /**
     * True for "1" or for "true" in any letter case; a missing key gives parseBoolean(null), which
     * is false.
     */
    public boolean getBooleanParam(String str) {
        String bundleValue = getBundleValue(str);
        return "1".equals(bundleValue) || Boolean.parseBoolean(bundleValue);
    }

    /**
     * Sums the accumulated event counts of every stored state under this instance's lock; an empty
     * map gives 0.
     */
    public synchronized int getTotalCount() {
        int i;
        i = 0;
        Iterator it = ((HashMap) this.target).values().iterator();
        while (it.hasNext()) {
            i += ((SessionEventsState) it.next()).getAccumulatedEventCount();
        }
        return i;
    }

    /**
     * Builds the scheduling config from the clock supplied by the wrapped provider. DEFAULT gets
     * delta 30000 and max delay 86400000, HIGHEST gets 1000 and 86400000, and VERY_LOW gets
     * 86400000 for both plus the DEVICE_IDLE flag.
     */
    @Override
    public Object get() {
        TimeSource clock = (TimeSource) ((ValueProvider) this.target).get();
        HashMap map = new HashMap();
        SendPriority defaultPriority = SendPriority.DEFAULT;
        Set defaultFlags = Collections.emptySet();
        if (defaultFlags == null) {
            throw new NullPointerException("Null flags");
        }
        Long defaultDelta = 30000L;
        Long defaultMaxDelay = 86400000L;
        map.put(defaultPriority, new PriorityConfig(defaultDelta, defaultMaxDelay, defaultFlags));
        SendPriority highestPriority = SendPriority.HIGHEST;
        Set highestFlags = Collections.emptySet();
        if (highestFlags == null) {
            throw new NullPointerException("Null flags");
        }
        Long highestDelta = 1000L;
        Long highestMaxDelay = 86400000L;
        map.put(highestPriority, new PriorityConfig(highestDelta, highestMaxDelay, highestFlags));
        SendPriority veryLowPriority = SendPriority.VERY_LOW;
        if ((Set) Collections.emptySet() == null) {
            throw new NullPointerException("Null flags");
        }
        Long veryLowDelta = 86400000L;
        Long veryLowMaxDelay = 86400000L;
        SchedulingFlag[] veryLowFlagArray = {SchedulingFlag.DEVICE_IDLE};
        // The flag set is wrapped as unmodifiable so the stored config cannot be changed through
        // it.
        Set veryLowFlags = Collections.unmodifiableSet(new HashSet(Arrays.asList(veryLowFlagArray)));
        if (veryLowFlags == null) {
            throw new NullPointerException("Null flags");
        }
        map.put(veryLowPriority, new PriorityConfig(veryLowDelta, veryLowMaxDelay, veryLowFlags));
        if (clock == null) {
            throw new NullPointerException("missing required property: clock");
        }
        // Requires an entry for every SendPriority constant, so adding a constant to that enum
        // without configuring it here makes this throw IllegalStateException.
        if (map.keySet().size() < SendPriority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap();
        return new SchedulingConfig(clock, map);
    }

    /**
     * Returns NumberKeyListener instances, already wrapped SettingsClickListener instances and
     * null unchanged, and wraps any other listener. Because of this, calling it twice does not
     * nest wrappers.
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        if (!(keyListener instanceof NumberKeyListener)) {
            ((dk) ((NotificationParams) this.target).target).getClass();
            if (!(keyListener instanceof SettingsClickListener)) {
                if (keyListener == null) {
                    keyListener = null;
                } else if (!(keyListener instanceof NumberKeyListener)) {
                    keyListener = new SettingsClickListener(keyListener);
                }
            }
        }
        return keyListener;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        ((Toolbar) this.target).getClass();
        return false;
    }

    /**
     * Accepts only format code 15 and delegates to the wrapped writer with code 8 after prefixing
     * "0". For example the 12 digits "036000291452" become the 13 characters "0036000291452"; any
     * other code throws IllegalArgumentException.
     */
    @Override
    public BitGrid encode(String str, int i, EnumMap enumMap) {
        if (i == 15) {
            return ((Ean13Writer) this.target).encode("0".concat(String.valueOf(str)), 8, enumMap);
        }
        throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(i)));
    }

    /**
     * Looks up only and never creates a state, unlike getOrCreateFlushStatistics; an unknown pair
     * gives null.
     */
    public synchronized SessionEventsState getStatsFor(AccessTokenAppIdPair accessTokenAppIdPair) {
        KotlinIntrinsics.checkNotNullParameter(accessTokenAppIdPair, "accessTokenAppIdPair");
        return (SessionEventsState) ((HashMap) this.target).get(accessTokenAppIdPair);
    }

    /**
     * The listener queue is a ConcurrentLinkedQueue, so listeners can be added or removed while a
     * dispatch loop is iterating without a ConcurrentModificationException.
     */
    public void addListener(GameViewCallbacks gameViewCallbacks) {
        ((ConcurrentLinkedQueue) this.target).add(gameViewCallbacks);
    }

    /**
     * Shorthand for dispatchEvent with no second string and the flag false.
     */
    public void notifyEvent(String str) {
        dispatchEvent(str, null, false);
    }

    public void removeListener(GameViewCallbacks gameViewCallbacks) {
        ((ConcurrentLinkedQueue) this.target).remove(gameViewCallbacks);
    }

    /**
     * The iterator is weakly consistent, so a listener added during the loop may or may not
     * receive this call.
     */
    public void dispatchEvent(String str, String str2, boolean z) {
        Iterator it = ((ConcurrentLinkedQueue) this.target).iterator();
        while (it.hasNext()) {
            ((GameViewCallbacks) it.next()).showMessage(str, str2, z);
        }
    }

    /**
     * Calls onPurchaseRequested on each listener with str2, the flag and the two roles and the
     * count.
     */
    public void dispatchDetailed(String str, String str2, boolean z, ClanRole clanRole, int i, ClanRole clanRole2) {
        Iterator it = ((ConcurrentLinkedQueue) this.target).iterator();
        while (it.hasNext()) {
            ((GameViewCallbacks) it.next()).onPurchaseRequested(str2, z, clanRole, i, clanRole2);
        }
    }

    /**
     * Returns early while the overflow popup is showing. Otherwise it calls t() on the `a` of each
     * entry in the toolbar's copy-on-write list. That list iterates over a snapshot, so changes
     * made during the loop are not seen by it.
     */
    @Override
    public void onPanelChanged(MenuModel menuModel) {
        Toolbar toolbar = (Toolbar) this.target;
        OverflowPresenter overflowPresenter = toolbar.p.H;
        if (overflowPresenter != null) {
            PopupHelper overflowPopup = overflowPresenter.overflowPopup;
            // Nothing to prepare while the overflow menu is showing.
            if (overflowPopup != null && overflowPopup.isShowing()) {
                return;
            }
        }
        Iterator it = ((CopyOnWriteArrayList) toolbar.V.q).iterator();
        while (it.hasNext()) {
            ((androidx.fragment.app.D_2) it.next()).a.t();
        }
    }

    /**
     * These broadcasts call one method on each queued listener, in queue order.
     */
    public void notifyRequest(String str) {
        Iterator it = ((ConcurrentLinkedQueue) this.target).iterator();
        while (it.hasNext()) {
            ((GameViewCallbacks) it.next()).showError(str);
        }
    }

    public void notifyIdle() {
        Iterator it = ((ConcurrentLinkedQueue) this.target).iterator();
        while (it.hasNext()) {
            ((GameViewCallbacks) it.next()).onClosed();
        }
    }

    public void notifyVisibilityChanged(boolean z) {
        Iterator it = ((ConcurrentLinkedQueue) this.target).iterator();
        while (it.hasNext()) {
            ((GameViewCallbacks) it.next()).setBusy(z);
        }
    }

    /**
     * A null client means the provider could not be acquired, so the query returns null instead of
     * throwing. strArr2 supplies the value for the single "query = ?" placeholder. A
     * RemoteException is logged and also gives null, so callers must handle a null cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] strArr, String[] strArr2) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, strArr, "query = ?", strArr2, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Releases the provider client acquired by the (Context, Uri) constructor; after this, query
     * must not be called on the instance.
     */
    @Override
    public void close() {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    /**
     * The factory returns a plain object, which BoundaryCasts converts to the boundary interface
     * type expected by callers.
     */
    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return (WebViewProviderBoundaryInterface) BoundaryCasts.castTo(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).createWebView(webView));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) BoundaryCasts.castTo(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
    }

    /**
     * Writes a "params" object whose "bodylength" is the raw byte count. Bodies under 10000 bytes
     * are written as Base64 text in "body"; larger ones are written only as the MD5 of that Base64
     * text in "bodydigest", and that field is left out when hashing returns null. For example a
     * 12000-byte body gives bodydigest plus bodylength 12000.
     */
    @Override
    public void writeParams(JsonWriter jsonWriter) throws IOException {
        Object logState = LogState.current;
        jsonWriter.name("params").beginObject();
        byte[] data = (byte[]) this.target;
        int length = data.length;
        // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text; the digest is
        // computed over that exact text.
        String encodedData = Base64.encodeToString(data, 0);
        // Small bodies are written inline, larger ones only as a digest.
        if (length < 10000) {
            jsonWriter.name("body").value(encodedData);
        } else {
            String hash = Digests.hash(encodedData, "MD5");
            if (hash != null) {
                jsonWriter.name("bodydigest").value(hash);
            }
        }
        jsonWriter.name("bodylength").value(length);
        jsonWriter.endObject();
    }

    @Override
    public String[] getFeatureNames() {
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
    }

    /**
     * Skips all work when SafeGuard blocks the events object or when reading its entries throws,
     * and hands such a throwable to SafeGuard.handle. Otherwise every event is added to its pair's
     * statistics. Events for a pair whose statistics cannot be created are dropped. The nested
     * synchronized call to getOrCreateFlushStatistics re-enters the same lock.
     */
    public synchronized void logEvents(PersistedEvents persistedEvents) {
        boolean crashing = SafeGuard.isBlocked(persistedEvents);
        Set entries = null;
        if (!crashing) {
            try {
                Set entrySet = persistedEvents.events.entrySet();
                KotlinIntrinsics.checkNotNullExpressionValue(entrySet, "events.entries");
                entries = entrySet;
            } catch (Throwable th) {
                SafeGuard.handle(persistedEvents, th);
            }
        }
        if (entries == null) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            SessionEventsState eventsState = getOrCreateFlushStatistics((AccessTokenAppIdPair) entry.getKey());
            if (eventsState != null) {
                Iterator it = ((List) entry.getValue()).iterator();
                while (it.hasNext()) {
                    eventsState.addEvent((AppEvent) it.next());
                }
            }
        }
    }

    /**
     * Copies the Bundle, so later changes to the caller's Bundle do not affect the values read by
     * getBundleValue and the other lookups.
     */
    public NotificationParams(Bundle bundle) {
        this.kind = 17;
        this.target = new Bundle(bundle);
    }

    /**
     * Generic erasure lets this rethrow any Throwable, checked or not, without declaring it; the
     * RuntimeException return type lets the call site use "throw" so the compiler sees the path
     * end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Writes the interface token, a 0 or 1 presence marker and the payload when one is present. It
     * then sends the transaction with flag 1, IBinder.FLAG_ONEWAY, so no reply parcel is needed.
     * The parcel is recycled in finally. The task is completed with null only if sending did not
     * throw, and any failure is rethrown unchanged.
     */
    @Override
    public void transact(Object obj, Object obj2) {
        try {
            BaseClient client = (TelemetryClient) obj;
            TaskSource taskSource = (TaskSource) obj2;
            S5 service = (TelemetryService) client.getService();
            Parcel parcelObtain = Parcel.obtain();
            parcelObtain.writeInterfaceToken(service.r);
            int marker = ParcelHelper.marker;
            ParcelPayload payload = (ParcelPayload) this.target;
            if (payload == null) {
                parcelObtain.writeInt(0);
            } else {
                parcelObtain.writeInt(1);
                payload.writeToParcel(parcelObtain, 0);
            }
            try {
                service.q.transact(1, parcelObtain, null, 1);
            } finally {
                parcelObtain.recycle();
            }
            taskSource.setResult(null);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Builds the `target` for the role named by the kind: 21 the stored preferences, 22 the
     * HashMap used by the session statistics methods, 27 a barcode writer and 29 the clock
     * provider. Every other kind gets a HashSet, the type getSnapshot expects.
     */
    public NotificationParams(int i) {
        this.kind = i;
        switch (i) {
            case 21:
                SharedPreferences sharedPreferences = com.facebook.x_2.a().getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", 0);
                KotlinIntrinsics.checkNotNullExpressionValue(sharedPreferences, "com.facebook.x_2.a()\n              .getSharedPreferences(\n                  AuthenticationTokenManager.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)");
                this.target = sharedPreferences;
                break;
            case 22:
                this.target = new HashMap();
                return;
            case 27:
                this.target = new Ean13Writer(0);
                break;
            case 29:
                this.target = ClockModule.provider;
                break;
            default:
                this.target = new HashSet();
                break;
        }
    }

    /**
     * The acquired client may be null when no provider matches the Uri; query and close both check
     * for that.
     */
    public NotificationParams(Context context, Uri uri) {
        this.kind = 1;
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    /**
     * Kind 25 builds a nested kind-6 instance around the same EditText, giving the two-level chain
     * that setEmojiEnabled and wrapKeyListener unwrap. Other kinds reject a null EditText and wrap
     * it directly.
     */
    public NotificationParams(EditText editText, int i) {
        this.kind = i;
        if (i == 25) {
            this.target = new NotificationParams(editText, 6);
            return;
        }
        FastMath.checkNotNull(editText, "editText cannot be null");
        this.target = new dk(editText);
    }
}
