/*
 * Fifteen particle kinds; SEASONAL_KINDS holds twelve of them, leaving out HEART, BIGDOT and COIN.
 * Sparkle.init picks frames by ordinal, so reordering the constants changes which kinds get random
 * frames.
 */
package app.client;

public enum ParticleKind {
    PUMPKIN,
    SNOWFLAKE,
    HEART,
    LEAF,
    BIGDOT,
    COIN,
    PRESENT,
    BEAD,
    EGG,
    RAINDROP,
    NEBULA,
    CANDY,
    SUN,
    MOON,
    NOTE;

    public static final ParticleKind[] ALL_KINDS = values();

            public static final ParticleKind[] SEASONAL_KINDS = new ParticleKind[]{
            PUMPKIN, LEAF, PRESENT, SNOWFLAKE, BEAD, EGG,
            RAINDROP, NEBULA, CANDY, SUN, MOON, NOTE
    };
}
