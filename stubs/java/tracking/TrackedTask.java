// Stand-in for a library tracked task (renamed tracking.TrackedTask): state.
package tracking;

public class TrackedTask {
    public Object state;
}
