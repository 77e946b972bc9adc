// Stand-in for the AdColony SDK's AdColonyV4VCAd: never ready; f = its builder step (returns itself).
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    public AdColonyAdListener listener;

    public AdColonyV4VCAd f() {
        return this;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
