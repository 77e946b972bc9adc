// Stand-in for appcompat's ActionMenuPresenter (renamed widgets.OverflowPresenter): overflowPopup.
package widgets;

import menu.PopupHelper;

public class OverflowPresenter {
    public PopupHelper overflowPopup;
}
