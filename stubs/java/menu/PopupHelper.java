// Stand-in for appcompat's MenuPopupHelper (renamed menu.PopupHelper): isShowing.
package menu;

public class PopupHelper {
    public boolean isShowing() {
        return false;
    }
}
