// Stand-in for Google Mobile Ads' search-ad WebView state (renamed app.ads.AdLoadState): future, context, requestParams, adResponse, webView, getBaseUrl.
package app.ads;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.h5;

import java.util.concurrent.Future;

public class AdLoadState {
    public Future future;
    public Context context;
    public AdRequestParams requestParams = new AdRequestParams();
    public h5 adResponse;
    public WebView webView;

    public String getBaseUrl() {
        return "https://localhost/search";
    }
}
