/*
 * Callback that receives one parsed JSON object as a result.
 */
package ads;

import org.json.JSONObject;

public interface JsonCallback
{
    void onResponse(JSONObject result);
}
