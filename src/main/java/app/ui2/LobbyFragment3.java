/*
 * Shows a group lobby with a title, a member list, a leave button and a start button, and chat
 * comes from ChatFragment. While resumed it listens for game updates on the client, and each
 * update is posted to the UI thread as a LobbyUpdateTask. That task refills the list and enables
 * start only for the first listed member. Pressing start writes a GROUP_LOBBY_START packet on the
 * client's channel, and leave acts as back.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.client.EntityListener;
import app.client.GameClient;
import app.protocol.Packet;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;
import app.protocol.PacketType;

public class LobbyFragment3 extends app.ui2.ChatFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, EntityListener {
    public TextView titleText;
    public ListView listView;
    public Button startButton;
    public Button leaveButton;
    public ArrayAdapter adapter;
    /**
     * LobbyUpdateTask replaces this list with a new list holding the latest game instances.
     */
    public List players;
    /**
     * Fixed at construction; the no-argument constructor uses "Lobby".
     */
    public final String title;

    public LobbyFragment3() {
        this.players = new ArrayList();
        this.title = "Lobby";
    }

    public LobbyFragment3(String title) {
        this.players = new ArrayList();
        this.title = title;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the add in onResume, so updates stop once the fragment leaves the
        // foreground.
        this.mainActivity.gameClient.gameListeners.remove(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.mainActivity.gameClient.gameListeners.add(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.startButton.setOnClickListener(this);
        // Stays disabled until an update lists this player first.
        this.startButton.setEnabled(false);
        // Hidden entirely in CHAT privacy mode, so start cannot be pressed there.
        this.startButton.setVisibility(this.mainActivity.privacyMode == uimode.ClanWarState.CHAT ? View.GONE : View.VISIBLE);
        this.leaveButton.setOnClickListener(this);
        this.titleText.setText(this.title);

        this.adapter = new ArrayAdapter(this.mainActivity, R.layout.row_group_member);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new app.ui2.ItemClickListener(this, 2));
    }

    @Override
    public final void update(ArrayList clientsInRoom, ArrayList gameInstances, float timerSeconds) {
        // Updates that arrive after the fragment is detached are dropped.
        if (this.mainActivity == null) {
            return;
        }

        // The task takes gameInstances as its players list and clientsInRoom as its names list, in
        // that order.
        this.mainActivity.runOnUiThread(new app.ui2.LobbyUpdateTask(this, gameInstances, clientsInRoom, timerSeconds));
    }

    @Override
    public final void removeDead(ArrayList deadIds) {
    }

    @Override
    public final void onClick(View view) {
        // The parent sees every click first, before the leave and start checks.
        super.onClick(view);

        if (view == this.leaveButton) {
            this.mainActivity.onBackPressed();
        } else if (view == this.startButton) {
            GameClient client = this.mainActivity.gameClient;
            // Holds the client's lock across reading the channel count and writing, so other code
            // synchronized on the client cannot interleave.
            synchronized (client) {
                // Build the lobby start packet; a failed build sends null
                PacketOutput output = new PacketOutput();
                PacketChannel channel = client.channel;
                // The channel's current count becomes the packet's sequence field.
                int seq = channel.getCount();
                byte[] bytes = null;
                try {
                    Packet.writeHeaderWithInt(output, PacketType.GROUP_LOBBY_START, seq);
                    bytes = output.buffer.toByteArray();
                } catch (Exception ignored) {
                }
                channel.write(bytes);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_group_lobby, container, false);
        this.bindViews(root);
        this.titleText = (TextView) root.findViewById(R.id.text_room_name);
        this.listView = (ListView) root.findViewById(R.id.list_group);
        this.startButton = (Button) root.findViewById(R.id.button_start_group);
        this.leaveButton = (Button) root.findViewById(R.id.button_leave);
        return root;
    }
}
