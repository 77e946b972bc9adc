// Stand-in for Google Mobile Ads' ad request (renamed adclient.AdRequestTask): loader.
package adclient;

public class AdRequestTask {
    public AdLoaderTask loader = new AdLoaderTask();
}
