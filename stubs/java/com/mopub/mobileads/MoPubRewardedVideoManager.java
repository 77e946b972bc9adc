// Stand-in for the MoPub SDK's MoPubRewardedVideoManager: the events are dropped; no MoPub mediation runs here.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

public final class MoPubRewardedVideoManager {
    private MoPubRewardedVideoManager() {
    }

    public static void onRewardedVideoLoadSuccess(Class adapter, String adNetworkId) {
    }

    public static void onRewardedVideoLoadFailure(Class adapter, String adNetworkId, MoPubErrorCode code) {
    }

    public static void onRewardedVideoStarted(Class adapter, String adNetworkId) {
    }

    public static void onRewardedVideoPlaybackError(Class adapter, String adNetworkId, MoPubErrorCode code) {
    }

    public static void onRewardedVideoClosed(Class adapter, String adNetworkId) {
    }

    /**
     * MoPub's manager hands the reward on to the app's rewarded-video listener; here it goes
     * nowhere.
     */
    public static void onRewardedVideoCompleted(Class adapter, String adNetworkId, MoPubReward reward) {
    }
}
