// Stand-in for Google Mobile Ads' AdapterStatus (renamed app.ads.AdapterStatus).
package app.ads;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
