package com.adcolony.V4VC;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import java.util.Map;

public class AdColonyRewardedAdapter extends CustomEventRewardedVideo implements AdColonyAdAvailabilityListener, AdColonyAdListener, AdColonyV4VCListener, LifecycleListener {

    public static boolean sdkInitialized = false;
    /**
     * These fields are static and shared by every adapter instance, because the SDK listeners are
     * registered only once, on the first instance. Volatile makes writes from one thread visible
     * to the others.
     */
    private static volatile AdColonyV4VCAd videoAd = null;
    private static volatile boolean loadPending = false;
    private static volatile AdColonyV4VCReward pendingReward = null;


    //------ These functions implement custom logic required to initialize and manage the SDK -----//

    /**
     * Initializes the AdColony SDK once and registers this class as its reward and availability listener.
     *
     * @param launcherActivity The Activity making the load call.
     * @param localExtras      Local parameters of the load call (unused).
     * @param serverExtras     Parameters returned from the server (unused).
     * @return true if initialization took place, false if the SDK was already initialized.
     */
    @Override
    protected boolean checkAndInitializeSdk(Activity launcherActivity, Map localExtras, Map serverExtras) {
        MoPubLog.d("AdColonyRewardedAdapter.checkAndInitializeSdk");
        if (sdkInitialized) {
      // SDK was already initialized previously; do nothing.
            return false;
        } else {
      // Perform all code required to initialize the SDK with the provided parameters.
            AdColony.configure(launcherActivity, "", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
            AdColony.addV4VCListener((AdColonyV4VCListener) this); //share rewards with this class
            AdColony.addAdAvailabilityListener((AdColonyAdAvailabilityListener) this); //share ad availability changes with this class
            AdColony.a(launcherActivity);
            // Set only after the listeners are registered. Later calls return false, so no
            // instance registers itself a second time.
            sdkInitialized = true;
            return true;
        }
    }

    /**
     * Returns this adapter as the listener for activity lifecycle events.
     *
     * @return A lifecycle listener.
     */
    @Override
    protected LifecycleListener getLifecycleListener() {
        MoPubLog.d("AdColonyRewardedAdapter.getLifecycleListener");
        return this;
    }

    /**
     * Returns the AdColony zone id as the ad network id.
     *
     * @return The network ID for AdColony.
     */
    @Override
    protected String getAdNetworkId() {
        MoPubLog.d("AdColonyRewardedAdapter.getAdNetworkId");
        return "YOUR_ADCOLONY_ZONE_ID";
    }

    //------ These functions cover tasks that involve getting, showing, and invalidating ads ------//

    /**
     * Creates the V4VC ad and reports a load success right away if it is ready; otherwise the
     * result is reported once the availability callback arrives.
     *
     * @param laucherActivity The Activity making the load call.
     * @param localExtras      Local parameters of the load call (unused).
     * @param serverExtras     Parameters returned from the server (unused).
     */
    @Override
    protected void loadWithSdkInitialized(Activity laucherActivity, Map localExtras, Map serverExtras) {
        MoPubLog.d("AdColonyRewardedAdapter.loadWithSdkInitialized");
        // Each load replaces the previous ad object; show and availability checks always use the
        // most recent one.
        videoAd = new AdColonyV4VCAd().f().withListener(this);
        // When the ad is ready now, success is reported at once and loadPending is not set, so a
        // later availability change reports nothing for this load.
        if (videoAd.isReady()) {
      //Ad is available to display
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(AdColonyRewardedAdapter.class, "YOUR_ADCOLONY_ZONE_ID");
        } else {
      //The ad is not ready yet; the result is reported by the availability callback
            loadPending = true;
        }
    }

    /**
     * Nothing to invalidate; only logs the call.
     */
    @Override
    protected void onInvalidate() {
        MoPubLog.d("AdColonyRewardedAdapter.onInvalidate");
    }

    /**
     * AdColony callbacks are handled by this class directly, so no listener is returned.
     */
    @Override
    protected CustomEventRewardedVideo.CustomEventRewardedVideoListener getVideoListenerForSdk() {
        MoPubLog.d("AdColonyRewardedAdapter.getVideoListenerForSdk");
        // Null because AdColony events reach this class through the listeners added during
        // initialization.
        return null;
    }

    /**
     * Returns whether the SDK is initialized and the V4VC ad is ready to be shown.
     *
     * @return True if a rewarded video can be shown, and false otherwise.
     */
    @Override
    protected boolean hasVideoAvailable() {
        MoPubLog.d("AdColonyRewardedAdapter.hasVideoAvailable");
        // sdkInitialized is checked first, so videoAd is only read once initialization has run.
        return sdkInitialized && videoAd.isReady();
    }

    /**
     * Shows the V4VC ad if one is available, otherwise reports a playback error.
     */
    @Override
    protected void showVideo() {
        MoPubLog.d("AdColonyRewardedAdapter.showVideo");
        //If there is a video available to show
        if (hasVideoAvailable()) {
            videoAd.show();
        } else {
      //No video is ready, report a playback error
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(AdColonyRewardedAdapter.class, "YOUR_ADCOLONY_ZONE_ID", MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }


    //------ These functions receive the AdColony callbacks and forward them to MoPub ------//

    /**
     * Zone availability change.
     * Reports the result of a load that found the ad not yet ready.
     */
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
        MoPubLog.d("AdColonyRewardedAdapter.onAdColonyAdAvailabilityChange " + available);
        // Availability changes are ignored unless a load is waiting on them, and the zone id is
        // not checked.
        if (loadPending) {
            if (available) {
                MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(AdColonyRewardedAdapter.class, "YOUR_ADCOLONY_ZONE_ID");
            } else {
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(AdColonyRewardedAdapter.class, "YOUR_ADCOLONY_ZONE_ID", MoPubErrorCode.UNSPECIFIED);
            }
            // Cleared after the first report, so later availability changes do not send a second
            // load result for the same load.
            loadPending = false;
        }
    }


    /**
     * Ad attempt finished.
     * If a successful reward was received before, the video is reported as completed with that reward;
     * otherwise it is reported as closed.
     *
     * @param ad The finished ad.
     */
    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        MoPubLog.d("AdColonyRewardedAdapter.onAdColonyAdAttemptFinished");
        // Take the stored reward and clear it in one place, so each reward is reported at most
        // once and cannot carry over into the next ad attempt.
        AdColonyV4VCReward adColonyReward = pendingReward;
        pendingReward = null;
        if (adColonyReward == null || !adColonyReward.success()) {
      //No reward or a failed reward -- notify listener that the video was closed
            MoPubRewardedVideoManager.onRewardedVideoClosed(AdColonyRewardedAdapter.class, "YOUR_ADCOLONY_ZONE_ID");
        } else {
      //Inform our listener about the successful payout and the specific amount and name of the reward
            MoPubRewardedVideoManager.onRewardedVideoCompleted(AdColonyRewardedAdapter.class, "YOUR_ADCOLONY_ZONE_ID",
                    MoPubReward.success(adColonyReward.name(), adColonyReward.amount()));
        }

    }

    /**
     * Forwards the start of playback to MoPub for the configured zone.
     */
    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        MoPubLog.d("AdColonyRewardedAdapter.onAdColonyAdStarted");

        MoPubRewardedVideoManager.onRewardedVideoStarted(AdColonyRewardedAdapter.class, "YOUR_ADCOLONY_ZONE_ID");
    }

    /**
     * Stores the reward until the ad attempt finishes.
     *
     * @param reward The reward received from AdColony.
     */
    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        MoPubLog.d("AdColonyRewardedAdapter.onAdColonyV4VCReward");
        // The reward is only stored here; completion is reported once, when the attempt finishes,
        // so an attempt gives exactly one closed or completed event.
        pendingReward = reward;
    }

    /**
     * The lifecycle callbacks only log. The SDK gets no activity events from this adapter.
     */
    @Override
    public void onCreate(Activity activity) {
        MoPubLog.d("AdColonyRewardedAdapter.onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        MoPubLog.d("AdColonyRewardedAdapter.onStart");
    }

    @Override
    public void onPause(Activity activity) {
        MoPubLog.d("AdColonyRewardedAdapter.onPause");
    }

    @Override
    public void onResume(Activity activity) {
        MoPubLog.d("AdColonyRewardedAdapter.onResume");
    }

    @Override
    public void onRestart(Activity activity) {
        MoPubLog.d("AdColonyRewardedAdapter.onRestart");
    }

    @Override
    public void onStop(Activity activity) {
        MoPubLog.d("AdColonyRewardedAdapter.onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        MoPubLog.d("AdColonyRewardedAdapter.onDestroy");
    }

    @Override
    public void onBackPressed(Activity activity) {
        MoPubLog.d("AdColonyRewardedAdapter.onBackPressed");
    }


}
