/*
 * Game states a server can report; VALUES caches values() so lookups by ordinal need no fresh
 * array.
 */
package app.client;

public enum GameStatus {
   LOADING,
   UNKNOWN,
   OFFLINE,
   ONLINE_UNKNOWN,
   FFA_GAME,
   FFA_CLASSIC_GAME,
   FFA_TIME_GAME,
   TEAM_GAME,
   TEAM_TIME_GAME,
   CTF_GAME,
   SURVIVAL_GAME,
   CHAT_LOBBY,
   SOCCER_GAME,
   CLAN_WAR,
   ARENA,
   DOMINATION_GAME,
   TEAM_ARENA;

   public static final GameStatus[] VALUES = values();
}
