package leaderboard;

/**
 * One row of a high-score table; the name may carry colour spans.
 */
public final class HighScoreEntry {
    public int score;
    public CharSequence name;

    public HighScoreEntry(int score, CharSequence name) {
        this.score = score;
        this.name = name;
    }
}
