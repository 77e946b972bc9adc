// Stand-in for Google Mobile Ads' initialization task (renamed adclient.InitializationTask): callback.
package adclient;

import com.google.android.gms.internal.ads.ma;

public class InitializationTask {
    public ma callback;
}
