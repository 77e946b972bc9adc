package competition;

/**
 * State of a team-arena team. The ordinal goes on the wire.
 */
public enum CompetitionStatus {
   INVALID,
   FORMING,
   SEARCHING,
   COMPETING,
   DONE;

   public static final CompetitionStatus[] VALUES = values();
}
