package tasks;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import C0.f;
import ads.IapManager;
import ads.PurchaseRecord;
import analytics.ActionHandler;
import app.network.PurchaseResultListener;
import software.torrozo.orborous.application.MainActivity;

/**
 * The Play purchases owned on this device, handed to the store screen (ActionHandler kind 5) on
 * the UI thread as purchase records holding what their activate button redeems (ActionClickListener3):
 * product id as type, purchase token as subscriptionId, the purchase's JSON as sku, its signature as
 * orderUrl, its account as targetAccountId, Play order id as orderId. A failed query hands over
 * null; one that finds no purchase, an empty list.
 */
public final class BillingResponseHandler implements PurchaseResultListener {
    public final IapManager manager;
    public final int kind;
    public final ActionHandler callback;

    public BillingResponseHandler(IapManager manager, int kind, ActionHandler callback) {
        this.manager = manager;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onRequestResult(f result, List purchases) {
        ArrayList records = null;
        if (result.b == 0 && purchases != null) {
            records = new ArrayList();
            for (Object item : purchases) {
                Purchase purchase = (Purchase) item;
                for (Object product : purchase.getProducts()) {
                    PurchaseRecord record = new PurchaseRecord();
                    record.type = (String) product;
                    record.sku = purchase.a;
                    record.orderUrl = purchase.b;
                    record.subscriptionId = purchase.b();
                    record.targetAccountId = IapManager.getAccountId(purchase);
                    record.orderId = purchase.c.optString("orderId", null);
                    records.add(record);
                }
            }
        }
        final ArrayList found = records;
        ((MainActivity) manager.context).runOnUiThread(() -> callback.onPurchasesFound(found));
    }
}
