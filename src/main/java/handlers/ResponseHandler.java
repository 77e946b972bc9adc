package handlers;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import ads.AppSession;
import ads.JsonCallback;
import app.ui2.MainActivityCallbacks;
import logging.AppLogger;

/**
 * Account-server reply for the lobby. Kind 8: GetSkinURLBase, whose SkinURLBase, WebpBufferSize
 * and RegionHosts (region name to host) go to MainActivityCallbacks.applyServerConfig.
 */
public final class ResponseHandler implements JsonCallback {
    public final AppSession api;
    public final int kind;
    public final MainActivityCallbacks callback;

    public ResponseHandler(AppSession api, int kind, MainActivityCallbacks callback) {
        this.api = api;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing reply or an error leaves the built-in hosts and skin address in place.
        if (response == null || (response.has("Error") && !response.isNull("Error")))
            return;
        try {
            HashMap hosts = new HashMap();
            JSONObject regions = response.optJSONObject("RegionHosts");
            if (regions != null) {
                for (Iterator<String> it = regions.keys(); it.hasNext(); ) {
                    String region = it.next();
                    hosts.put(region, regions.getString(region));
                }
            }
            callback.applyServerConfig(response.optString("SkinURLBase", null), response.optInt("WebpBufferSize", ads.WebpDecoder.bufferSize), hosts);
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }
}
