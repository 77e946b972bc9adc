/*
 * Turns the JSON reply into one of three outcomes. A null or unreadable reply gives a generic
 * failure notice, and a non-null Error value is dispatched as its own text. Anything else closes
 * the requesting screen: the ImageShareFragment is taken from the ClickHandler's target, and a
 * back press is posted on the UI thread.
 */
package app.upload;

import org.json.JSONObject;

import ads.AppSession;
import ads.JsonCallback;
import app.ui.ClickHandler;
import app.ui2.ImageShareFragment;

/**
 * Account-server reply to UploadSkin (kind 10), posted by ClickHandler's default kind. An "Error"
 * is shown to the user; on success the ImageShareFragment that asked is closed.
 */
public final class UploadCallback implements JsonCallback {
    public final AppSession api;
    public final int kind;
    public final ClickHandler callback;

    public UploadCallback(AppSession api, int kind, ClickHandler callback) {
        this.api = api;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response == null) {
            api.activity.onTeamUpdate.notifyRequest("Failed to UploadSkin.");
            return;
        }
        try {
            // A present but JSON-null Error counts as success, so only a real error value stops
            // the close.
            if (response.has("Error") && !response.isNull("Error")) {
                api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                return;
            }
        } catch (Exception e) {
            api.activity.onTeamUpdate.notifyRequest("Failed to UploadSkin.");
            return;
        }
        final ImageShareFragment fragment = (ImageShareFragment) callback.target;
        if (fragment.mainActivity != null)
            fragment.mainActivity.runOnUiThread(() -> {
                // mainActivity can change before the posted task runs, so it is read again here.
                if (fragment.mainActivity != null)
                    fragment.mainActivity.onBackPressed();
            });
    }
}
