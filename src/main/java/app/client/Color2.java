package app.client;

/**
 * Bot difficulty. The ordinal goes on the wire (GROUP_LOBBY_CREATE_REQUEST).
 */
public enum Color2 {
   EASY,
   MEDIUM,
   HARD;

   public static final Color2[] VALUES = values();
}
