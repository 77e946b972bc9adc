// Stand-in for Play Billing's ProductDetailsResponseListener, under the method name the game's listener declares.
package com.android.billingclient.api;

import java.util.ArrayList;

import C0.f;

public interface ProductDetailsResponseListener {
    void onImagesLoaded(f result, ArrayList productDetails);
}
