package lobby;

/**
 * What a CLAN_WAR_CONTROL request asks for. The ordinal goes on the wire.
 */
public enum LobbyAction {
   CREATE,
   JOIN,
   LEAVE;

   public static final LobbyAction[] VALUES = values();
}
