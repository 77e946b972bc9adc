package app.client;

import java.util.Random;

/**
 * A flag (CTF) or ball (SOCCER). It rests at its team's base until a blob knocks it away; the
 * host moves it by velX/velY, the client eases its drawn position (prevX/prevY) towards x/y.
 */
public final class Flag extends CircleObject {
    /** The base the flag belongs to and returns to; the neutral base for the SOCCER ball. */
    public TeamOrb team;
    public boolean atBase;
    /** The player whose blob last pushed the flag, credited with a capture. */
    public Player carrier;
    /** Seconds since the flag was last hit. */
    public float idleTime;
    public float velX;
    public float velY;
    /** Client side per-frame easing steps towards x/y. */
    public float smoothX;
    public float smoothY;

    public Flag(TeamOrb team, GameMode mode, Random random, float arenaSize) {
        this.team = team;
        // The ball must fit wholly inside the goal mouth, a tenth of the side.
        this.radius = mode == GameMode.SOCCER ? arenaSize * 0.025f : 10.0f;
        respawn(random);
    }

    /** Back to the base, at rest and not carried. */
    public final void respawn(Random random) {
        place(team.x, team.y, radius);
        this.velX = 0.0f;
        this.velY = 0.0f;
        this.idleTime = 0.0f;
        this.carrier = null;
        this.atBase = true;
    }

    /** Client side: moves the drawn position one easing step towards x/y without overshooting. */
    public final void step() {
        if (prevX != x) {
            float next = prevX + (x > prevX ? Math.abs(smoothX) : -Math.abs(smoothX));
            prevX = (x > prevX) == (next > x) ? x : next;
        }
        if (prevY != y) {
            float next = prevY + (y > prevY ? Math.abs(smoothY) : -Math.abs(smoothY));
            prevY = (y > prevY) == (next > y) ? y : next;
        }
    }
}
