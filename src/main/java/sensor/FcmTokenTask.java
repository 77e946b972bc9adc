package sensor;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.ArrayList;
import java.util.logging.Level;

import ads.StringPair;
import app.ui2.CoinShopFragment;
import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;

/**
 * One callback class for several uses, picked by kind: 3 carries the Firebase token being sent
 * (target the MainActivity, argument the token), 4 the consent form request (target the
 * AdManager), 5 a consume of the product named by argument, 6 the coin shop price query (argument
 * the CoinShopFragment).
 */
public final class FcmTokenTask implements ConsumeResponseListener, ProductDetailsResponseListener {
    public final Object target;
    public final int kind;
    public final Object argument;

    public FcmTokenTask(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public void onConsumeResponse(C0.f result, String purchaseToken) {
        AppLogger.log(Level.INFO, "IAPManager consume " + argument + " response code: " + result.b);
    }

    /**
     * Hands each product's id and formatted price to the coin shop on the UI thread.
     */
    @Override
    public void onImagesLoaded(C0.f result, ArrayList productDetails) {
        final CoinShopFragment fragment = (CoinShopFragment) argument;
        final ArrayList<StringPair> prices = new ArrayList<>();
        for (Object o : productDetails) {
            C0.i_2 details = (C0.i_2) o;
            StringPair pair = new StringPair();
            pair.first = details.productId;
            pair.second = details.a().formattedPrice;
            prices.add(pair);
        }
        MainActivity activity = fragment.mainActivity;
        if (activity != null) {
            activity.runOnUiThread(() -> fragment.updatePrices(prices));
        }
    }
}
