package leaderboard;

/**
 * One row of the clan-war leaderboard.
 */
public final class ClanWarEntry {
    public String name;
    public int rank;
    public int wins;
    public int losses;
    public int draws;
}
