// Stand-in for Google Mobile Ads' ad loader (renamed adclient.AdLoaderTask): listener.
package adclient;

public class AdLoaderTask {
    public LoadFailureListener listener;
}
