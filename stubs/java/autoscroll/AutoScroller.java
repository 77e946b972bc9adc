// Stand-in for androidx.core's ListViewAutoScrollHelper (renamed autoscroll.AutoScroller).
package autoscroll;

import android.view.View;
import android.widget.ListView;

public class AutoScroller {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public final ScrollAnimator animator = new ScrollAnimator();
    public View target;
    public ListView listView;

    /**
     * Always false here, unlike androidx, which checks the scroll direction.
     */
    public boolean shouldAnimate() {
        return false;
    }
}
