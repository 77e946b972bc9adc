package ads;

import org.json.JSONObject;

/**
 * Callback that receives one JSON object as its result.
 */
public interface JsonCallback
{
    void onResult(JSONObject result);
}
