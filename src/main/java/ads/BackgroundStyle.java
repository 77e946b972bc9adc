package ads;

/** 
 * Handle Background Style.
 */
public enum BackgroundStyle {

    /**
     * ALL follows declaration order, so reordering the constants changes their indices.
     */
    SPACE_DARK,
    GRID_DARK,
    GRID_WHITE,
    NONE;

    /** Cached copy of all enumerated options. */
    public static final BackgroundStyle[] ALL = values();

}
