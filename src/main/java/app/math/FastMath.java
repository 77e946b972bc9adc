package app.math;

/** The game's math helpers: powers, roots and the mass-to-radius rule. */
public final class FastMath {
    private FastMath() {
    }

    public static double pow(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static double sqrt(double value) {
        return Math.sqrt(value);
    }

    /** Radius of an orb of the given mass: mass to the power 0.75, as Bubble.setScale does. */
    public static double radiusFor(double mass) {
        return Math.pow(mass, 0.75d);
    }

    /** A per-second rate in per-tick units: the host runs 1.5 ticks per rate unit (5 gives 3.333, the black holes' speed). */
    public static double toUnits(double value) {
        return value / 1.5d;
    }
}
