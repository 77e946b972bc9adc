package arena;

/**
 * State of an arena search. The ordinal goes on the wire.
 */
public enum ListUpdate {
   INVALID,
   SEARCHING,
   VALIDATING,
   COMPETEING,
   DONE;

   public static final ListUpdate[] VALUES = values();
}
