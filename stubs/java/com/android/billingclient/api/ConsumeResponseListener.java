// Stand-in for Play Billing's ConsumeResponseListener.
package com.android.billingclient.api;

import C0.f;

public interface ConsumeResponseListener {
    void onConsumeResponse(f result, String purchaseToken);
}
