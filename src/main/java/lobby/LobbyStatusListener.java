package lobby;

import java.util.ArrayList;

import app.client.GameSession;

/**
 * Clan-war lobby news GameClient hands to GameClient.statusListeners: a control message naming a
 * war, a page of war entries, the current session, and the status of the war being watched.
 */
public interface LobbyStatusListener {
    void onControlMessage(int warId);

    void onEntryList(int count, ArrayList entries);

    void onSessionSync(GameSession session);

    void onGameInfo(GameStatus status, int timeLimitSeconds, int timeSpentSeconds, int totalPlayers, int activePlayers);
}
