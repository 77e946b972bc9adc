// Stand-in for a library foreground-state holder (renamed app.ui.ForegroundState): inForeground.
package app.ui;

public class ForegroundState {
    public boolean inForeground;
}
