package arena;

/**
 * One player of an arena list (ARENA_LIST_RESULT): name, account id and mode.
 */
public final class MemberRankOption {
   public String name;
   public int id;
   public ArenaMode arenaMode;
}
