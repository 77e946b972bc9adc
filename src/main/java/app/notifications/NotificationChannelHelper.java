/*
 * Static wrappers over Android notification-channel and receiver-registration calls. Three
 * create/get pairs build a channel under a fixed ID and look it up by that same ID on a
 * NotificationManager, so each pair's IDs must stay equal. The register methods forward to
 * Context.registerReceiver. Two of them pass a caller-given flag, and the billing one also
 * requires a broadcast permission; the rest hard-code flag 4.
 */
package app.notifications;

import app.network.NetworkReceiver;

import app.ui.UiBroadcastReceiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.StrictMode;

public abstract class NotificationChannelHelper {
    public static void disableBadge(NotificationChannel notificationChannel) {
        // Only the channel object changes; it takes effect once the channel is registered with a
        // NotificationManager.
        notificationChannel.setShowBadge(false);
    }

    public static void init() {
    }

    public static NotificationChannel createFallbackChannel(String str) {
        // The caller supplies the name and the importance is fixed at 3. getFallbackChannel
        // returns null unless a channel with this ID was registered with the manager, and
        // constructing it here does not register it.
        return new NotificationChannel("fcm_fallback_notification_channel", str, 3);
    }

    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createOfflineChannel(int i) {
        // Unlike the other two channels, this one has a fixed name and the caller picks the
        // importance.
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", i);
    }

    public static NotificationChannel getOfflineChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

    public static NotificationChannel createAvailabilityChannel(String str) {
        // Importance is fixed at 4, one above the fallback channel.
        return new NotificationChannel("com.google.android.gms.availability", str, 4);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static void registerReceiverWithFlags(Context context, NetworkReceiver receiver, IntentFilter intentFilter, int i) {
        // The caller's flag passes through unchanged, unlike the fixed 4 used by the next four
        // methods.
        context.registerReceiver(receiver, intentFilter, i);
    }

    public static void registerExportedReceiver(Context context, com.facebook.internal.c receiver, IntentFilter intentFilter) {
        // This call is the same as in the next three methods, which differ only in the declared
        // receiver type.
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static void registerAvailabilityReceiver(Context context, com.facebook.internal.c receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static void registerOfflineReceiver(Context context, com.facebook.internal.c receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static void registerPlainReceiver(Context context, UiBroadcastReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static void registerBillingReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        // Only senders holding the permission string can reach the receiver, and the null handler
        // makes onReceive run on the main thread.
        context.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, i);
    }

    public static void detectUnbufferedIo(StrictMode.ThreadPolicy.Builder builder) {
        // Only the given builder changes; the caller still has to build the policy and apply it.
        builder.detectUnbufferedIo();
    }
}
