// Stand-in for Google Mobile Ads' request builder (renamed adrequests.RequestBuilder): build gives a request whose result holds no ad.
package adrequests;

import android.content.Context;
import android.os.Bundle;

import inject.ValueProvider;

public class RequestBuilder {
    public Context context;

    public Request build(Context context, Object a, String format, Object b, Object c, Bundle extras) {
        return new Request();
    }

    /** A built request: result yields the ad handle (none). */
    public static final class Request {
        public final ValueProvider result = () -> null;
    }
}
