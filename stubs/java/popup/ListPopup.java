// Stand-in for appcompat's ListPopupWindow (renamed popup.ListPopup): only its drop-down list field.
package popup;

public class ListPopup {
    public PopupListView listView;
}
