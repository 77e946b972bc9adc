// Stand-in for appcompat's MenuBuilder.Callback (renamed menu.MenuCallback).
package menu;

import android.view.MenuItem;

public interface MenuCallback {
    boolean onMenuItemSelected(MenuItem item);

    void onPanelChanged(MenuModel menu);
}
