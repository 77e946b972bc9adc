/*
 * Implements the message filter with a friend-chat callback that always returns false, whatever
 * message or ids it receives.
 */
package app.ui2;

import app.client.MessageFilter;
import software.torrozo.orborous.application.MainActivity;

public final class DefaultHandler implements MessageFilter {
    @Override
    public final boolean onFriendChatMessage(String message, int senderId, int receiverId) {
        DefaultHandler filter = MainActivity.DEFAULT_MESSAGE_LISTENER;

        return false;
    }
}
