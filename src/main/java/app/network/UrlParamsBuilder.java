/*
 * Holds a base URL string and either appends map entries to it as query parameters or writes it
 * into JSON. mode only selects the toString form, and the no-argument constructor fills url from
 * r8.a.t() with mode 4.
 */
package app.network;

import android.net.Uri;
import android.util.JsonWriter;

import app.util.JsonDefaults;
import app.util.JsonWritable;

import com.google.android.gms.internal.ads.r8;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public final class UrlParamsBuilder implements JsonWritable {
    public final int mode;
    public String url;

    public UrlParamsBuilder(int i) {
        this.mode = i;
    }

    public final String buildUrl(Map map) {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            buildUpon.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
        }
        return buildUpon.build().toString();
    }

    @Override
    public final void toJson(JsonWriter jsonWriter) throws IOException {
        // Reads the shared instance so its class is initialised first.
        Object instance = JsonDefaults.instance;
        // The params object is always written, and it is empty when url is null; a non-null url
        // goes under error_description.
        jsonWriter.name("params").beginObject();
        String str = this.url;
        if (str != null) {
            jsonWriter.name("error_description").value(str);
        }
        jsonWriter.endObject();
    }

    @Override
    public final String toString() {
        // Mode 5 wraps url in angle brackets, so "abc" prints as "<abc>"; other modes use the
        // identity string.
        switch (this.mode) {
            case 5:
                return "<" + this.url + ">";
            default:
                return super.toString();
        }
    }

    public UrlParamsBuilder(String str, int i) {
        this.mode = i;
        this.url = str;
    }

    public UrlParamsBuilder() {
        this.mode = 4;
        this.url = (String) r8.a.t();
    }
}
