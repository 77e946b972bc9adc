/*
 * Holds a slot number with an x and y coordinate pair.
 */
package app.protocol;

public final class Position {
   public int slot;
   public float x;
   public float y;
}
