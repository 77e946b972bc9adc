package controls;

/**
 * Where the buttons and chat sit. MainActivity.updateLayout puts them on the left for LEFT,
 * STACK_LEFT and SIDES, and on the right otherwise.
 */
public enum ControlSide {
    LEFT,
    RIGHT,
    STACK_LEFT,
    STACK_RIGHT,
    SIDES;

    public static final ControlSide[] ALL = values();
}
