// Stand-in for Play Billing's PurchasesUpdatedListener, under the method name the game's IapManager declares.
package com.android.billingclient.api;

import java.util.List;

import C0.f;

public interface PurchasesUpdatedListener {
    void handlePurchaseResult(f result, List purchases);
}
