package progress;

/** Level and XP rules: level = 1 + floor((xp / 100) ^ 0.25), as LeaderboardFragment shows them. */
public final class XpMath {
    private XpMath() {
    }

    public static int levelForXp(long xp) {
        if (xp < 0) return 1;
        int level = 1 + (int) Math.pow(xp / 100.0d, 0.25d);
        // Guard against rounding just below a whole fourth power.
        while (xpForLevel(level + 1) <= xp) level++;
        return level;
    }

    /** The least XP that gives the level: 100 * (level - 1) ^ 4. */
    public static long xpForLevel(int level) {
        if (level <= 1) return 0L;
        long n = level - 1;
        return 100L * n * n * n * n;
    }

    /** Seconds left until the expiry time (ms since the epoch), 0 once it has passed. */
    public static int remainingTime(long expiry) {
        long left = expiry - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, left / 1000L);
    }
}
