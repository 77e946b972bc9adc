package app.client;

/**
 * Chat lines GameClient hands to GameClient.rankingListeners: game-channel text, public/clan
 * lines and private messages.
 */
public interface ChatListener {
    void onGameChat(int senderId, String displayName, byte[] nameColors, String text, int talkRange);

    void onChatMessage(int chatType, int senderId, String displayName, byte[] nameColors, String text, ChatMode chatMode, ClanRole role);

    void onPrivateChat(int requestCode, int senderId, String senderName, String text);
}
