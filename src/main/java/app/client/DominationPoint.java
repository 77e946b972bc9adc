package app.client;

import java.util.Random;

/**
 * A DOMINATION capture zone. The team alone on it fills progress; at 1 the team scores points and
 * the zone respawns elsewhere with a new size. Bigger zones are worth more.
 */
public final class DominationPoint extends CircleObject {
    public TeamOrb owner;
    /** Capture progress 0 to 1. */
    public float progress;
    public int state;
    /** Team score for a capture: the size level, 1 to 10. */
    public int points;
    /** Client side size level, 1 to 10, from the radius. */
    public int sizeLevel;

    public DominationPoint(int points) {
        this.points = points;
    }

    /**
     * A new random size (radius 15 to 15 + arenaSize/12) and place that does not overlap the
     * other points (up to 10 tries); ownership and progress are cleared. Null entries of others
     * are skipped.
     */
    public final void respawn(Random random, float arenaSize, DominationPoint[] others) {
        float span = arenaSize * 0.083333336f;
        float r = 15.0f + random.nextFloat() * span;
        int tries = 0;
        boolean overlaps;
        do {
            ++tries;
            float margin = r + 10.0f;
            place(margin + random.nextFloat() * (arenaSize - margin * 2), margin + random.nextFloat() * (arenaSize - margin * 2), r);
            overlaps = false;
            for (DominationPoint other : others) {
                if (other != null && other != this && collidesWith(other)) {
                    overlaps = true;
                    break;
                }
            }
        } while (overlaps && tries < 10);
        this.points = Math.max(1, Math.min(10, (int) ((r - 15.0f) / span * 10.0f)));
        this.sizeLevel = this.points;
        this.owner = null;
        this.progress = 0.0f;
        this.state = 0;
    }
}
