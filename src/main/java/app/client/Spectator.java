package app.client;

/**
 * A client that watches a game without playing: it follows one slot's view.
 */
public final class Spectator extends Entity {
    /** The slot whose view is sent, -1 for the leader. */
    public int viewSlot = -1;
    /** Wrapping per-viewer update counter. */
    public byte viewSequence;
}
