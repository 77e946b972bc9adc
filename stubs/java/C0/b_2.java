// Stand-in for Play Billing's BillingClient (obfuscated C0.b_2). It connects at once, knows the app's own product ids and answers unpaid: no purchase is owned and a purchase flow ends user-cancelled. Only a test may add purchases, through testPurchases.
package C0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import B2.a_2;
import C1.F0;
import app.network.PurchaseResultListener;
import store.Product;

public final class b_2 {
    /** The in-app product ids the app sells. */
    public static final List<String> PRODUCT_IDS = Arrays.asList("remove_ads", "1000_coins", "2500_coins", "10000_coins", "30000_coins", "100000_coins");
    /** Test hook: purchases the store reports as owned; a purchase flow for one of their products completes with it. */
    public static final List<Purchase> testPurchases = new ArrayList<>();

    public final Context context;
    public final PurchasesUpdatedListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean ready;

    public b_2(Object pendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** startConnection: the state listener is not called back; the client is ready at once. */
    public void g(Object stateListener) {
        ready = true;
    }

    /** isReady */
    public boolean c() {
        return ready;
    }

    /** endConnection */
    public void b() {
        ready = false;
    }

    /** consumeAsync: an owned test purchase with the token is consumed; any other token is not owned (8). */
    public void a(g_2 params, final ConsumeResponseListener consumeListener) {
        final String token = params.a;
        Purchase owned = null;
        synchronized (testPurchases) {
            for (Purchase p : testPurchases) {
                if (p.b().equals(token)) {
                    owned = p;
                }
            }
            testPurchases.remove(owned);
        }
        final f result = owned != null ? new f(0, "") : new f(8, "Item not owned");
        handler.post(() -> consumeListener.onConsumeResponse(result, token));
    }

    /** queryProductDetailsAsync: details for the asked ids the app sells. */
    public void e(y0.f params, final ProductDetailsResponseListener detailsListener) {
        final ArrayList details = new ArrayList();
        for (Object o : params.products) {
            Product product = (Product) o;
            if (PRODUCT_IDS.contains(product.id) && "inapp".equals(product.type)) {
                details.add(new i_2(product.id, product.type, "0.00"));
            }
        }
        handler.post(() -> detailsListener.onImagesLoaded(new f(0, ""), details));
    }

    /** queryPurchasesAsync: the owned test purchases (none unless a test added some). */
    public void f(a_2 params, final PurchaseResultListener purchasesListener) {
        final ArrayList owned;
        synchronized (testPurchases) {
            owned = new ArrayList(testPurchases);
        }
        handler.post(() -> purchasesListener.onRequestResult(new f(0, ""), owned));
    }

    /** launchBillingFlow: ends user-cancelled, unless a test purchase is owned for the product. */
    public f d(Activity activity, F0 flowParams) {
        if (!ready) {
            return new f(-1, "Service disconnected");
        }
        String productId = ((c) flowParams.productDetailsParams.get(0)).details.productId;
        final ArrayList bought = new ArrayList();
        synchronized (testPurchases) {
            for (Purchase p : testPurchases) {
                if (p.getProducts().contains(productId)) {
                    bought.add(p);
                }
            }
        }
        final f result = bought.isEmpty() ? new f(1, "User canceled") : new f(0, "");
        handler.post(() -> listener.handlePurchaseResult(result, bought.isEmpty() ? null : bought));
        return new f(0, "");
    }
}
