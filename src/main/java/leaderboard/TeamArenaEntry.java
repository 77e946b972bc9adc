package leaderboard;

/**
 * One row of the team-arena leaderboard; rating is the MMR.
 */
public final class TeamArenaEntry {
    public String name;
    public int rank;
    public int wins;
    public int losses;
    public int draws;
    public int rating;
}
