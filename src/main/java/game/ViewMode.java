package game;

/** Camera view setting, stored by name in the "viewMode" preference. */
public enum ViewMode {
    NORMAL;

    public static final ViewMode[] ALL = values();
}
