/*
 * A mutable holder of integer x and y and float w and h, with no behaviour.
 */
package app.client;

public final class Position {

   public int x;
   public int y;
   public float w;
   public float h;
}
