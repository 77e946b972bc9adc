package lobby;

/**
 * State of a clan-war game (3 bits on the wire). GameListAdapter labels the ordinals in this order.
 */
public enum GameStatus {
   INVALID,
   FORMING,
   SEARCHING,
   IN_PROGRESS,
   COMPLETE,
   RESTARTING;

   public static final GameStatus[] VALUES = values();
}
