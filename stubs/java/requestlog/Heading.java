// Stand-in for Google Mobile Ads' request-log JSON writer callback (renamed requestlog.Heading).
package requestlog;

import android.util.JsonWriter;

import java.io.IOException;

public interface Heading {
    void writeParams(JsonWriter writer) throws IOException;
}
