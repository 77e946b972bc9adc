/*
 * Lists players from the team list request and acts on a tapped row according to the static
 * queueMode. With queueMode 1 it writes a team-arena queue packet to the game channel; otherwise
 * it sends a team invite through onConnectionLost with the activity's friendId. Either way it then
 * returns to the previous screen, as the back button does.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.logging.Level;

import app.clan.ui.ClanListAdapter;
import callbacks.FragmentCallback;
import app.client.GameClient;
import ads.ProfileData;
import logging.AppLogger;
import app.protocol.Packet;
import app.protocol.PacketOutput;
import app.protocol.PacketType;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public class QueueListFragment extends ActivityFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    public ListView listView;
    public TextView loadingText;
    public Button backButton;
    public ClanListAdapter queueAdapter;
    
    /**
     * Static, so the mode set before opening this screen applies to every instance until it is
     * changed.
     */
    public static int queueMode = 1;
    public static int returnMode = 2;
    
    @Override
    public final void onResume()
    {
        super.onResume();
        loadingText.setVisibility(View.VISIBLE);
        // The loading text is shown on each resume while the team list is fetched;
        // FragmentCallback code 11 receives the result.
        mainActivity.onConnectionLost.getTeamList(new FragmentCallback(this, 11));
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View toReturn = inflater.inflate(R.layout.queue_list, container, false);
        
        listView = (ListView)toReturn.findViewById(R.id.listView);
        loadingText = (TextView)toReturn.findViewById(R.id.loadingText);
        backButton = (Button)toReturn.findViewById(R.id.backbutton);
        
        return toReturn;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        
        // Adapter code 6 gives rows whose items are read back as ProfileData in onItemClick.
        queueAdapter = new ClanListAdapter(mainActivity, 6);
        listView.setAdapter(queueAdapter);
    }
    
    @Override
    public final void onClick(View v)
    {
        if (v == backButton)
            mainActivity.onBackPressed();
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ProfileData pd = (ProfileData)queueAdapter.getItem(position);
    
        if (queueMode == 1)
        {
            GameClient gameClient = mainActivity.gameClient;
            int accountId = pd.accountId;
            // The client's lock is held while ignoreEcho is cleared and the packet is built,
            // stored in pendingBytes and written.
            synchronized (gameClient)
            {
                gameClient.ignoreEcho = false;
                PacketOutput output = new PacketOutput();
                // The channel's count is used as the session id in the packet header.
                int sessionId = gameClient.channel.getCount();
                byte[] data;
                try
                {
                    // Packet layout: a header with the type and session id, then the target
                    // account id, then false.
                    Packet.writeHeaderWithInt(output, PacketType.TEAM_ARENA_QUEUE_REQUEST, sessionId);
                    output.writeInt(accountId);
                    output.writeBoolean(false);
                    data = output.buffer.toByteArray();
                }
                catch (Exception e)
                {
                    AppLogger.log(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
                    data = null;
                }
                gameClient.pendingBytes = data;
                gameClient.channel.write(data);
            }
    
            mainActivity.onBackPressed();
        }
        else
        {
            MainActivity activity = mainActivity;
            // The invite names the tapped player's account and the activity's friendId.
            activity.onConnectionLost.sendTeamInvite(pd.accountId, activity.friendId);
    
            mainActivity.onBackPressed();
        }
        
    }
    
}
