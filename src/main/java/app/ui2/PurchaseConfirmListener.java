/*
 * Responds to the store's purchase dialog. Action 0 shows an updating message and, when the
 * billing manager holds a Purchase, sends its first product, the account id from IapManager and
 * three more of its fields to redeemPurchase. Any other action re-enables the remove-ads button.
 */
package app.ui2;

import android.content.DialogInterface;

import com.android.billingclient.api.Purchase;

import ads.IapManager;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class PurchaseConfirmListener implements DialogInterface.OnClickListener
{
    public final int action;
    public final StoreFragment fragment;
    
    public PurchaseConfirmListener(StoreFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        StoreFragment fragment = this.fragment;
        switch (action)
        {
            case 0:
                if (fragment.mainActivity != null)
                {
                    fragment.statusText.setText(fragment.getString(R.string.updating_ads));
                    
                    // The activity is reached through the billing manager's context, and the
                    // pending purchase is whatever that manager holds as host. A null host sends
                    // nothing and leaves the status message in place.
                    MainActivity mainActivity = (MainActivity)fragment.mainActivity.billingManager.context;
                    Purchase purchase = (Purchase)mainActivity.billingManager.host;
                    if (purchase != null)
                    {
                        String string = (String)purchase.getProducts().get(0);
                        String string2 = purchase.b();
                        int accountId = IapManager.getAccountId(purchase);
                        String string3 = purchase.a;
                        String string4 = purchase.b;
                    
                        mainActivity.onConnectionLost.redeemPurchase(accountId, string, string2, string3, string4);
                    }
                }
                
                break;
                
            default:
                // This branch runs without the activity check and touches only the button.
                fragment.removeAdsButton.setEnabled(true);
                break;
        }
    }
}
