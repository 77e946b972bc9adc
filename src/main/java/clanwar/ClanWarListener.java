package clanwar;

/**
 * Receives a friend-chat line: its text, the sender's and the receiver's account ids.
 */
public interface ClanWarListener {
    void onFriendChatLine(String text, int senderId, int receiverId);
}
