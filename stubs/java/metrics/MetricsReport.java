// Stand-in for DataTransport's ClientMetrics (renamed metrics.MetricsReport): DEFAULT_COUNT.
package metrics;

public class MetricsReport {
    public static final int DEFAULT_COUNT = 0;
}
