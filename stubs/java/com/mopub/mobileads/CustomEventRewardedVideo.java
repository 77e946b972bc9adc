// Stand-in for the MoPub SDK's CustomEventRewardedVideo base.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.LifecycleListener;

import java.util.Map;

/**
 * Only the abstract hooks; MoPub's base also has a loader that runs checkAndInitializeSdk before
 * loadWithSdkInitialized.
 */
public abstract class CustomEventRewardedVideo {
    protected abstract boolean checkAndInitializeSdk(Activity launcherActivity, Map localExtras, Map serverExtras);

    protected abstract LifecycleListener getLifecycleListener();

    protected abstract String getAdNetworkId();

    protected abstract void loadWithSdkInitialized(Activity activity, Map localExtras, Map serverExtras);

    protected abstract void onInvalidate();

    protected abstract CustomEventRewardedVideoListener getVideoListenerForSdk();

    protected abstract boolean hasVideoAvailable();

    protected abstract void showVideo();

    /** The network listener type. */
    public interface CustomEventRewardedVideoListener {
    }
}
