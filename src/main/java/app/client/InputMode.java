/*
 * Two constants, HOLD and TOGGLE; ALL_MODES keeps one values() copy.
 */
package app.client;

public enum InputMode {
    HOLD,
    TOGGLE;

    public static final InputMode[] ALL_MODES = values();

}
