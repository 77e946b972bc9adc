/*
 * Circle state with current and previous centres, a radius, and two scratch results that each
 * overlap test overwrites. collidesWith and collidesWithMargin test current positions, and
 * collidesWithBody tests the previous ones. Each test first rejects on a bounding-box gap, then
 * compares the squared centre distance with the squared reach, so no square root is taken. After
 * any test, distanceSq and overlapDepth hold either positive infinity for a box rejection, or the
 * squared distance and -1 set by distanceSquared.
 */
package app.client;

import text.StringUtils;

/** Circle based position, size and overlap tests. */
public abstract class CircleObject
{
    public float x;
    public float y;
    public float radius;
    public float prevX;
    public float prevY;
    /**
     * Overwritten by every overlap test, so it reflects only the most recent call.
     */
    public  float distanceSq = 0.0f;
    public boolean removed = false;
    public  float overlapDepth = 0.0f;

    /**
     * Checks x, y and radius in that order, NaN before infinity, and throws on the first bad value
     * with toString in the message; prevX and prevY are not checked.
     */
    public final void validate() {
        if (Float.isNaN(x)) {
            throw new RuntimeException(StringUtils.concat("Object x NAN detected! ", this.toString()));
        }
        if (Float.isInfinite(x)) {
            throw new RuntimeException(StringUtils.concat("Object x INF detected! ", this.toString()));
        }
        if (Float.isNaN(y)) {
            throw new RuntimeException(StringUtils.concat("Object y NAN detected! ", this.toString()));
        }
        if (Float.isInfinite(y)) {
            throw new RuntimeException(StringUtils.concat("Object y INF detected! ", this.toString()));
        }
        if (Float.isNaN(radius)) {
            throw new RuntimeException(StringUtils.concat("Object radius NAN detected! ", this.toString()));
        }
        if (Float.isInfinite(radius)) {
            throw new RuntimeException(StringUtils.concat("Object radius INF detected! ", this.toString()));
        }
    }

    public final float distanceSquared(final float x1, final float y1, final float x2, final float y2)
    {
        final float xDist = x1 - x2;
        final float yDist = y1 - y2;
        // The squared distance is stored as well as returned; for example, centres (0,0) and (3,4)
        // give 25.
        this.distanceSq = xDist * xDist + yDist * yDist;
        this.overlapDepth = -1.0f;
        return this.distanceSq;
    }

    public final boolean collidesWith(final CircleObject that)
    {
        // A cheap box check on each axis skips the multiply when the circles cannot meet; both
        // scratch fields become infinity so no stale value survives.
        if (this.x + this.radius < that.x - that.radius || this.x - this.radius > that.x + that.radius)
        {
            this.overlapDepth = Float.POSITIVE_INFINITY;
            this.distanceSq = Float.POSITIVE_INFINITY;
            return false;
        }
        if (this.y + this.radius < that.y - that.radius || this.y - this.radius > that.y + that.radius)
        {
            this.overlapDepth = Float.POSITIVE_INFINITY;
            this.distanceSq = Float.POSITIVE_INFINITY;
            return false;
        }
        final float radii = this.radius + that.radius;
        // Touching counts as overlap: radii 3 and 4 with centres 7 apart give 49 against 49, and
        // the negated > returns true.
        return !(this.distanceSquared(this.x, this.y, that.x, that.y) > radii * radii);
    }

    /**
     * The margin shrinks the reach in both the box test and the circle test. Radii 3 and 4 with
     * margin 2 overlap only within distance 5, and a negative margin widens the reach.
     */
    public final boolean collidesWithMargin(final CircleObject that, final float margin)
    {
        if (this.x + this.radius - margin < that.x - that.radius || this.x - this.radius + margin > that.x + that.radius) {
            this.overlapDepth = Float.POSITIVE_INFINITY;
            this.distanceSq = Float.POSITIVE_INFINITY;
            return false;
        }
        if (this.y + this.radius - margin < that.y - that.radius || this.y - this.radius + margin > that.y + that.radius) {
            this.overlapDepth = Float.POSITIVE_INFINITY;
            this.distanceSq = Float.POSITIVE_INFINITY;
            return false;
        }
        final float radii = this.radius + that.radius - margin;
        return !(this.distanceSquared(this.x, this.y, that.x, that.y) > radii * radii);
    }

    /**
     * Same test as collidesWith, but on the prevX and prevY of both objects instead of x and y.
     */
    public final boolean collidesWithBody(final Cell that)
    {
        if (this.prevX + this.radius < that.prevX - that.radius || this.prevX - this.radius > that.prevX + that.radius) {
            this.overlapDepth = Float.POSITIVE_INFINITY;
            this.distanceSq = Float.POSITIVE_INFINITY;
            return false;
        }
        if (this.prevY + this.radius < that.prevY - that.radius || this.prevY - this.radius > that.prevY + that.radius) {
            this.overlapDepth = Float.POSITIVE_INFINITY;
            this.distanceSq = Float.POSITIVE_INFINITY;
            return false;
        }
        final float radii = this.radius + that.radius;
        return !(this.distanceSquared(this.prevX, this.prevY, that.prevX, that.prevY) > radii * radii);
    }

    /**
     * Setting prev equal to the new position means a prev-based test right after placement sees
     * the placed spot; removed and the scratch fields are cleared for reuse.
     */
    public void place(final float x, final float y, final float radius) {
        this.x = x;
        this.prevX = x;
        this.y = y;
        this.prevY = y;
        this.radius = radius;
        this.distanceSq = 0.0f;
        this.removed = false;
        this.overlapDepth = 0.0f;
    }

}
