package uimode;

/**
 * The lobby tab / room kind (type of MainActivity.privacyMode). The ordinal goes on the wire
 * (GROUP_LOBBY_CREATE_REQUEST, GROUP_LOBBY_JOIN_RESULT).
 */
public enum ClanWarState {
   INVALID,
   CHAT,
   PRIVATE_GAME,
   PUBLIC_GAME,
   FRIENDS,
   CLAN_MEMBERS,
   CLAN_INVITES,
   CLAN_WAR,
   ARENA;

   public static final ClanWarState[] VALUES = values();
}
