/*
 * Match settings whose inputs are clamped once, in the constructor. capacity is capped at the size
 * class limit from GameEngine.cellCapacity, minPlayers is capped at that capacity, and the time
 * limit is fixed or clamped according to the mode. teamCount and name are the only fields left
 * writable.
 */
package app.client;

public abstract class GameSettings {
           public final GameMode mode;
           public int teamCount;
           public final int minPlayers;
    public final int capacity;
    public final Visibility visibility;
    public final SizeClass sizeClass;
    public final short timeLimit;
    public final Color2 ruleSet;
           public String name;

    /** * @param capacity maximum amount of players *
     * @param visibility visibility specifier *
     * @param sizeClass size of the map *
     * @param mode game mode *
     * @param ruleSet rule set customization */
    public GameSettings(final int capacity, final int teamCount, final int minPlayers, final SizeClass sizeClass,
                 final GameMode mode, final Visibility visibility, final String name,
                 final short timeLimit, final Color2 ruleSet) {
        // For example, LARGE allows 50, so a request for 64 stores 50 and a request for 20 stays
        // 20.
        this.capacity = capacity > GameEngine.cellCapacity(sizeClass) ? GameEngine.cellCapacity(sizeClass) : capacity;
        // Compares against the clamped capacity, so minPlayers never exceeds the stored value.
        this.minPlayers = minPlayers > this.capacity ? this.capacity : minPlayers;
        this.teamCount = teamCount;
        this.name = name;
        this.sizeClass = sizeClass;
        this.mode = mode;
        this.visibility = visibility;

        switch (this.mode) {
            case FFA: case TEAMS: case CTF:
            case FFA_CLASSIC:
            // Untimed modes ignore the argument and store Short.MAX_VALUE.
            case DOMINATION: this.timeLimit = Short.MAX_VALUE; break;
            case FFA_TIME: case TEAMS_TIME:
            case SURVIVAL: case SOCCER:
                // Timed modes clamp to 60 to 1800 seconds: 30 becomes 60 and 3600 becomes 1800.
                if (timeLimit< 60) this.timeLimit = 60;
                else if (timeLimit> 1800) this.timeLimit = 1800;
                else this.timeLimit = timeLimit;
                break;
            default:       this.timeLimit = GameEngine.defaultTimeLimit(this.mode);
        }

        this.ruleSet = ruleSet;
    }
}
