package controls;

/** How the player steers: the on-screen stick, or tilting the device. */
public enum Colors {
    NORMAL,
    TILT;

    public static final Colors[] ALL = values();
}
