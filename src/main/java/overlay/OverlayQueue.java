package overlay;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Popups waiting to be shown. Nothing more is added once closed is set.
 */
public final class OverlayQueue {
    public volatile boolean closed;
    public final ConcurrentLinkedQueue<OverlayEvent> pending = new ConcurrentLinkedQueue<>();
}
