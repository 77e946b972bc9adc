/*
 * Plain mutable record of one listed clan war; it has no methods of its own.
 */
package lobby;

import app.client.SizeClass;

/**
 * One clan war of CLAN_WAR_LIST_RESULT.
 */
public final class LobbyEntry {
   public String name;
   public int hostId;
   public int playerCount;
   public GameStatus status;
   public SizeClass sizeClass;
   public boolean isOpen;
   public FilterCategory mode;
   public int capacity;
}
