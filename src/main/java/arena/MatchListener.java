package arena;

import java.util.ArrayList;

/**
 * Listener on GameClient.matchListeners: one arena slot's status, and a snapshot of the slot list.
 */
public interface MatchListener {
    void onStatusInfo(int slotId, ListUpdate update, SlotStatus status);

    void onSlotList(ArrayList slots, int revision, ListUpdate update);
}
