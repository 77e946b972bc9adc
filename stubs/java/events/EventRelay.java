// Stand-in for a library event relay (renamed events.EventRelay): callback.onEvent.
package events;

public class EventRelay {
    public Callback callback;

    /** The relayed callback. */
    public interface Callback {
        void onEvent(int code);
    }
}
