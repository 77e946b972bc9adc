/*
 * Logs an INFO header and then one INFO line for each adapter in an ad initialization result,
 * giving the adapter's key, description and latency.
 */
package ads;

import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import logging.AppLogger;

public final class AdStatusLogger {
    public static void logInitializationStatus(app.ads.AdInitResult initResult) {
        Map statusMap = initResult.getAdapterStatuses();
        AppLogger.log(Level.INFO, "AdManager ad initialization status:");

        // The loop follows the raw map's own key order, and each value is cast to AdapterStatus.
        for (String adapterClass : (Set<String>) statusMap.keySet()) {
            app.ads.AdapterStatus adapterInfo = (app.ads.AdapterStatus)statusMap.get(adapterClass);
            AppLogger.log(Level.INFO, "AdManager " + String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, adapterInfo.getDescription(), adapterInfo.getLatency()));
        }
    }
}
