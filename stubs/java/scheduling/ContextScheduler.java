// Stand-in for DataTransport's WorkInitializer (renamed scheduling.ContextScheduler): store and workScheduler.
package scheduling;

import transport.TransportContext;

public class ContextScheduler {
    public Object store;
    public WorkScheduler workScheduler;

    /** WorkScheduler: schedule an upload. */
    public interface WorkScheduler {
        void schedule(TransportContext context, int attempt, boolean force);
    }
}
