/*
 * Declares the calls a game view receives: busy toggling, messages and errors, clearing state,
 * purchase requests, refresh, ready and closed signals, room details with players and skins, and
 * loaded voice settings.
 */
package ads;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.client.CacheStats;
import app.client.ClanRole;

public interface GameViewCallbacks {
    void setBusy(boolean busy);
    void showMessage(String title, String message, boolean highlight);
    void clearState();
    void onPurchaseRequested(String productId, boolean consumable, ClanRole clanRole, int quantity, ClanRole role);
    void onRefresh();
    void showError(String error);
    void onReady();
    void onClosed();
    void onRoomUpdated(CacheStats localPlayer, Set players, String ownerName, String mapName, boolean hasPassword, boolean saved, HashSet skins);
    void onPlayersLoaded(ArrayList voiceSettings);
}
