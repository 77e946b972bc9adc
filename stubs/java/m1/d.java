// Stand-in for DataTransport's LogEventDropped (obfuscated m1.d).
package m1;

import metrics.DropReason;

public final class d {
    public final long count;
    public final DropReason reason;

    public d(long count, DropReason reason) {
        this.count = count;
        this.reason = reason;
    }
}
