// Stand-in for DataTransport's ClientMetrics (renamed metrics.MetricsReport; CallbackTask's m1.a_2): DEFAULT_COUNT; window, per-source drops, global metrics, app namespace.
package metrics;

import java.util.List;

public class MetricsReport {
    public static final int DEFAULT_COUNT = 0;

    public final Object window;
    public final List sources;
    public final Object global;
    public final String namespace;

    public MetricsReport(Object window, List sources, Object global, String namespace) {
        this.window = window;
        this.sources = sources;
        this.global = global;
        this.namespace = namespace;
    }
}
