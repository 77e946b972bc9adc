// Stand-in for the Facebook SDK's AccessTokenAppIdPair.
package com.facebook.appevents;

/**
 * Identity equality here, unlike the SDK's field comparison.
 */
public class AccessTokenAppIdPair {
    public final String accessToken;
    public final String applicationId;

    public AccessTokenAppIdPair(String accessToken, String applicationId) {
        this.accessToken = accessToken;
        this.applicationId = applicationId;
    }
}
