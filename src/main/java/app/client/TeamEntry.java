package app.client;

/**
 * A cell position of GAME_DATA: which player's which cell, and where.
 */
public final class TeamEntry {
   public int playerIndex;
   public int cellIndex;
   public float x;
   public float y;
}
