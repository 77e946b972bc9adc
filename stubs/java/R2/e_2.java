// Stand-in for a Play services no-op listener (obfuscated R2.e_2) the game passes where a listener is required: billing state, account replies it ignores, API settings.
package R2;

import org.json.JSONObject;

import ads.JsonListener;

public final class e_2 implements JsonListener {
    @Override
    public void onJson(JSONObject json) {
    }
}
