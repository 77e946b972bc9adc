// Stand-in for DataTransport's SchedulerConfig.ConfigValue (renamed scheduling.PriorityConfig).
package scheduling;

import java.util.Set;

public final class PriorityConfig {
    public final Long delta;
    public final Long maxAllowedDelay;
    public final Set flags;

    /**
     * Accepts nulls, which the library's builder rejects.
     */
    public PriorityConfig(Long delta, Long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
