// Stand-in for Google Mobile Ads' search-ad request parameters (renamed app.ads.AdRequestParams).
package app.ads;

import java.util.TreeMap;

public class AdRequestParams {
    public Object query;
    public Object pubId;
    public Object mappVer;
    public Object extras = new TreeMap();
}
