package leaderboard;

/**
 * One stored single-player high score. Sorting puts the highest score first.
 */
public final class HighScore implements Comparable<HighScore> {
    public CharSequence playerName;
    public int score;

    @Override
    public int compareTo(HighScore other) {
        return Integer.compare(other.score, score);
    }
}
