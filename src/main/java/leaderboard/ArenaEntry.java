package leaderboard;

/**
 * One row of the arena leaderboard; rating is the MMR.
 */
public final class ArenaEntry {
    public String name;
    public int rank;
    public int wins;
    public int losses;
    public int draws;
    public int rating;
}
