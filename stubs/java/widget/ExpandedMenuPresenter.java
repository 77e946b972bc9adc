// Stand-in for appcompat's Toolbar.ExpandedActionViewMenuPresenter (renamed widget.ExpandedMenuPresenter): currentItem.
package widget;

import menu.MenuEntry;

public class ExpandedMenuPresenter {
    public MenuEntry currentItem;
}
