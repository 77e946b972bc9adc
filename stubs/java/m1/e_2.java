// Stand-in for DataTransport's LogSourceMetrics (obfuscated m1.e_2).
package m1;

import java.util.List;

public final class e_2 {
    public final String source;
    public final List dropped;

    public e_2(String source, List dropped) {
        this.source = source;
        this.dropped = dropped;
    }
}
