/*
 * Puts several unrelated jobs on one set of untyped fields: context, billingClient, host and
 * initialized hold different things depending on which constructor built the instance. Built from
 * the main activity, it drives in-app billing: startConnection creates the client,
 * queryProductDetails and consumePurchase go through it, and purchase updates are posted back to
 * the UI thread. Other constructors serve the messaging auto-init setting, a login access-token
 * receiver, or one string kept in shared preferences under a key. Each method casts the fields to
 * the types its matching constructor stored, so a method only works on an instance built that way.
 */
package ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONObject;

import logging.AppLogger;
import sensor.FcmTokenTask;
import app.ui2.BitmapCallback;

import software.torrozo.orborous.application.MainActivity;

public final class IapManager implements PurchasesUpdatedListener {
    public static final int ZERO = 0;
    public final Object context;
    public Object billingClient;
    public Object host;
    public boolean initialized=false;

    /**
     * Tries the account id from the purchase JSON first, parsed as an int. If that yields no value
     * or throws, the error is logged and the developerPayload JSON's targetAccountID is tried. A
     * result of -1 means neither source produced an id.
     */
    public static int getAccountId(Purchase purchase){
        try
        {
            JSONObject obj = purchase.c;        
            String obfuscatedAccountID = obj.optString("obfuscatedAccountId");
            String obfuscatedProfileID = obj.optString("obfuscatedProfileId");
            C0.a_2 accountIdentifiers = (obfuscatedAccountID != null || obfuscatedProfileID != null) ? new C0.a_2(obfuscatedAccountID, 0) : null;
            if (accountIdentifiers != null && accountIdentifiers.q != null) return Integer.parseInt(accountIdentifiers.q);
        }
        catch(Exception ex)
        {
            AppLogger.log(Level.SEVERE, ex.getMessage());
        }
        // fall back to the account id stored in the developer payload
        try
        {            
            JSONObject obj = new JSONObject(purchase.c.optString("developerPayload"));
            if(obj.has("targetAccountID")) return obj.getInt("targetAccountID");
        }
        catch(Exception ex)
        {
            AppLogger.log(Level.SEVERE, ex.getMessage());
        }
        return -1;
    }
    
    /**
     * Keeps the serialized string in billingClient and the callback in host; init presets the
     * initialized flag.
     */
    public IapManager(Context context, String serialized, W2.b_2 callback,boolean init) {
        this.context = context;
        this.billingClient = serialized;
        this.host = callback;
        this.initialized = init;
    }

    public IapManager(FirebaseMessaging messaging, Q2.c registry) {
        this.host = messaging;
        this.context = registry;
    }
    
    /**
     * Billing setup stores only the activity; billingClient stays null until startConnection
     * assigns a client.
     */
    public IapManager(MainActivity main){
        context = main;
    }

    /**
     * Creates a receiver bound to this instance, stores it in context and the broadcast manager in
     * billingClient, and registers it for access-token change broadcasts. The flag is false on a
     * new instance, so registration happens once per construction, and initialized records that it
     * did.
     */
    public IapManager(LoginButton loginButton) {
        this.host = loginButton;
        com.facebook.internal.i_2.k();
        this.context = new com.facebook.internal.c(this, 6);
        T.c broadcastManager = T.c.a(com.facebook.x_2.a());
        runtime.KotlinIntrinsics.checkNotNullExpressionValue(broadcastManager, "getInstance(FacebookSdk.getApplicationContext())");
        this.billingClient = broadcastManager;
        if (!this.initialized) {
            Object object = this.context;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED");
            broadcastManager.b((BroadcastReceiver)object, intentFilter);
            this.initialized = true;
        }
        
    }    

    /**
     * The string becomes the preference key used by loadSavedValue and saveValue, and host
     * supplies the preferences through o().
     */
    public IapManager(w2.S_2 provider, String string) {
        this.host = provider;
        b2.F_2.e(string);
        this.context = string;
    }

    public void consumePurchase(String token,String name) {
        try
        {
            // Returns quietly when the client's c() is false; a null token throws only after that
            // check and is just logged by the catch.
            if(!((C0.b_2) billingClient).c()) return;      
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            C0.g_2 consumeParams = new C0.g_2();
            consumeParams.a = token;
            
            ((C0.b_2) billingClient).a(consumeParams, new FcmTokenTask(this, 5,name));
        }
        catch(Exception ex)
        {
            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
  
    }

    /**
     * The new client is stored before g is called, so the other billing methods see it even if g
     * throws; a null activity only logs and leaves billingClient unchanged.
     */
    public void startConnection(Activity activity) {
        try
        {
            R2.e_2 purchasesUpdatedListener = new R2.e_2();
            Context context = activity;

            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            C0.b_2 client = new C0.b_2(purchasesUpdatedListener, activity, this);
            billingClient = client;

            client.g(new R2.e_2());
        }
        catch(Exception ex)
        {
            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Queries one product of type "inapp" whose id is name; the BitmapCallback gets this manager
     * and id to handle the answer.
     */
    public void queryProductDetails(int id,String name) {
        try
        {
            if(!((C0.b_2) this.billingClient).c()) return;
            ArrayList productList = new ArrayList<>();
                C0.l_2 product = new C0.l_2();
                product.q = "inapp";
                product.p = name;
                productList.add(product.a());        
            C0.b_2 client = (C0.b_2) this.billingClient;
            app.notification.NotificationParams paramsBuilder = new app.notification.NotificationParams(2, false);
            paramsBuilder.setProductList(productList);

            client.e(new y0.f(paramsBuilder), new BitmapCallback(this, id));
        }
        catch(Exception ex)
        {
            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Does its work at most once per instance: it stores the result of readAutoInitSetting and,
     * when that is null, subscribes a D2.i_2 handler on the registry held in context.
     */
    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        billingClient = readAutoInitSetting();
        if (billingClient == null) {
            D2.i_2 handler = new D2.i_2(23);
            I2.n subscriber = (I2.n) (Q2.c) context;
            subscriber.a(subscriber.c, handler);
        }
        initialized = true;
    }

    /**
     * A Boolean stored by initialize wins; only when none was found does it ask the host's a.g().
     */
    public synchronized boolean isAutoInitEnabled() {
        initialize();
        Boolean valueBool = (Boolean) billingClient;
        if (valueBool != null) {
            return valueBool;
        }
        
        return ((FirebaseMessaging) host).a.g();
    }

    /**
     * Hands the result to a mode 0 PurchaseUpdateTask that runs on the UI thread of the activity
     * held in context.
     */
    public void handlePurchaseResult(C0.f result, List purchases) {
        PurchaseUpdateTask purchUpdateTask = new PurchaseUpdateTask(this, result, purchases, 0);
        ((MainActivity)context).runOnUiThread(purchUpdateTask);
    }
    
    /**
     * A value saved under auto_init takes precedence over the manifest meta-data flag; null means
     * neither is set or the package lookup failed.
     */
    public Boolean readAutoInitSetting() {
        platform.AppRegistry configHelper = ((FirebaseMessaging) host).a;
        configHelper.a();
        Context context = configHelper.a;
        SharedPreferences sharedPref = context.getSharedPreferences("com.google.firebase.messaging", 0);
        if (sharedPref.contains("auto_init")) {
            return sharedPref.getBoolean("auto_init", false);
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                if (applicationInfo != null) {
                    BaseBundle metaData = applicationInfo.metaData;
                    if (metaData != null && metaData.containsKey("firebase_messaging_auto_init_enabled")) {
                        return applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled");
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
        return null;
    }
    
    /**
     * Reads the preference only on the first call and caches it in billingClient; later calls
     * return the cached value, which saveValue keeps current.
     */
    public String loadSavedValue() {
        if (!initialized) {
            initialized = true;
            billingClient = ((w2.S_2)host).o().getString((String)context, null);
        }
        return (String)billingClient;
    }
    
    public void saveValue(String val) {
        SharedPreferences.Editor editor = ((w2.S_2)host).o().edit();
        editor.putString((String)context, val);
        // apply writes in the background, and the cache is updated right after, so loadSavedValue
        // sees the new value at once.
        editor.apply();
        billingClient = val;
    }
}
