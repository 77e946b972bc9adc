package overlay;

import java.util.HashMap;
import java.util.Map;

/**
 * In-game event popups: the event types that get a popup, and the queue the game fills with them.
 */
public final class EventOverlay {
    public final Map eventTypes = new HashMap();
    public final OverlayQueue queue = new OverlayQueue();
}
