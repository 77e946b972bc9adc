package competition;

/**
 * Participant row of an arena battle list: account id, name and the team size it plays.
 */
public final class PermissionOption {
    public final int value;
    public final String name;
    public final ArenaSize status;

    public PermissionOption(int value, String name, ArenaSize status) {
        this.value = value;
        this.name = name;
        this.status = status;
    }
}
