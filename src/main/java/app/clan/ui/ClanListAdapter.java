/*
 * Fills list rows for several screens from one adapter class, with the screen chosen once by
 * viewType: invites, clan members, member permissions, plasma transactions, room players,
 * purchases, and a team profile fallback. getView switches on viewType and inflates that branch's
 * layout only when no recycled view is given. It then casts the item at the position to the class
 * that branch expects, fills the widgets, and rebinds click listeners to the current item.
 * updateMembers merges fresh server data into the ServerEntry items by matching on ping, then
 * re-sorts and redraws. The activity supplies the viewer's settings, the game client session,
 * strings and resources.
 */
package app.clan.ui;

import software.torrozo.orborous.R;
import ads.DisplayUtils;
import ads.ItemData;
import ads.Label;
import ads.ProfileData;
import ads.PurchaseRecord;

import app.client.Avatar;
import app.client.ClanRole;
import app.client.Faction;
import app.client.GameEngine;
import app.client.GameStatus;
import app.client.Region;
import app.client.ServerEntry;
import app.client.VersionInfo;
import app.client.Visibility;

import progress.XpMath;
import util.DensityUtil;
import logging.AppLogger;
import text.StringUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import software.torrozo.orborous.application.MainActivity;

/**
 * viewType is fixed at construction and picks both the layout getView inflates and the class each
 * item is cast to: 0 Label, 1, 2 and 4 ServerEntry, 3 VersionInfo, 5 PurchaseRecord, anything else
 * ProfileData. Because the adapter reports only ArrayAdapter's single view type, a recycled
 * convertView always comes from this adapter's one layout.
 */
public final class ClanListAdapter extends ArrayAdapter {

    public final int viewType;
    public final MainActivity activity;

    /**
     * Hands row_clan_member to ArrayAdapter; the boolean third argument selects this overload over
     * the others.
     */
    public ClanListAdapter(MainActivity activity, int viewType, boolean unused) {
        super(activity, R.layout.row_clan_member);
        this.viewType = viewType;
        this.activity = activity;
    }

    public ClanListAdapter(MainActivity activity, int viewType) {
        // viewType 6 hands row_team_profile to ArrayAdapter and any other value hands it
        // row_room_player; getView still inflates its own layout from viewType in either case.
        super(activity, viewType == 6 ? R.layout.row_team_profile : R.layout.row_room_player);
        this.viewType = viewType;
        this.activity = activity;
    }

    public ClanListAdapter(MainActivity activity, int viewType, byte unused) {
        // Hands row_transaction to ArrayAdapter; the byte argument tells this overload apart from
        // the boolean one.
        super(activity, R.layout.row_transaction);
        this.viewType = viewType;
        this.activity = activity;
    }

    /**
     * The arrays are parallel: index j of statuses, visibilities, fullFlags, regions, factions and
     * ports describes the entry whose ping equals pings[j]. Each must therefore be at least as
     * long as pings, or the copy throws ArrayIndexOutOfBoundsException. Example: an entry with
     * ping 17 and pings {5, 17} takes statuses[1], regions[1], factions[1] and the other values at
     * index 1. An empty pings array marks every entry OFFLINE.
     */
    public void updateMembers(int[] pings, GameStatus[] statuses, Visibility[] visibilities, boolean[] fullFlags,
            Region[] regions, Faction[] factions, short[] ports) {
        for (int i = 0; i < this.getCount(); ++i) {
            ServerEntry entry = (ServerEntry) this.getItem(i);
            boolean matched = false;
            // This is a linear scan for each entry, so the cost is entries times pings; the break
            // makes the first matching index win if a ping appears twice.
            for (int j = 0; j < pings.length; ++j) {
                if (entry.ping == pings[j]) {
                    entry.status = statuses[j];
                    entry.privacy = visibilities[j];
                    entry.isFull = fullFlags[j];
                    entry.mode = factions[j];
                    entry.region = regions[j];
                    entry.port = ports[j];
                    matched = true;
                    break;
                }
            }
            // An entry with no matching ping is forced to OFFLINE, and its other fields keep their
            // old values.
            if (!matched) {
                entry.status = GameStatus.OFFLINE;
            }
        }
        // Sorting after the merge lets MemberComparator(0) see the new statuses, and the list is
        // then redrawn from the updated entries.
        this.sort(new MemberComparator(0));
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // view starts as the recycled row. Each branch inflates its own layout only when
        // convertView is null, with attachToRoot false so the parent's layout params apply while
        // the ListView still adds the row itself.
        View view = convertView;
        switch (this.viewType) {
            case 0: {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.row_clan_invite, parent, false);
                }

                // In invite rows, the item must be a Label, and only its text is shown.
                Label item = (Label) this.getItem(position);

                TextView text = (TextView) view.findViewById(R.id.text_name);
                text.setText(item.text);

                ImageButton upButton = (ImageButton) view.findViewById(R.id.image_button_accept);
                ImageButton downButton = (ImageButton) view.findViewById(R.id.image_button_remove);

                // Listeners are recreated on every bind so a recycled row acts on the item it now
                // shows. Each gets this adapter, the item and a distinct code: 0 for the accept
                // button, 1 for the remove button, 2 for the whole row.
                upButton.setOnClickListener(new ActionClickListener2(this, item, 0));
                downButton.setOnClickListener(new ActionClickListener2(this, item, 1));
                view.setOnClickListener(new ActionClickListener2(this, item, 2));
                break;
            }
            case 1: {
                MainActivity act = this.activity;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) act.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.row_clan_member, parent, false);
                }

                // In member rows, the item must be a ServerEntry; its state is a ClanRole and its
                // status a GameStatus, and both are switched on by ordinal below.
                ServerEntry member = (ServerEntry) this.getItem(position);

                ImageView roleIcon = (ImageView) view.findViewById(R.id.image_role);
                TextView nameLabel = (TextView) view.findViewById(R.id.text_name);
                TextView statusLabel = (TextView) view.findViewById(R.id.text_status);
                TextView dateLabel = (TextView) view.findViewById(R.id.text_level);
                TextView infoLabel = (TextView) view.findViewById(R.id.text_game_info);

                ImageButton gotoBtn = (ImageButton) view.findViewById(R.id.image_button_join);
                ImageButton ignoreBtn = (ImageButton) view.findViewById(R.id.image_button_action);
                ImageButton promoteBtn = (ImageButton) view.findViewById(R.id.image_button_promote);
                ImageButton eligibleBtn = (ImageButton) view.findViewById(R.id.image_button_demote);
                ImageButton deleteBtn = (ImageButton) view.findViewById(R.id.image_button_remove);

                nameLabel.setText(member.nameCs);
                // The level field is cleared first and then overwritten with the last-seen text
                // further down.
                dateLabel.setText("");

                // This is true only when the member's region equals the viewer's and the member's
                // mode is GameEngine.DEFAULT_FACTION. It gates the join and action buttons and
                // colours the info line green or red.
                boolean sameRegion = (act.settings.region == member.region)
                        && (GameEngine.DEFAULT_FACTION == member.mode);

                // Configure promotion/eligibility options based on viewer's role
                ClanRole viewerRole = act.settings.clanRole;
                int ordinal = viewerRole.ordinal();
                // The visibility values 0 and 8 are View.VISIBLE and View.GONE. For viewer ordinal
                // 2, promote shows only on a MEMBER, demote only on an ELDER, and delete on
                // either. For ordinal 3, promote shows on anyone but a LEADER, demote on anyone
                // but a MEMBER or LEADER, and delete always. Every other viewer sees none of the
                // three.
                switch (ordinal) {
                    case 2:
                        promoteBtn.setVisibility(member.state == ClanRole.MEMBER ? 0 : 8);
                        eligibleBtn.setVisibility(member.state == ClanRole.ELDER ? 0 : 8);
                        deleteBtn.setVisibility(member.state == ClanRole.MEMBER || member.state == ClanRole.ELDER ? 0 : 8);
                        break;
                    case 3:
                        promoteBtn.setVisibility(member.state != ClanRole.LEADER ? 0 : 8);
                        eligibleBtn.setVisibility(
                                member.state != ClanRole.MEMBER && member.state != ClanRole.LEADER ? 0 : 8);
                        deleteBtn.setVisibility(View.VISIBLE);
                        break;
                    default:
                        promoteBtn.setVisibility(View.GONE);
                        eligibleBtn.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.GONE);
                        break;
                }

                // Set role badge icon
                switch (member.state.ordinal()) {
                    // Ordinals 0 and 1 hide the badge with INVISIBLE, which keeps its space in the
                    // layout; ordinals 2 to 4 set the admin, leader or elder drawable and show it.
                    case 0:
                        roleIcon.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        roleIcon.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        roleIcon.setImageResource(R.drawable.role_admin);
                        roleIcon.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        roleIcon.setImageResource(R.drawable.role_leader);
                        roleIcon.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        roleIcon.setImageResource(R.drawable.role_elder);
                        roleIcon.setVisibility(View.VISIBLE);
                        break;
                }

                // Action buttons depend on the member's status and on sharing region and faction
                switch (member.status.ordinal()) {
                    // Example: status ordinal 9 shows both buttons when sameRegion is true and
                    // hides both when it is false. Ordinals 14 and 16 never show the join button,
                    // and show the action button only when sameRegion holds. Ordinals 2, 3, 5, 11
                    // and any ordinal not listed hide both.
                    case 2:
                    case 5:
                    case 11:
                        gotoBtn.setVisibility(View.GONE);
                        ignoreBtn.setVisibility(View.GONE);
                        break;
                    case 3:
                        gotoBtn.setVisibility(View.GONE);
                        ignoreBtn.setVisibility(View.GONE);
                        break;
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 13:
                    case 15:
                        gotoBtn.setVisibility(sameRegion ? 0 : 8);
                        ignoreBtn.setVisibility(sameRegion ? 0 : 8);
                        break;
                    case 14:
                    case 16:
                        gotoBtn.setVisibility(View.GONE);
                        ignoreBtn.setVisibility(sameRegion ? 0 : 8);
                        break;
                    default:
                        gotoBtn.setVisibility(View.GONE);
                        ignoreBtn.setVisibility(View.GONE);
                }

                // Determine status text
                boolean isOnlineOrOnlineActive = false;
                // Green is set before the switch on every bind because a recycled row may still
                // carry white or red from its previous item; only loading (white), offline and
                // unknown (red) change it.
                statusLabel.setTextColor(Color.rgb(0, 255, 0));
                String status = "";

                // Only the mode ordinals 4, 6 to 10, 12 and 15 set the flag that adds the room
                // suffix; ordinals 3, 11, 13, 14 and 16 get their text but no suffix.
                switch (member.status.ordinal()) {
                    case 0:
                        statusLabel.setTextColor(Color.rgb(255, 255, 255));
                        status = DensityUtil.appendString(act, R.string.loading, new StringBuilder(""));
                        break;
                    case 2:
                    case 5:
                        statusLabel.setTextColor(Color.rgb(255, 0, 0));
                        status = DensityUtil.appendString(act, R.string.offline, new StringBuilder(""));
                        break;
                    case 3:
                        status = DensityUtil.appendString(act, R.string.online, new StringBuilder(""));
                        break;
                    case 4:
                        status = DensityUtil.appendString(act, R.string.ffa, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 6:
                        status = DensityUtil.appendString(act, R.string.ffa_time, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 7:
                        status = DensityUtil.appendString(act, R.string.teams, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 8:
                        status = DensityUtil.appendString(act, R.string.teams_time, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 9:
                        status = DensityUtil.appendString(act, R.string.ctf, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 10:
                        status = DensityUtil.appendString(act, R.string.survival, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 11:
                        status = DensityUtil.appendString(act, R.string.online, new StringBuilder(""));
                        break;
                    case 12:
                        status = DensityUtil.appendString(act, R.string.soccer, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 13:
                        status = DensityUtil.appendString(act, R.string.clan_war, new StringBuilder(""));
                        break;
                    case 14:
                        status = DensityUtil.appendString(act, R.string.arena, new StringBuilder(""));
                        break;
                    case 15:
                        status = DensityUtil.appendString(act, R.string.domination, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 16:
                        status = DensityUtil.appendString(act, R.string.team_arena, new StringBuilder(""));
                        break;
                    default:
                        statusLabel.setTextColor(Color.rgb(255, 0, 0));
                        status = DensityUtil.appendString(act, R.string.unknown, new StringBuilder(""));
                }

                // Append visibility/full info for online players
                if (isOnlineOrOnlineActive) {
                    // Example: ordinal 7 in a room that is not full, with privacy ordinal 1, gives
                    // the teams text followed by the private_room text in parentheses. A full room
                    // shows the full text whatever its privacy; privacy is read only when isFull
                    // is false and must then be non-null.
                    StringBuilder statusStr = new StringBuilder().append(status).append(" (");
                    Visibility vis = member.privacy;
                    String visInfo;

                    if (member.isFull) {
                        visInfo = act.getString(R.string.full);
                    } else {
                        switch (vis.ordinal()) {
                            case 0:
                                visInfo = act.getString(R.string.public_room);
                                break;
                            case 1:
                                visInfo = act.getString(R.string.private_room);
                                break;
                            default:
                                visInfo = act.getString(R.string.unknown);
                                break;
                        }
                    }

                    status = StringUtils.concat(statusStr, visInfo, ")");
                }

                statusLabel.setText(status);

                // Time label
                StringBuilder timeStr = new StringBuilder(act.getString(R.string.last_seen)).append(" ")
                        .append(XpMath.levelForXp(member.timestamp));
                if (member.date != null) {
                    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                    timeStr.append(" (").append(dateFormat.format(member.date)).append(")");
                }
                dateLabel.setText(timeStr.toString());

                // Server/game information
                GameStatus memberStatus = member.status;
                // The info line is hidden for OFFLINE, FFA_CLASSIC_GAME, LOADING and UNKNOWN and
                // shown for every other status.
                boolean showInfo = memberStatus != GameStatus.OFFLINE && memberStatus != GameStatus.FFA_CLASSIC_GAME
                        && memberStatus != GameStatus.LOADING && memberStatus != GameStatus.UNKNOWN;

                if (showInfo) {
                    infoLabel.setVisibility(View.VISIBLE);
                    StringBuilder infoStr = new StringBuilder();
                    // The line joins the mode description, the port in parentheses (a port of 7000
                    // appears as "(7000) ") and the region name; its colour repeats the sameRegion
                    // test.
                    infoStr.append(DisplayUtils.getDescription(member.mode, act.getResources())).append(" (")
                            .append((int) member.port).append(") ")
                            .append(DisplayUtils.getRegionName(member.region, act.getResources()));
                    infoLabel.setText(infoStr.toString());
                    infoLabel.setTextColor(sameRegion ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0));
                } else {
                    infoLabel.setVisibility(View.GONE);
                }

                // Update delete button based on the viewer's role
                ClanRole finalViewerRole = act.settings.clanRole;
                // This runs after the role switch above and overrides its delete-button choice: a
                // LEADER viewer always sees the button, an ADMIN sees it only on MEMBER or ELDER
                // rows, and anyone else never does.
                if (finalViewerRole == ClanRole.LEADER) {
                    deleteBtn.setVisibility(View.VISIBLE);
                } else if (finalViewerRole == ClanRole.ADMIN) {
                    deleteBtn.setVisibility(
                            member.state == ClanRole.MEMBER || member.state == ClanRole.ELDER ? 0 : 8);
                } else {
                    deleteBtn.setVisibility(View.GONE);
                }

                // Fresh listeners on every bind carry the current member, with codes 0 to 5 for
                // the join, action, promote, demote and remove buttons and for a tap on the row.
                gotoBtn.setOnClickListener(new MemberActionListener(this, member, 0));
                ignoreBtn.setOnClickListener(new MemberActionListener(this, member, 1));
                promoteBtn.setOnClickListener(new MemberActionListener(this, member, 2));
                eligibleBtn.setOnClickListener(new MemberActionListener(this, member, 3));
                deleteBtn.setOnClickListener(new MemberActionListener(this, member, 4));
                view.setOnClickListener(new MemberActionListener(this, member, 5));
                break;
            }
            case 2: {
                MainActivity act = this.activity;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) act.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.row_member_permission, parent, false);
                }

                // In permission rows, the item is a ServerEntry; its ping is shown in parentheses,
                // and its isLocked and isFavorite flags choose the checked radio button.
                ServerEntry item = (ServerEntry) this.getItem(position);

                ImageView roleIcon = (ImageView) view.findViewById(R.id.image_role);
                TextView nameLabel = (TextView) view.findViewById(R.id.text_name);
                TextView pingLabel = (TextView) view.findViewById(R.id.text_id);
                TextView timeLabel = (TextView) view.findViewById(R.id.text_level);

                RadioButton unlockBtn = (RadioButton) view.findViewById(R.id.radioNone);
                RadioButton lockBtn = (RadioButton) view.findViewById(R.id.radioOnlyAllies);
                RadioButton favBtn = (RadioButton) view.findViewById(R.id.radioCanJoin);
                RadioGroup rankGroup = (RadioGroup) view.findViewById(R.id.radio_permissions);

                nameLabel.setText(item.nameCs);
                pingLabel.setText("(" + item.ping + ")");

                StringBuilder timeStr = new StringBuilder(act.getString(R.string.last_seen)).append(" ")
                        .append(XpMath.levelForXp(item.timestamp));
                timeLabel.setText(timeStr.toString());

                switch (item.state.ordinal()) {
                    case 0:
                        roleIcon.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        roleIcon.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        roleIcon.setImageResource(R.drawable.role_admin);
                        roleIcon.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        roleIcon.setImageResource(R.drawable.role_leader);
                        roleIcon.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        roleIcon.setImageResource(R.drawable.role_elder);
                        roleIcon.setVisibility(View.VISIBLE);
                        break;
                }

                rankGroup.setOnCheckedChangeListener(null); // Prevent trigger on initialization

                // With the old listener removed, toggling here cannot report a change against the
                // recycled row's previous item. isLocked wins over isFavorite, and when neither is
                // set radioNone is selected. RadioButton.toggle only checks and never unchecks,
                // and the group then clears its other buttons.
                if (item.isLocked) {
                    lockBtn.toggle();
                } else if (item.isFavorite) {
                    favBtn.toggle();
                } else {
                    unlockBtn.toggle();
                }

                // Ranks come from ClanRole.getRank(). For example, a viewer of rank 3 on a target
                // of rank 2 gets the buttons enabled, while rank 2 on rank 2 gets them disabled.
                if (act.settings.clanRole.getRank() <= item.state.getRank()) {
                    // Viewer has lower or equal permission level than target, disable radio group
                    rankGroup.setEnabled(false);
                    // RadioGroup.setEnabled does not reach its child buttons, so each button is
                    // switched individually.
                    favBtn.setEnabled(false);
                    lockBtn.setEnabled(false);
                    unlockBtn.setEnabled(false);
                } else {
                    rankGroup.setEnabled(true);
                    favBtn.setEnabled(true);
                    lockBtn.setEnabled(true);
                    unlockBtn.setEnabled(true);
                }

                // The listener is attached only after the checked state is set, so the setup above
                // never reaches PermissionsChangeListener for this item.
                rankGroup.setOnCheckedChangeListener(new PermissionsChangeListener(this, item));
                break;
            }
            case 3: {
                MainActivity act = this.activity;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) act.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.row_transaction, parent, false);
                }

                // In transaction rows, the item is a VersionInfo: its title picks the label, major
                // is an extra number or avatar index, minor is the amount shown with the plasma
                // string, and createdAt is the time.
                VersionInfo info = (VersionInfo) this.getItem(position);

                TextView nameLabel = (TextView) view.findViewById(R.id.text_name);
                TextView dateLabel = (TextView) view.findViewById(R.id.text_activated);
                TextView amountLabel = (TextView) view.findViewById(R.id.text_status);
                TextView memberLabel = (TextView) view.findViewById(R.id.text_transfer);

                // Known product codes map to string resources by exact, case-sensitive match;
                // title must be non-null, or equals throws NullPointerException.
                if (info.title.equals("ORB_XP_2X_1HR")) {
                    nameLabel.setText(R.string.orb_xp_2x_1hr);
                } else if (info.title.equals("ORB_XP_3X_1HR")) {
                    nameLabel.setText(R.string.orb_xp_3x_1hr);
                } else if (info.title.equals("ORB_XP_2X_24HR")) {
                    nameLabel.setText(R.string.orb_xp_2x_24hr);
                } else if (info.title.equals("ORB_XP_3X_24HR")) {
                    nameLabel.setText(R.string.orb_xp_3x_24hr);
                } else if (info.title.equals("ORB_XP_2X_PERM")) {
                    nameLabel.setText(R.string.orb_xp_2x_perm);
                } else if (info.title.equals("ORB_XP_3X_PERM")) {
                    nameLabel.setText(R.string.orb_xp_3x_perm);
                } else if (info.title.equals("L_5_1HR")) {
                    nameLabel.setText(R.string.lives_5_1hr);
                } else if (info.title.equals("L_10_1HR")) {
                    nameLabel.setText(R.string.lives_10_1hr);
                } else if (info.title.equals("L_5_24HR")) {
                    nameLabel.setText(R.string.lives_5_24hr);
                } else if (info.title.equals("L_10_24HR")) {
                    nameLabel.setText(R.string.lives_10_24hr);
                } else if (info.title.equals("L_5_PERM")) {
                    nameLabel.setText(R.string.lives_5_perm);
                } else if (info.title.equals("L_10_PERM")) {
                    nameLabel.setText(R.string.lives_10_perm);
                } else if (info.title.equals("SKIN_MAP")) {
                    nameLabel.setText(R.string.custom_skin_map);
                } else if (info.title.equals("UPLOADED_ACCOUNT_SKIN")) {
                    nameLabel.setText(R.string.account_skin);
                } else if (info.title.equals("UPLOADED_CLAN_SKIN")) {
                    nameLabel.setText(R.string.clan_skin);
                } else if (info.title.equals("ORB_AVATAR") || info.title.equals("AVATAR")
                        || info.title.equals("SKIN_UNREFUND")) {
                    // Avatar titles index Avatar.ALL with major. An index out of range, or any
                    // other exception, is logged at WARNING and replaced by the refunded and
                    // avatar strings followed by ???.
                    try {
                        Avatar avatar = Avatar.ALL[info.major];
                        nameLabel.setText(avatar.type.name());
                    } catch (Exception e) {
                        AppLogger.log(Level.WARNING, e.toString());
                        StringBuilder fallbackName = new StringBuilder();
                        fallbackName.append(act.getString(R.string.refunded)).append(" ")
                                .append(act.getString(R.string.avatar)).append(" ???");
                        nameLabel.setText(fallbackName.toString());
                    }
                } else {
                    // Any other title is shown raw with major appended, so title X with major 3
                    // gives "X 3".
                    nameLabel.setText(info.title + " " + info.major);
                }

                // The transfer line is never shown in this view type.
                memberLabel.setVisibility(View.GONE);

                NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                // The amount is printed negated with locale grouping, so in an English locale
                // minor -1500 shows as 1,500 and minor 300 as -300. Only a negative minor gets "+"
                // added through StringUtils.concat, and 0 shows with no sign.
                StringBuilder amountStr = new StringBuilder().append(format.format(-info.minor)).append(" ");
                String resourceStr = DensityUtil.appendString(act, R.string.plasma, amountStr);

                if (info.minor < 0) {
                    resourceStr = StringUtils.concat("+", resourceStr);
                }
                amountLabel.setText(resourceStr);

                // A positive minor is coloured state_rejected, and zero or negative amount_gained,
                // matching the minus and plus signs above.
                if (info.minor > 0) {
                    amountLabel.setTextColor(act.getResources().getColor(R.color.state_rejected));
                } else {
                    amountLabel.setTextColor(act.getResources().getColor(R.color.amount_gained));
                }

                // The time uses a short date and medium time in the default locale. It is blanked
                // when createdAt is null so a recycled row drops its old time.
                if (info.createdAt != null) {
                    DateFormat format2 = DateFormat.getDateTimeInstance(
                            DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
                    dateLabel.setText(format2.format(info.createdAt));
                } else {
                    dateLabel.setText("");
                }
                break;
            }
            case 4: {
                MainActivity act = this.activity;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) act.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.row_room_player, parent, false);
                }

                ServerEntry item = (ServerEntry) this.getItem(position);

                TextView nameLabel = (TextView) view.findViewById(R.id.text_name);
                TextView timestampLabel = (TextView) view.findViewById(R.id.text_clan_tag);
                TextView descriptionLabel = (TextView) view.findViewById(R.id.text_status);

                nameLabel.setText(item.nameCs);

                // In room player rows, isValid marks the viewer's own entry. Otherwise a ping of
                // -2 shows the bot text, any other negative ping the update_required text, and 0
                // or more the online text with last seen.
                if (item.isValid) {
                    descriptionLabel.setText(act.getString(R.string.you));
                    timestampLabel.setVisibility(View.GONE);
                } else {
                    int ping = item.ping;
                    // -2 is tested before <= -1 because it also satisfies that test and would
                    // otherwise show update_required.
                    if (ping == -2) {
                        descriptionLabel.setText(act.getString(R.string.bot));
                        timestampLabel.setVisibility(View.GONE);
                    } else if (ping <= -1) {
                        descriptionLabel.setText(act.getString(R.string.update_required));
                        timestampLabel.setVisibility(View.GONE);
                    } else {
                        descriptionLabel.setText(act.getString(R.string.player_online) + " ("
                                + act.getString(R.string.last_seen) + " "
                                + XpMath.levelForXp(item.timestamp) + ")");
                        // A non-empty nameStr is wrapped in braces when the session's sorted flag
                        // is set and in square brackets otherwise; an empty one hides the tag
                        // line, and nameStr must be non-null.
                        if (item.nameStr.length() > 0) {
                            StringBuilder timeStr = new StringBuilder();
                            if (act.gameClient.getSession().sorted) {
                                timeStr.append("{").append(item.nameStr).append("}");
                            } else {
                                timeStr.append("[").append(item.nameStr).append("]");
                            }
                            timestampLabel.setText(timeStr.toString());
                            timestampLabel.setVisibility(View.VISIBLE);
                        } else {
                            timestampLabel.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            case 5: {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.row_transaction, parent, false);
                }

                // In purchase rows, the item is a PurchaseRecord.
                PurchaseRecord item = (PurchaseRecord) this.getItem(position);

                TextView typeLabel = (TextView) view.findViewById(R.id.text_name);
                TextView requesterLabel = (TextView) view.findViewById(R.id.text_transfer);
                TextView orderLabel = (TextView) view.findViewById(R.id.text_status);
                TextView activeLabel = (TextView) view.findViewById(R.id.text_activated);
                Button activateBtn = (Button) view.findViewById(R.id.button_activate);
                Button deleteBtn = (Button) view.findViewById(R.id.button_delete);
                ImageView checkIcon = (ImageView) view.findViewById(R.id.image_active);

                String typeStr = item.type;
                // When the target account differs from the source and is not -1, the type gets a
                // space and the escaped character appended, and a "source -> target" line is
                // shown, e.g. "12 -> 40"; otherwise that line is hidden.
                if (item.targetAccountId != item.sourceAccountId && item.targetAccountId != -1) {
                    typeStr = StringUtils.concat(typeStr, " \ud83c\udf81");
                    StringBuilder requesterStr = new StringBuilder();
                    requesterStr.append(item.sourceAccountId).append(" -> ")
                            .append(item.targetAccountId);
                    requesterLabel.setText(requesterStr.toString());
                    requesterLabel.setVisibility(View.VISIBLE);
                } else {
                    requesterLabel.setVisibility(View.GONE);
                }

                typeLabel.setText(typeStr);
                orderLabel.setText(item.orderId);

                if (item.activatedUtc != null) {
                    DateFormat df = DateFormat.getDateTimeInstance(
                            DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
                    activeLabel.setText(df.format(item.activatedUtc));
                    activeLabel.setVisibility(View.VISIBLE);
                } else {
                    activeLabel.setVisibility(View.GONE);
                }

                // The delete button is hidden in both states; an active record shows the check
                // icon, and an inactive one shows the activate button.
                if (item.active) {
                    deleteBtn.setVisibility(View.GONE);
                    activateBtn.setVisibility(View.GONE);
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteBtn.setVisibility(View.GONE);
                    activateBtn.setVisibility(View.VISIBLE);
                    checkIcon.setVisibility(View.GONE);
                }

                // The listeners carry the record, with code 0 for activate and 1 for delete.
                activateBtn.setOnClickListener(new ActionClickListener3(this, item, 0));
                deleteBtn.setOnClickListener(new ActionClickListener3(this, item, 1));
                break;
            }
            default: {
                Context ctx = this.activity;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.row_team_profile, parent, false);
                }

                TextView nameLabel = (TextView) view.findViewById(R.id.text_name);
                TextView statusLabel = (TextView) view.findViewById(R.id.text_second_line);
                TextView matchLabel1 = (TextView) view.findViewById(R.id.text_member1);
                TextView matchLabel2 = (TextView) view.findViewById(R.id.text_member2);
                TextView matchLabel3 = (TextView) view.findViewById(R.id.text_member3);

                // This is the fallback for viewType 6 and any other unlisted value. The item is a
                // ProfileData whose list must hold at least two entries, because the first two
                // labels are read unconditionally and a shorter list throws
                // IndexOutOfBoundsException.
                ProfileData friend = (ProfileData) this.getItem(position);

                nameLabel.setText(friend.displayName);
                statusLabel.setText(DisplayUtils.getStatusName(friend.mode, ctx.getResources()));

                matchLabel1.setVisibility(View.VISIBLE);
                List<ItemData> list = friend.list;
                matchLabel1.setText(list.get(0).label);
                // The first label takes the state_review colour and the others text_default; the
                // third shows only when a third entry exists and is hidden otherwise, so a
                // recycled row loses it.
                matchLabel1.setTextColor(this.getContext().getResources().getColor(R.color.state_review));

                matchLabel2.setVisibility(View.VISIBLE);
                matchLabel2.setText(list.get(1).label);
                matchLabel2.setTextColor(this.getContext().getResources().getColor(R.color.text_default));

                if (list.size() > 2) {
                    matchLabel3.setVisibility(View.VISIBLE);
                    matchLabel3.setText(list.get(2).label);
                    matchLabel3.setTextColor(this.getContext().getResources().getColor(R.color.text_default));
                } else {
                    matchLabel3.setVisibility(View.GONE);
                }
                break;
            }
        }
        return view;
    }
}
