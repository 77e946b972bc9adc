package app.client;

/** Visibility states of room, public and private*/
public enum Visibility {
    /**
     * Constant order fixes ordinals; VALUES caches values() for lookups.
     */
    PUBLIC, PRIVATE; public static final Visibility[] VALUES = values();
}
