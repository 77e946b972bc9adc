/*
 * Holds one chat channel's message history, keyed by id, with an unread flag and a status.
 * Messages are stored already prefixed with a sender name.
 */
package ads;

import java.util.ArrayList;

public final class ChatChannel {
    public final ArrayList messages = new ArrayList();
    public boolean unread = false;
    public int status = 1;
    public final int id;
    public String name;

    public ChatChannel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public final void appendMessage(String text) {
        ArrayList messages = this.messages;
        messages.add(name + ": " + text);
        // Keeps the list below 100 messages: the 100th add drops the oldest, leaving 99.
        if (messages.size() >= 100) {
            messages.remove(0);
        }
    }
}
