package app.client;

/** A food dot: a small fixed orb that respawns elsewhere once eaten. */
public final class Constants extends CircleObject {
    /** Radius of every dot. */
    public static final float OBSTACLE_SIZE = 2.5f;
    /** Client side fade-in time, 0 to 0.6 seconds. */
    public float age;
    public short id;
}
