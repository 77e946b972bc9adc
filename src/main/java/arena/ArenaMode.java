package arena;

/**
 * Arena queue mode. Ordinal 0 is no mode: ArenaFragment's spinner shows ordinals 1 and 2 (FFA for
 * 8 players, one-on-one for 2). The ordinal goes on the wire.
 */
public enum ArenaMode {
   INVALID,
   FFA,
   ONE_V_ONE;

   public static final ArenaMode[] VALUES = values();
}
