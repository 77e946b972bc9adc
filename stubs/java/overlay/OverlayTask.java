// Stand-in for Google Mobile Ads' overlay task (renamed overlay.OverlayTask): runPending.
package overlay;

public class OverlayTask {
    public void runPending() {
    }
}
