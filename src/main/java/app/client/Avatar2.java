package app.client;

/**
 * The presence the player asks the server to show to others. The ordinal goes on the wire.
 */
public enum Avatar2 {
   ONLINE,
   APPEAR_OFFLINE;

   public static final Avatar2[] VALUES = values();
}
