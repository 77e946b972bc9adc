// Stand-in for Firebase Messaging's stored token (obfuscated a3.t_2): a = the token; static a = encode token, app version and time (JSON).
package a3;

import org.json.JSONObject;

public final class t_2 {
    public final String a;

    public t_2(String token) {
        this.a = token;
    }

    public static String a(String token, String appVersion, long timestamp) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("appVersion", appVersion);
            json.put("timestamp", timestamp);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
