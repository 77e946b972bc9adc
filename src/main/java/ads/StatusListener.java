/*
 * Declares one callback that reports a status change with four values.
 */
package ads;

public interface StatusListener {
    void onStatusChanged(boolean serverConfigOnly, String eventsJson, int scoreLevel, long adsSettings);
}
