package app.client;

/**
 * Sees each private message before MainActivity marks the conversation unread; returns true when
 * it consumed the message.
 */
public interface MessageFilter {
    boolean onFriendChatMessage(String message, int senderId, int receiverId);
}
