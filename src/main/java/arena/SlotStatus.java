package arena;

/**
 * The player's own slot state in ARENA_STATUS. The ordinal goes on the wire.
 */
public enum SlotStatus {
   INVALID,
   WAITING,
   READY;

   public static final SlotStatus[] VALUES = values();
}
