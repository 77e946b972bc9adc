/*
 * Turns a skin-data reply into a decoded image for an ImageWithDataCallback, parsing SkinStatus by
 * enum name and decoding SkinData with WebpDecoder. When no skin was delivered, whether from a
 * null reply, an Error field or a parse failure, the owner instead gets a null image with
 * IN_REVIEW, unless received was already true.
 */
package ads;

import java.util.logging.Level;

import org.json.JSONObject;

import util.Shared;
import logging.AppLogger;

public final class SkinDataCallback implements JsonCallback
{
    public Object session;
    public Object listener;
    public boolean received;
    public int skinId;

    public SkinDataCallback() {
    }

    public SkinDataCallback(AppSession session, ImageWithDataCallback listener, boolean received, int skinId) {
        this.session = session;
        this.listener = listener;
        // received can start true only when a listener exists; once it is true, the IN_REVIEW
        // fallback is skipped.
        this.received = listener != null && received;
        this.skinId = skinId;
    }

    @Override
    public void onResponse(JSONObject json) {
        ImageWithDataCallback owner = (ImageWithDataCallback) this.listener;
        int skinId = this.skinId;

        if (json != null) {
            try {
                if (!json.has("Error") || json.isNull("Error")) {
                    // valueOf throws for any name that is not a SkinStatus constant, which sends
                    // the reply to the catch.
                    SkinStatus status = SkinStatus.valueOf(json.getString("SkinStatus"));
                    String skinData = json.getString("SkinData");

                    AppLogger.log(Level.INFO, new StringBuilder().append("WS GotSkin ").append(skinId).append(skinData != null ? " SUCCESS" : " FAILED").toString());
                    owner.onSkinLoaded(skinId, WebpDecoder.decode(skinData), status);
                    received = true;
                }
            }
            catch (Exception e) {
                AppSession self = (AppSession) this.session;
                Shared.notifyError(e, new StringBuilder().append("Failed to GetSkinData: "), self.activity.onTeamUpdate);
            }
        }

        if (!received) {
            owner.onSkinLoaded(skinId, null, SkinStatus.IN_REVIEW);
        }
    }
}
