package handlers;

import app.ui2.CoinPurchaseFragment;
import app.ui2.StoreFragment;

/**
 * A failed request reported to a purchase screen, shown on the UI thread. Kind 4: the coin
 * purchase history; kind 5: the store.
 */
public final class UiTask implements Runnable {
    public final Object fragment;
    public final int kind;

    public UiTask(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            CoinPurchaseFragment coins = (CoinPurchaseFragment) fragment;
            if (coins.mainActivity == null)
                return;
            coins.hasError = true;
            coins.refreshLists();
        } else {
            StoreFragment store = (StoreFragment) fragment;
            if (store.mainActivity == null)
                return;
            store.queryError = true;
            store.updateView();
        }
    }
}
