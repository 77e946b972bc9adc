// Stand-in for the AdColony SDK's AdColonyV4VCReward.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    public final boolean success;
    public final String name;
    public final int amount;

    public AdColonyV4VCReward(boolean success, String name, int amount) {
        this.success = success;
        this.name = name;
        this.amount = amount;
    }

    public boolean success() {
        return success;
    }

    public String name() {
        return name;
    }

    public int amount() {
        return amount;
    }
}
