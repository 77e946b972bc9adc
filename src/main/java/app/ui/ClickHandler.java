/*
 * One dialog click listener serves many screens: kind picks the branch, and target is cast to the
 * type that branch expects, so pairing a kind with the wrong target throws ClassCastException on
 * click. Most branches do nothing unless the owning MainActivity is non-null. They then act
 * through the session object in its onConnectionLost field, often sending a form-encoded account
 * request that carries the URL-encoded login ticket, and finish by changing an adapter and calling
 * notifyDataSetChanged so the list redraws. Exceptions from building or sending a request are
 * caught and reported through Shared.notifyError with the activity's onTeamUpdate params. Every
 * kind not listed, including negative ones, takes the skin upload branch.
 */
package app.ui;

import competition.ArenaSize;
import app.clan.ui.ActionClickListener2;
import app.clan.ui.ClanActionListener;
import app.clan.ui.DialogClickListener;
import app.clan.ui.MemberActionListener;
import app.clan.ui.MemberLongClickListener;
import app.clan.ui.MemberMenuListener;
import app.clan.ui.RowAdapter;
import app.client.ClanRole;
import app.client.GameClient;
import app.client.ServerEntry;
import uimode.ClanWarState;
import app.notification.NotificationParams;
import app.protocol.Packet;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;
import app.protocol.PacketType;
import app.services.ServiceRegistry;
import app.ui2.ArenaTeamFragment;
import app.ui2.ClanMembersFragment;
import app.ui2.DailyQuestClickListener;
import app.ui2.DailyQuestFragment;
import app.ui2.ImageShareFragment;
import app.ui2.LobbyFragment2;
import app.ui2.PatternEditorFragment;
import app.ui2.ChatFragment;
import app.upload.UploadCallback;
import callbacks.ResultCallback;
import util.Shared;

import ads.AppSession;
import ads.GameSettings;
import ads.Stat;
import ads.ClanRequestCallback;
import ads.DailyQuestCallback;
import ads.Scope2;
import ads.ServerResponseHandler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.google.android.gms.internal.ads.C2_2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import logging.AppLogger;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class ClickHandler
implements
        DialogInterface.OnClickListener
{
    public final int kind;
    public final Object target;

    public ClickHandler(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.kind) {
        case 0:
        {
            ((AtomicInteger)this.target).set(which);
            break;
        }
        case 1:
            ((DebugGestureMenu)this.target).finish();
            break;
        case 2:{
        	UiUtils adMob = ServiceRegistry.instance.uiUtils;
            // Kind 2 belongs to the Learn More button of AlertDialogRunnable; the help page opens
            // with that runnable's context.
            UiUtils.openUri(((AlertDialogRunnable)this.target).context, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
        	break;}
        case 3:
        {
            ActionClickListener2 listener = (ActionClickListener2)this.target;
            MainActivity activity = listener.owner.activity;
            if(activity != null) {
                AppSession api = activity.onConnectionLost;
                String clanName = listener.item.text;
                // The reject request goes out only when a login ticket exists, but the invite row
                // below is removed and the list redrawn either way.
                if(api.activity.settings.loginTicket != null) {
                    try {
                        api.sendRequest("/api/account/RejectClanInvite",
                                "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8")
                                + "&ClanName=" + URLEncoder.encode(String.valueOf(clanName), "UTF-8"), 1, new ClanRequestCallback(api, 3));
                    } catch (Exception e) {
                        NotificationParams errorLog = api.activity.onTeamUpdate;
                        Shared.notifyError(e, new StringBuilder("Failed to reject clan invite: "), errorLog);
                    }
                }
                listener.owner.remove(listener.item);
                listener.owner.notifyDataSetChanged();
            }
            break;
        }
        case 4:
        {
            MainActivity activity = ((RowAdapter)((ClanActionListener)this.target).adapter).activity;
            if(activity != null) {
                // The member id comes from the Stat's maxValue; after the local row is dropped and
                // the list redrawn, the members fragment reloads its list.
                activity.onConnectionLost.removeClanMember(((Stat)((ClanActionListener)this.target).data).maxValue);
                ((RowAdapter)((ClanActionListener) this.target).adapter).remove((Stat)((ClanActionListener)this.target).data);
                ((RowAdapter)((ClanActionListener)this.target).adapter).notifyDataSetChanged();
                ((ClanMembersFragment)((RowAdapter)((ClanActionListener) this.target).adapter).data).loadMembers();
            }

            break;
        }
        case 5:
        {
            // Kind 5 is built by the admin branch of kind 6 as the confirm button's handler. Its
            // target is therefore that kind 6 ClickHandler, and the MemberActionListener sits one
            // target further in. Here the promotion runs without any admin check.
            MainActivity activity = ((MemberActionListener)((ClickHandler) this.target).target).host.activity;
            if(activity != null) {
                activity.onConnectionLost.promoteClanMember(((MemberActionListener)((ClickHandler) this.target).target).member.ping);
                ((MemberActionListener)((ClickHandler) this.target).target).member.state =  ((MemberActionListener)((ClickHandler) this.target).target).member.state.promoted();
                ((MemberActionListener)((ClickHandler) this.target).target).host.notifyDataSetChanged();
            }
            break;
        }
        case 6:
        {
            MainActivity activity = ((MemberActionListener)this.target).host.activity;
            if(activity != null) {
                // Non-admins are promoted at once and their role is advanced locally through
                // promoted(). An admin gets a confirmation dialog instead, and only its positive
                // button promotes.
                if (((MemberActionListener) this.target).member.state != ClanRole.ADMIN) {
                    activity.onConnectionLost.promoteClanMember(((MemberActionListener) this.target).member.ping);
                    ((MemberActionListener) this.target).member.state = ((MemberActionListener) this.target).member.state.promoted();
                    ((MemberActionListener) this.target).host.notifyDataSetChanged();
                } else {
                    // Promoting an admin hands over ownership, so ask first
                    new AlertDialog.Builder(((MemberActionListener)this.target).host.activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(((MemberActionListener)this.target).host.activity.getString(R.string.anm_confirm)).setMessage(((MemberActionListener)this.target).host.activity.getString(R.string.anm_promote_to_owner_blurb)).setPositiveButton(((MemberActionListener)this.target).host.activity.getString(R.string.anm_promote), (DialogInterface.OnClickListener)new ClickHandler((Object)this, 5)).setNegativeButton(((MemberActionListener)this.target).host.activity.getString(R.string.gl_cancel), null).show();
                }
            }
            break;
        }
        case 7:
        {
            MemberActionListener listener = (MemberActionListener)this.target;
            MainActivity activity = listener.host.activity;
            if(activity != null) {
                AppSession api = activity.onConnectionLost;
                // member.ping serves as the account id for both the demotion request and the later
                // kickClient call.
                int memberId = listener.member.ping;
                if(api.activity.settings.loginTicket != null) {
                    try {
                        api.sendRequest("/api/account/DemoteClanMember",
                                "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8")
                                + "&MemberAccountID=" + memberId, 1, new ClanRequestCallback(api, 3));
                    } catch (Exception e) {
                        NotificationParams errorLog = api.activity.onTeamUpdate;
                        Shared.notifyError(e, new StringBuilder("Failed to demote clan member: "), errorLog);
                    }
                    try {
                        // Blocks the clicking thread for 250 ms between the demotion request and
                        // the kick; an interrupt is printed and the kick still happens.
                        Thread.sleep(250L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    api.activity.gameClient.kickClient(memberId);
                }
                ServerEntry member = listener.member;
                ClanRole role = ClanRole.INVALID;
                // The local role moves by ordinal: 2 becomes ELDER, 3 ADMIN, 4 MEMBER, and any
                // other ordinal INVALID, so a member whose role has ordinal 3 ends as ADMIN. This
                // step runs even when there was no ticket and nothing was sent.
                switch (member.state.ordinal()) {
                    case 2:
                        role = ClanRole.ELDER;
                        break;
                    case 3:
                        role = ClanRole.ADMIN;
                        break;
                    case 4:
                        role = ClanRole.MEMBER;
                        break;
                }
                member.state = role;
                listener.host.notifyDataSetChanged();
            }
            break;
        }
        case 8:
        {
            MainActivity activity = ((MemberActionListener)this.target).host.activity;
            if(activity != null) {
                // Calls removeClanMember with the member's ping id, then drops the row and
                // redraws, with no confirmation in this branch.
                activity.onConnectionLost.removeClanMember(((MemberActionListener) this.target).member.ping);
                ((MemberActionListener) this.target).host.remove(((MemberActionListener) this.target).member);
                ((MemberActionListener) this.target).host.notifyDataSetChanged();
            }
            break;
        }
        case 9:
        {
            MainActivity activity = ((MemberMenuListener) this.target).adapter.activity;
            if(activity != null) {
                // The member's ping id is removed from both the state cache channels and the
                // friend list before the row is dropped.
                activity.stateCache.removeChannel(((MemberMenuListener) this.target).member.ping);
                ((MemberMenuListener) this.target).adapter.activity.onConnectionLost.removeFriend(((MemberMenuListener) this.target).member.ping);
                ((MemberMenuListener) this.target).adapter.remove(((MemberMenuListener) this.target).member);
                ((MemberMenuListener) this.target).adapter.notifyDataSetChanged();
            }
            break;
        }
        case 10:
        {
            MainActivity activity = ((MemberLongClickListener)this.target).adapter.activity;
            if(activity != null) {
                // Both removals here are given -1. Rows whose players equals 2 are gathered first
                // and removed in a second loop, because removing inside the index loop would shift
                // later rows and skip some of them.
                activity.stateCache.removeChannel(-1);
                ((MemberLongClickListener)this.target).adapter.activity.onConnectionLost.removeFriend(-1);
                ArrayList<ServerEntry> toRemove = new ArrayList<>();

                for(int i = 0; i < ((MemberLongClickListener)this.target).adapter.getCount(); ++i)
                {
                    ServerEntry game = (ServerEntry) ((MemberLongClickListener)this.target).adapter.getItem(i);
                    if(game.players == 2)
                        toRemove.add(game);
                }

                for(ServerEntry target : toRemove)
                    ((MemberLongClickListener)this.target).adapter.remove(target);

                ((MemberLongClickListener)this.target).adapter.notifyDataSetChanged();
            }
            break;
        }
        case 11:
        {
            MainActivity activity = ((DialogClickListener) this.target).adapter.activity;
            if(activity != null) {
                // The player name is recorded in shownAlerts, and then, because of the break, only
                // the first room whose id equals position is removed.
                activity.shownAlerts.add(((DialogClickListener)this.target).playerName);
                for (int i = 0; i < (((DialogClickListener)this.target).adapter.rooms).size(); i++) {
                    int f = ((app.model.RoomEntry) ((DialogClickListener)this.target).adapter.rooms.get(i)).id;
                    if(f == ((DialogClickListener)this.target).position)
                    {
                        ((DialogClickListener)this.target).adapter.rooms.remove(i);
                        break;
                    }
                }

                GameClient gameClient = ((DialogClickListener)this.target).adapter.activity.gameClient;
                int groupId = ((DialogClickListener)this.target).position;
                ClanWarState warState = ((DialogClickListener)this.target).adapter.activity.privacyMode;

                // The state check and the write run while holding the gameClient lock, and the
                // warning goes out only in states 5 or 6. The packet is a GROUP_LOBBY_WARN header
                // carrying the channel's count as packet id, followed by the group id as an int
                // and the privacy mode ordinal as one byte.
                synchronized (gameClient) {
                    if ((gameClient.state == 6) || (gameClient.state == 5)) {
                        gameClient.checkIdleTimeout();
                        byte[] send = null;
                        PacketOutput out = new PacketOutput();
                        PacketChannel pc = gameClient.channel;
                        int packetId = pc.getCount();

                        try {
                            Packet.writeHeaderWithInt(out, PacketType.GROUP_LOBBY_WARN, packetId);
                            out.writeInt(groupId);
                            out.writeByte(warState.ordinal());
                            send = out.buffer.toByteArray();
                        } catch (Exception e) {
                            C2_2.p("Exception occurred writing data. ", e.toString(), Level.SEVERE, e);
                        }
                        pc.write(send);
                    }
                }

                ((DialogClickListener)this.target).adapter.notifyDataSetChanged();
            }
            break;
        }
        case 12:
        {
            MainActivity activity = ((ChatFragment)this.target).mainActivity;
            if(activity != null) {
                // The id is only added to the activity's blockedIds; nothing is sent and no list
                // is redrawn here.
                activity.blockedIds.add(((ChatFragment)this.target).selectedId);
            }
            break;
        }
        case 13:
        {
            // Kind 13's target is the app.ui2 DialogClickListener, not the app.clan.ui one that
            // kind 11 uses.
            MainActivity activity = ((app.ui2.DialogClickListener)this.target).owner.mainActivity;
            if(activity != null) {
                    // When PatternEditorFragment.mode is 1, the player-name colours are bought with
                    // plasma; any other mode buys the clan-name ones. The result arrives through a
                    // kind-12 ResultCallback.
                    activity.connectWithProgress(PatternEditorFragment.mode == 1 ? "COLOR_PLAYER_NAME" : "COLOR_CLAN_NAME", 0, new ResultCallback(this, 12));
            }

            break;
        }
        case 14:
        {
            ArenaTeamFragment fragment = (ArenaTeamFragment)this.target;
            MainActivity activity = fragment.mainActivity;
            if(activity != null) {
                AppSession api = activity.onConnectionLost;
                String name = fragment.nameField.getText().toString();
                ArenaSize size = fragment.getSelectedMode();
                // This NotificationParams of kind 12 wraps this handler and is handed to the
                // ServerResponseHandler. The team name is URL-encoded, and the size is sent in its
                // toString form.
                NotificationParams callback = new NotificationParams((Object)this, 12);
                if(api.activity.settings.loginTicket != null) {
                    try {
                        api.sendRequest("/api/account/CreateTeam",
                                "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8")
                                + "&Name=" + URLEncoder.encode(name, "UTF-8") + "&Size=" + size.toString(), 1, new ServerResponseHandler(api, callback, 2));
                    } catch (Exception e) {
                        NotificationParams errorLog = api.activity.onTeamUpdate;
                        Shared.notifyError(e, new StringBuilder("Failed to create clan: "), errorLog);
                    }
                }
            }

            break;
        }
        case 15:
        {
            DailyQuestClickListener listener = (DailyQuestClickListener)this.target;
            if(listener.fragment.mainActivity != null) {
                // Kinds 15 and 16 differ only in endpoint and DailyQuestCallback kind, 2 for reset
                // here. Both reset the views and set questActive and detailsLoaded before sending.
                // Neither checks the ticket for null first, so a null ticket makes
                // URLEncoder.encode throw NullPointerException, which the catch reports.
                listener.fragment.resetViews();
                DailyQuestFragment fragment = listener.fragment;
                fragment.questActive = true;
                fragment.detailsLoaded = true;
                MainActivity activity = fragment.mainActivity;
                AppSession api = activity.onConnectionLost;
                String ticket = activity.settings.loginTicket;
                try {
                    api.sendRequest("/api/account/ResetDQ",
                            "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(ticket, "UTF-8"), 1,
                            new DailyQuestCallback(api, fragment, 2));
                } catch (Exception e) {
                    NotificationParams errorLog = api.activity.onTeamUpdate;
                    Shared.notifyError(e, new StringBuilder("Failed to request daily quest details. "), errorLog);
                }
            }

            break;
        }
        case 16:
        {
            DailyQuestClickListener listener = (DailyQuestClickListener)this.target;
            if(listener.fragment.mainActivity != null) {
                // Same steps as kind 15, but posts to RandomizeDQ and uses callback kind 1.
                listener.fragment.resetViews();
                DailyQuestFragment fragment = listener.fragment;
                fragment.questActive = true;
                fragment.detailsLoaded = true;
                MainActivity activity = fragment.mainActivity;
                AppSession api = activity.onConnectionLost;
                String ticket = activity.settings.loginTicket;
                try {
                    api.sendRequest("/api/account/RandomizeDQ",
                            "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(ticket, "UTF-8"), 1,
                            new DailyQuestCallback(api, fragment, 1));
                } catch (Exception e) {
                    NotificationParams errorLog = api.activity.onTeamUpdate;
                    Shared.notifyError(e, new StringBuilder("Failed to request daily quest details. "), errorLog);
                }
            }

            break;
        }
        case 17:
        {
            if(((LobbyFragment2)this.target).mainActivity != null) {
                // Cancelling, unlike dismissing, also fires the dialog's cancel listener; nothing
                // happens once the fragment has lost its activity.
                dialog.cancel();
            }

            break;
        }
        default:
        {
            // Uploads the fragment's encoded image as a skin. The type and index go in as they
            // are, while the Firebase token and image data are URL-encoded. A null currentFbToken
            // makes encoding throw, and the catch both reports and logs that exception. This
            // handler is passed on to an UploadCallback of kind 10.
            ImageShareFragment fragment = (ImageShareFragment)this.target;
            MainActivity activity = fragment.mainActivity;
            if(activity != null) {
                Scope2 type = fragment.mode;
                int index = fragment.index;
                String data = fragment.encodedImage;
                ClickHandler callback = this;
                AppSession api = activity.onConnectionLost;
                GameSettings account = api.activity.settings;
                if(account.loginTicket != null) {
                    try {
                        String firebaseToken = account.currentFbToken;
                        api.sendRequest("/api/account/UploadSkin",
                                "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8")
                                + "&Type=" + type + "&Index=" + index + "&FirebaseToken="
                                + URLEncoder.encode(firebaseToken, "UTF-8") + "&Data=" + URLEncoder.encode(data, "UTF-8"), 1,
                                new UploadCallback(api, 10, callback));
                    } catch (Exception e) {
                        NotificationParams errorLog = api.activity.onTeamUpdate;
                        Shared.notifyError(e, new StringBuilder("Failed to UploadSkin: "), errorLog);
                        AppLogger.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
            }
        }
        }
    }
}
