/*
 * Declares one callback that receives a rectangle's four edge coordinates.
 */
package ads;

public interface BoundsListener {
    void onBoundsChanged(int left, int top, int right, int bottom);
}
