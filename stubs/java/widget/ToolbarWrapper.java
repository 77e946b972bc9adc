// Stand-in for appcompat's ToolbarWidgetWrapper (renamed widget.ToolbarWrapper): view and window callback.
package widget;

import android.view.View;

public class ToolbarWrapper {
    public final View view;
    public Object callback;

    public ToolbarWrapper(View view) {
        this.view = view;
    }
}
