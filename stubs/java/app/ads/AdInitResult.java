// Stand-in for Google Mobile Ads' InitializationStatus (renamed app.ads.AdInitResult).
package app.ads;

import java.util.Map;

public interface AdInitResult {
    Map getAdapterStatuses();
}
