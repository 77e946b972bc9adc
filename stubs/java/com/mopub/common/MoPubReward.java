// Stand-in for the MoPub SDK's MoPubReward.
package com.mopub.common;

public final class MoPubReward {
    public final String label;
    public final int amount;

    private MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    /**
     * Rewards built here keep no success flag, unlike MoPub's, whose rewards answer
     * isSuccessful().
     */
    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(label, amount);
    }
}
