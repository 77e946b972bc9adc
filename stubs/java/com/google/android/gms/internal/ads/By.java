// Stand-in for Google Mobile Ads' FutureCallback (obfuscated By).
package com.google.android.gms.internal.ads;

public interface By {
    void onError(Throwable error);

    void onSuccess(Object result);
}
