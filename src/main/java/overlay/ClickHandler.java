/*
 * Routes clicks from several screens through one listener, picking the behaviour by the integer
 * action fixed at construction and casting target to the type that action expects. Action 0 closes
 * an overlay and action 4 backs out of a screen. Actions 1 to 3 send leave or leave-queue requests
 * through the activity's GameClient. Action 5 collapses a toolbar's expanded action view.
 */
package overlay;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.clan.ui.GameListAdapter;
import app.clan.ui.MatchListAdapter;
import app.clan.ui.SearchListAdapter;
import app.client.GameClient;
import app.protocol.Packet;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;
import app.protocol.PacketType;
import app.ui2.SkinsFragment;

import lobby.LobbyAction;

import menu.MenuEntry;

import widget.ExpandedMenuPresenter;
import widget.ToolbarWrapper;

import logging.AppLogger;

import java.util.logging.Level;

public final class ClickHandler implements View.OnClickListener {
    /**
     * 0 expects an OverlayController, 1 a GameListAdapter, 2 a SearchListAdapter, 3 a
     * MatchListAdapter, 4 a SkinsFragment, 5 a Toolbar and any other value a ToolbarWrapper. A
     * mismatched target throws ClassCastException on click.
     */
    public final int action;
    public final Object target;

    public ClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    /**
     * Same sequence as action 2, but for the team arena queue, with the client taken from a
     * MatchListAdapter.
     */
    private void sendLeaveQueueRequest(View view) {
        GameClient client = ((MatchListAdapter) this.target).activity.gameClient;
        // Holding the client's monitor makes reading the channel count and writing the packet that
        // carries it one step for any other code that also locks this client.
        synchronized (client) {
            PacketOutput po = new PacketOutput();
            PacketChannel channel = client.channel;
            int count = channel.getCount();
            boolean failed = false;
            try {
                Packet.writeHeaderWithInt(po, PacketType.TEAM_ARENA_LEAVE_QUEUE_REQEUST, count);
            } catch (Exception e) {
                AppLogger.log(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
                failed = true;
            }
            // A failed write still hands the channel a null payload.
            channel.write(failed ? null : po.buffer.toByteArray());
        }
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            // Sets state 2 before finishing, the same sequence the interstitial close button
            // performs.
            case 0:
                ((OverlayController) this.target).state = 2;
                ((OverlayController) this.target).activity.finish();
                return;
            case 1:
                ((GameListAdapter) this.target).activity.gameClient.requestJoinGame(LobbyAction.LEAVE, -1);
                return;
            case 2:
                GameClient client = ((SearchListAdapter) this.target).activity.gameClient;
                synchronized (client) {
                    PacketOutput po = new PacketOutput();
                    PacketChannel channel = client.channel;
                    int count = channel.getCount();
                    boolean failed = false;
                    try {
                        Packet.writeHeaderWithInt(po, PacketType.ARENA_LEAVE_QUEUE_REQEUST, count);
                    } catch (Exception e) {
                        AppLogger.log(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
                        failed = true;
                    }
                    channel.write(failed ? null : po.buffer.toByteArray());
                }
                return;
            case 3:
                sendLeaveQueueRequest(v);
                return;
            case 4:
                ((SkinsFragment) this.target).mainActivity.onBackPressed();
                return;
            case 5:
                // A null presenter or no current item leaves the click with no effect.
                ExpandedMenuPresenter menu = ((Toolbar) this.target).c0;
                MenuEntry item = menu == null ? null : menu.currentItem;
                if (item != null) {
                    item.collapseActionView();
                    return;
                }
                return;
            default:
                ToolbarWrapper wrapper = (ToolbarWrapper) this.target;
                if (wrapper.callback != null) {
                    wrapper.getClass();
                }
                return;
        }
    }

    /**
     * Fixes action to 6, which falls to the default branch of onClick.
     */
    public ClickHandler(ToolbarWrapper target) {
        this.action = 6;
        this.target = target;
        target.view.getContext();
    }
}
