package overlay;

import app.net.event.GameEvent;

/**
 * One popup: the event, where it happened, the player's score and the arena size at that moment.
 */
public final class OverlayEvent {
    public GameEvent event;
    public float x;
    public float y;
    public float score;
    public float arenaSize;
}
