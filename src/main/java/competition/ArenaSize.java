package competition;

/**
 * Team size of a team arena. The ordinal goes on the wire.
 */
public enum ArenaSize {
   TWO_V_TWO,
   THREE_V_THREE;

   public static final ArenaSize[] VALUES = values();
}
