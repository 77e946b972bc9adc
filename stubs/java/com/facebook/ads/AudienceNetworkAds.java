// Stand-in for Facebook Audience Network's AudienceNetworkAds: initialization reports "not initialized", since no ad network runs here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        public boolean isSuccess() {
            return false;
        }

        public String getMessage() {
            return "Audience Network is not available";
        }
    }

    public static final class InitSettingsBuilder {
        public InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Reports failure at once, unlike Audience Network, which initializes its SDK before
         * reporting the outcome.
         */
        public void initialize() {
            if (listener != null) {
                listener.onInitialized(new InitResult());
            }
        }
    }
}
