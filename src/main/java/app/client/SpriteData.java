/*
 * Mutable holder of an index, an origin point and a weight.
 */
package app.client;

public final class SpriteData {
    public int index;
    public float originX;
    public float originY;
    public float weight;
}
