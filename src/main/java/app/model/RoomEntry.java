/*
 * Mutable holder of one group lobby's id, name, player counts, game mode and size class.
 */
package app.model;

import app.client.GameMode;
import app.client.SizeClass;

/**
 * One group lobby of GROUP_LOBBY_LIST_RESULT.
 */
public final class RoomEntry {
   public int id;
   public String name;
   public int playerCount;
   public int maxPlayers;
   public GameMode gameMode;
   public SizeClass sizeClass;
}
