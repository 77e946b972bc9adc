// Stand-in for DataTransport's SchedulerConfig (renamed scheduling.SchedulingConfig).
package scheduling;

import java.util.Map;

import clock.TimeSource;

/**
 * Holds values only, unlike DataTransport's SchedulerConfig, which also computes upload delays.
 */
public final class SchedulingConfig {
    public final TimeSource clock;
    public final Map values;

    public SchedulingConfig(TimeSource clock, Map values) {
        this.clock = clock;
        this.values = values;
    }
}
