package lobby;

/**
 * Game mode of a clan war: ALL, then the modes of GameMode in their order. The ordinal goes on
 * the wire and CreateGameFragment maps ordinals 0, 1, 6, 4, 5, 9 to its spinner.
 */
public enum FilterCategory {
   ALL,
   FFA,
   FFA_TIME,
   TEAMS,
   TEAMS_TIME,
   CTF,
   SURVIVAL,
   SOCCER,
   FFA_CLASSIC,
   DOMINATION;

   public static final FilterCategory[] VALUES = values();
}
