// Stand-in for appcompat's MenuItemImpl (renamed menu.MenuEntry): collapseActionView.
package menu;

public class MenuEntry {
    public boolean collapseActionView() {
        return false;
    }
}
