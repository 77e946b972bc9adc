// Stand-in for Play Billing's PurchasesResponseListener, under the name and method the game's listener uses.
package app.network;

import java.util.List;

import C0.f;

public interface PurchaseResultListener {
    void onRequestResult(f result, List purchases);
}
