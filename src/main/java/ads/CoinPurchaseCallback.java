/*
 * Turns store replies into lists of VersionInfo records for a ListListener. Both branches forward
 * a non-null "Error" entry through onTeamUpdate; otherwise each element of the "Items" array
 * becomes one record with its type, id and price. Type 0 also pushes the player's coin balance to
 * the activity's onScoreUpdate, while the other branch adds each item's purchase time. A null
 * reply or any parse failure means the listener is never called.
 */
package ads;

import java.util.ArrayList;

import app.client.VersionInfo;
import app.notification.NotificationParams;
import org.json.JSONArray;
import org.json.JSONObject;
import util.Shared;

public final class CoinPurchaseCallback implements JsonCallback {
    public final int type;
    public final AppSession api;
    /**
     * Receives the finished list once per successful reply; it is not called for errors or null
     * replies.
     */
    public final ListListener listener;

    public CoinPurchaseCallback(AppSession api, ListListener listener, int type) {
        this.type = type;
        this.api = api;
        this.listener = listener;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (this.type) {
            case 0:
                {
                    AppSession api = this.api;
                    if (response != null) {
                        try {
                            if (response.has("Error") && !response.isNull("Error")) {
                                String error = response.getString("Error");
                                api.activity.onTeamUpdate.dispatchEvent(error, null, true);
                            } else {
                                long currentCoins = response.getLong("CurrentCoins");
                                // The balance is set before the items are parsed, so a malformed
                                // item still leaves the new coin count applied while the listener
                                // gets nothing.
                                api.activity.onScoreUpdate.set(currentCoins);
                                JSONArray items = response.getJSONArray("Items");
                                // An empty "Items" array yields an empty list, which is still
                                // delivered to the listener.
                                ArrayList list = new ArrayList<>();

                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    VersionInfo info = new VersionInfo();
                                    // The three item fields land in VersionInfo's title, major and
                                    // minor slots: ItemType, ItemID and Price respectively.
                                    info.title = item.getString("ItemType");
                                    info.major = item.getInt("ItemID");
                                    info.minor = item.getInt("Price");
                                    list.add(info);
                                }

                                this.listener.onListLoaded(list);
                            }
                        } catch (Exception e) {
                            NotificationParams notifications = api.activity.onTeamUpdate;
                            StringBuilder message = new StringBuilder();
                            message.append("Failed to request purchase prices: ");
                            Shared.notifyError(e, message, notifications);
                        }
                    }
                    return;
                }
            default:
                {
                    AppSession api = this.api;
                    if (response != null) {
                        try {
                            if (response.has("Error") && !response.isNull("Error")) {
                                String error = response.getString("Error");
                                api.activity.onTeamUpdate.dispatchEvent(error, null, true);
                            } else {
                                JSONArray items = response.getJSONArray("Items");
                                ArrayList list = new ArrayList<>();

                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    VersionInfo info = new VersionInfo();
                                    info.title = item.getString("ItemType");
                                    info.major = item.getInt("ItemID");
                                    info.minor = item.getInt("Price");
                                    // Only this branch reads PurchasedUtc; an item missing it
                                    // makes getString throw and drops the whole list.
                                    info.createdAt = com.google.android.gms.internal.play_billing.B_2.a(item.getString("PurchasedUtc"));
                                    list.add(info);
                                }

                                this.listener.onListLoaded(list);
                            }
                        } catch (Exception e) {
                            NotificationParams notifications = api.activity.onTeamUpdate;
                            StringBuilder message = new StringBuilder();
                            message.append("Failed to request coin purchases: ");
                            // Failures in either branch pass the exception and a branch-specific
                            // prefix to Shared.notifyError with onTeamUpdate.
                            Shared.notifyError(e, message, notifications);
                        }
                    }
                    return;
                }
        }
    }
}
