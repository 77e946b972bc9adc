/*
 * A pending result fixed to one Status: x ignores the Status passed in and returns the one given
 * at construction.
 */
package api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class StatusPendingResult extends BasePendingResult {
    public final Status result;

    public StatusPendingResult(Status status) {
        super(null);
        this.result = status;
    }

    @Override
    public final Status x(Status status) {
        return this.result;
    }
}
