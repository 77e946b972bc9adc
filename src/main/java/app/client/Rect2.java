/*
 * Mutable holder pairing integer column and row with float width and height.
 */
package app.client;

public final class Rect2 {
    public int column;
        public float height;
    public int row;
    public float width;
}
