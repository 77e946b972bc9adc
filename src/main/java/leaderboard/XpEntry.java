package leaderboard;

/**
 * One row of a player or clan XP leaderboard.
 */
public final class XpEntry {
    public String name;
    public long xp;
    public int rank;
}
