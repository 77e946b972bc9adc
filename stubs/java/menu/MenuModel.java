// Stand-in for appcompat's MenuBuilder (renamed menu.MenuModel, type only).
package menu;

public class MenuModel {
}
