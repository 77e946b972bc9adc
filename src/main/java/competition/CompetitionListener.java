package competition;

import java.util.ArrayList;

/**
 * Team-arena news GameClient hands to GameClient.chatListeners: a team with its members, and a
 * team's status alone.
 */
public interface CompetitionListener {
    void onRoomInfo(int id, String name, CompetitionStatus status, int completed, int total, ArrayList ids, ArrayList names, ArrayList types);

    void onProfileInfo(int id, String name, CompetitionStatus status, int level, int rank);
}
