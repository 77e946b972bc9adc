// Stand-in for Google Mobile Ads' DebugGestureMenu (renamed app.ui.DebugGestureMenu): finish.
package app.ui;

public class DebugGestureMenu {
    public void finish() {
    }
}
