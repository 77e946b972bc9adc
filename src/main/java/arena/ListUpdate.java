package arena;

/**
 * State of an arena search. The ordinal goes on the wire; DisplayUtils.getLabel labels the
 * ordinals in this order (VALIDATING last).
 */
public enum ListUpdate {
   INVALID,
   SEARCHING,
   COMPETEING,
   DONE,
   VALIDATING;

   public static final ListUpdate[] VALUES = values();
}
