// Stand-in for a library view refresher (renamed app.ui.ViewRefresher): refresh.
package app.ui;

public interface ViewRefresher {
    void refresh();
}
