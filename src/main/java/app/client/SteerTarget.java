package app.client;

/** Where a bot steers this tick, and whether it ejects mass or boosts on the way. */
public final class SteerTarget {
    public final float x;
    public final float y;
    public final boolean eject;
    public final boolean boost;

    public SteerTarget(float x, float y, boolean eject, boolean boost) {
        this.x = x;
        this.y = y;
        this.eject = eject;
        this.boost = boost;
    }
}
