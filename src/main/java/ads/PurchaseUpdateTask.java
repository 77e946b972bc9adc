/*
 * Handles purchase updates, with the work chosen by mode. Mode 0 runs on the UI thread, logs the
 * response code, and redeems each purchase that is not pending and names a product. Any other mode
 * checks for response code 0 and passes the purchases to the manager, which posts a mode 0 task.
 */
package ads;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.logging.Level;

import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;

public final class PurchaseUpdateTask implements Runnable{
    
    public final int mode;
    public final C0.f result;
    public final IapManager manager;
    public final List purchases;

    public PurchaseUpdateTask(IapManager m, C0.f r, List p, int c) {
        mode=c;
        manager = m;
        result = r;
        purchases = p;
    }

    @Override
    public final void run() {
        switch(mode)
        {
            case 0:
                try
                {
                    AppLogger.log(Level.INFO, "IAPManager.onPurchasesUpdated response code: " + result.b);
                    if (purchases == null) return;
                    // Each purchase has its own try, so one failing purchase is logged and the
                    // rest are still processed.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        try
                        {
                            // purchase state 4 is a pending purchase
                            if (purchase.c.optInt("purchaseState", 1) != 4 && !purchase.getProducts().isEmpty()) {
                                if (((String) purchase.getProducts().get(0)).contains("remove_ads")) {
                                    // Only purchases whose first product id contains remove_ads
                                    // are kept in host, but every non-pending purchase is
                                    // redeemed.
                                    manager.host = purchase;
                                }
                                AppSession handler = ((MainActivity) manager.context).onConnectionLost;
                                handler.redeemPurchase(IapManager.getAccountId(purchase), (String) purchase.getProducts().get(0), purchase.b(), purchase.a, purchase.b);
                            }
                        }
                        catch (Exception e)
                        {
                            AppLogger.log(Level.SEVERE, e.getMessage(), e);
                        }
                    }
                }
                catch (Exception e)
                {
                    AppLogger.log(Level.SEVERE, e.getMessage(), e);
                }
                break;
            default:
                if (result.b == 0) {
                    manager.handlePurchaseResult(result, purchases);
                }
                break;
        }
        
    }
    
    
}
