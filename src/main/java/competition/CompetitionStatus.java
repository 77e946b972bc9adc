package competition;

/**
 * State of a team-arena team. The ordinal goes on the wire; MatchListAdapter labels ordinals 0 and
 * 2 to 5 (forming, searching, in game, done) and gives ordinal 1 no label of its own.
 */
public enum CompetitionStatus {
   INVALID,
   NONE,
   FORMING,
   SEARCHING,
   COMPETING,
   DONE;

   public static final CompetitionStatus[] VALUES = values();
}
