package competition;

/**
 * Header row of an arena battle list: the status text shown above the participants.
 */
public final class CompetitionEntry {
    public final String name;

    public CompetitionEntry(String name) {
        this.name = name;
    }
}
