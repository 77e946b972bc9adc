// Stand-in for androidx.core's AutoScrollHelper.ClampedScroller (renamed autoscroll.ScrollAnimator).
package autoscroll;

public class ScrollAnimator {
    public long startTime;
    public long stopTime;
    public long lastTime;
    public float stopValue;
    public int rampDownDuration;
    public float velocity;

    /**
     * Always 0 here, unlike androidx's ramp curve.
     */
    public float computeValue(long now) {
        return 0f;
    }
}
