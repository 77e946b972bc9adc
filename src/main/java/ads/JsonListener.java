/*
 * Declares one callback that takes a JSONObject and may throw JSONException.
 */
package ads;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonListener {
    void onJson(final JSONObject json) throws JSONException;
}
