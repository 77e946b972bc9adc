// Stand-in for the MoPub SDK's MoPubErrorCode (the codes the code names).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    UNSPECIFIED,
    VIDEO_PLAYBACK_ERROR
}
