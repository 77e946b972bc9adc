// Stand-in for appcompat's Toolbar (appcompat is not served here): p = its menu view (H = overflow presenter), V = its menu host (q = providers), c0 = its expanded-action-view presenter.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import widget.ExpandedMenuPresenter;
import widgets.OverflowPresenter;

public class Toolbar extends FrameLayout {
    public final MenuView p = new MenuView();
    public final MenuHost V = new MenuHost();
    public ExpandedMenuPresenter c0;

    public Toolbar(Context context) {
        super(context);
    }

    /** ActionMenuView: H = its presenter. */
    public static final class MenuView {
        public OverflowPresenter H;
    }

    /** MenuHostHelper: q = the menu providers. */
    public static final class MenuHost {
        public final Object q = new CopyOnWriteArrayList();
    }
}
