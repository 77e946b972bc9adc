// Stand-in for Play services' ApiException (obfuscated Z1.d): p = the failed Status.
package Z1;

import com.google.android.gms.common.api.Status;

public class d extends Exception {
    public final Status p;

    public d(Status status) {
        super(status.p + ": " + (status.message != null ? status.message : ""));
        this.p = status;
    }
}
