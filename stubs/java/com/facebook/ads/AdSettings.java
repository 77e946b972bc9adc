// Stand-in for Facebook Audience Network's AdSettings: setMediationService only.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void setMediationService(String service) {
    }
}
