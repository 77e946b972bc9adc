/*
 * Shows the chat with one friend, whose ChatChannel is looked up in stateCache from the friendID
 * argument. While resumed the fragment is the activity's messageListener: onFriendChatMessage
 * accepts messages between this account and the friend and hands them to the UI thread, and
 * onResume rebuilds the visible list from the channel's stored messages. Sending writes a
 * FRIEND_CHAT_MESAGE packet through the game client's channel, records the text in stateCache and
 * arms a one-shot refresh timer; onPause restores the default listener and cancels that timer.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.C2_2;

import java.util.Iterator;
import java.util.Timer;
import java.util.logging.Level;

import ads.ChatChannel;
import app.client.GameClient;
import app.client.MessageFilter;
import app.protocol.Packet;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;
import app.protocol.PacketType;
import sensor.ReconnectTask;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public class FriendChatFragment extends ActivityFragment implements View.OnClickListener, MessageFilter {
    public static int returnMode = 2;
    public ArrayAdapter messageAdapter;
    public ListView messageList;
    public ImageButton sendButton;
    public EditText messageInput;
    public TextView chatTitle;
    public Button backButton;
    public ChatChannel friend;
    /**
     * Replaced or cleared only inside timerLock by startRefreshTimer and stopRefreshTimer.
     */
    public Timer refreshTimer;
    public final Object timerLock = new Object();

    /**
     * Keeps at most 100 rows: at 100 the oldest is removed before the new one is added, so the
     * count stays 100, and the list then scrolls to the last row.
     */
    public static void appendMessage(FriendChatFragment friendChatFragment, String str) {
        if (friendChatFragment.messageAdapter.getCount() >= 100) {
            ArrayAdapter arrayAdapter = friendChatFragment.messageAdapter;
            arrayAdapter.remove(arrayAdapter.getItem(0));
        }
        friendChatFragment.messageAdapter.add(str);
        friendChatFragment.messageAdapter.notifyDataSetChanged();
        friendChatFragment.messageList.setSelection(friendChatFragment.messageAdapter.getCount() - 1);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.mainActivity.messageListener = MainActivity.DEFAULT_MESSAGE_LISTENER;
        stopRefreshTimer();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The adapter is cleared and refilled from friend.messages, so on each resume the list
        // matches the channel's stored history.
        this.messageAdapter.clear();
        Iterator it = this.friend.messages.iterator();
        while (it.hasNext()) {
            this.messageAdapter.add((String) it.next());
        }
        this.mainActivity.messageListener = this;
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The channel is created when the cache has none for this id, and opening the chat marks
        // it read.
        this.friend = this.mainActivity.stateCache.getOrCreateChannel(this.getArguments().getInt("friendID"));
        ChatChannel chatChannel = this.friend;
        chatChannel.unread = false;
        this.backButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.chatTitle.setText(chatChannel.name + " " + this.mainActivity.getString(R.string.profile));
        // The adapter starts empty here and onResume, which runs after this, loads the history.
        this.messageAdapter = new ArrayAdapter(this.mainActivity, R.layout.streamlined_chat_list_row);
        this.messageList.setAdapter(this.messageAdapter);
    }

    /**
     * Cancels any earlier timer before scheduling a new ReconnectTask to run once after 1000 ms,
     * so at most one is pending.
     */
    public final void startRefreshTimer() {
        synchronized (this.timerLock) {
            stopRefreshTimer();
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new ReconnectTask(this, 2), 1000L);
        }
    }

    public final void stopRefreshTimer() {
        synchronized (this.timerLock) {
            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
                this.refreshTimer = null;
            }
        }
    }

    @Override
    public final boolean onFriendChatMessage(String message, int senderId, int receiverId) {
        MainActivity mainActivity = this.mainActivity;
        if (mainActivity == null) {
            return false;
        }
        // Accepted when this friend sent it to our account, or when our own account sent it to this friend.
        // Returning true marks the message as handled here.
        if ((receiverId != mainActivity.onConnectionLost.getAccountId() || senderId != this.friend.id) && (senderId != this.mainActivity.onConnectionLost.getAccountId() || receiverId != this.friend.id)) {
            return false;
        }
        // The list may only be changed on the UI thread, so the message and sender id go to a
        // TaskRunnable posted there.
        this.mainActivity.runOnUiThread(new TaskRunnable(this, senderId, message, 0));
        return true;
    }

    @Override
    public final void onClick(View v) {
        if (v == this.backButton) {
            this.mainActivity.onBackPressed();
        } else if (v == this.sendButton) {
            // Empty input sends nothing, but the field is still cleared, the send button disabled
            // and the timer started.
            if (this.messageInput.getText().length() > 0) {
                String obj = this.messageInput.getText().toString();
                GameClient gameClient = this.mainActivity.gameClient;
                int friendId = this.friend.id;
                // Locking gameClient keeps the idle check, the session id read and the write
                // together as one step for other code that locks the client.
                synchronized (gameClient) {
                    gameClient.checkIdleTimeout();
                    // Long messages are cut short before sending
                    String text = obj.length() > 200 ? obj.substring(0, 200) : obj;
                    PacketOutput out = new PacketOutput();
                    PacketChannel channel = gameClient.channel;
                    // The packet carries the header with the channel's count as session id, then
                    // -1, the friend id, the text and a zero long.
                    int sessionId = channel.getCount();
                    byte[] data;
                    try {
                        Packet.writeHeaderWithInt(out, PacketType.FRIEND_CHAT_MESAGE, sessionId);
                        out.writeInt(-1);
                        out.writeInt(friendId);
                        out.writeUTF(text);
                        out.writeLong(0L);
                        data = out.buffer.toByteArray();
                    } catch (Exception e) {
                        C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
                        data = null;
                    }
                    channel.write(data);
                }
                // The history keeps the full typed text, so 250 typed characters send 200 but
                // store 250.
                this.mainActivity.stateCache.appendChatMessage(this.friend.id, obj);
            }
            this.messageInput.setText("");
            this.sendButton.setEnabled(false);
            startRefreshTimer();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.streamlined_chat, container, false);
        this.chatTitle = (TextView) root.findViewById(R.id.chatTitle);
        this.messageList = (ListView) root.findViewById(R.id.messageList);
        this.backButton = (Button) root.findViewById(R.id.backButton);
        this.sendButton = (ImageButton) root.findViewById(R.id.sendButton);
        this.messageInput = (EditText) root.findViewById(R.id.messageInput);
        return root;
    }
}
