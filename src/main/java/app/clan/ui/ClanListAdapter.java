package app.clan.ui;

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
 * Adapter whose row layout and bound item type depend on viewType, fixed at construction. 0 binds
 * Label, 1, 2 and 4 bind ServerEntry, 3 binds VersionInfo, 5 binds PurchaseRecord, and any other
 * value binds ProfileData. A row whose item has another type throws ClassCastException in getView.
 */
public final class ClanListAdapter extends ArrayAdapter {

    public final int viewType;
    public final MainActivity activity;

    /**
     * The third parameter only selects this overload and is never read. getView inflates its own
     * layout for each viewType, so the resource passed to super is not what getView uses.
     */
    public ClanListAdapter(MainActivity activity, int viewType, boolean unused) {
        super(activity, 2131492958);
        this.viewType = viewType;
        this.activity = activity;
    }

    public ClanListAdapter(MainActivity activity, int viewType) {
        // viewType 6 gets a different layout resource from every other value given to this
        // constructor.
        super(activity, viewType == 6 ? 2131492969 : 2131492965);
        this.viewType = viewType;
        this.activity = activity;
    }

    public ClanListAdapter(MainActivity activity, int viewType, byte unused) {
        super(activity, 2131492967);
        this.viewType = viewType;
        this.activity = activity;
    }

    /**
     * All arrays are parallel to pings and must be at least as long as it. Entries are matched by
     * their ping field; the first equal index wins, so with duplicate values later indexes are
     * ignored. An empty pings array marks every entry OFFLINE.
     */
    public void updateMembers(int[] pings, GameStatus[] statuses, Visibility[] visibilities, boolean[] fullFlags,
            Region[] regions, Faction[] factions, short[] ports) {
        for (int i = 0; i < this.getCount(); ++i) {
            ServerEntry entry = (ServerEntry) this.getItem(i);
            boolean matched = false;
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
            // An entry missing from this update is shown as OFFLINE rather than keeping its last
            // reported status.
            if (!matched) {
                entry.status = GameStatus.OFFLINE;
            }
        }
        // Sorting happens after every field is updated, because the comparator may read the fields
        // just changed. notifyDataSetChanged then redraws the rows in their new order.
        this.sort(new MemberComparator(0));
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view always comes from this same adapter, so it has the layout for this
        // viewType. Every widget and listener below is set again on each bind so that no state
        // carries over from the previous row.
        View view = convertView;
        switch (this.viewType) {
            case 0: {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
                    view = inflater.inflate(2131492957, parent, false);
                }

                Label item = (Label) this.getItem(position);

                TextView text = (TextView) view.findViewById(2131296923);
                text.setText(item.text);

                ImageButton upButton = (ImageButton) view.findViewById(2131296582);
                ImageButton downButton = (ImageButton) view.findViewById(2131296607);

                upButton.setOnClickListener(new ActionClickListener2(this, item, 0));
                downButton.setOnClickListener(new ActionClickListener2(this, item, 1));
                view.setOnClickListener(new ActionClickListener2(this, item, 2));
                break;
            }
            case 1: {
                MainActivity act = this.activity;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) act.getSystemService("layout_inflater");
                    view = inflater.inflate(2131492958, parent, false);
                }

                ServerEntry member = (ServerEntry) this.getItem(position);

                ImageView roleIcon = (ImageView) view.findViewById(2131296644);
                TextView nameLabel = (TextView) view.findViewById(2131296923);
                TextView statusLabel = (TextView) view.findViewById(2131296944);
                TextView dateLabel = (TextView) view.findViewById(2131296871);
                TextView infoLabel = (TextView) view.findViewById(2131296915);

                ImageButton gotoBtn = (ImageButton) view.findViewById(2131296595);
                ImageButton ignoreBtn = (ImageButton) view.findViewById(2131296617);
                ImageButton promoteBtn = (ImageButton) view.findViewById(2131296604);
                ImageButton eligibleBtn = (ImageButton) view.findViewById(2131296592);
                ImageButton deleteBtn = (ImageButton) view.findViewById(2131296607);

                nameLabel.setText(member.nameCs);
                dateLabel.setText("");

                // Both the region and the mode must match. The goto and ignore buttons and the
                // info colour below depend on this.
                boolean sameRegion = (act.settings.region == member.region)
                        && (GameEngine.DEFAULT_FACTION == member.mode);

                // Configure promotion/eligibility options based on viewer's role
                ClanRole viewerRole = act.settings.clanRole;
                int ordinal = viewerRole.ordinal();
                // Visibility codes are View constants: 0 is VISIBLE, 8 is GONE and 4 is INVISIBLE.
                // The deleteBtn values set here are overwritten by the role check further down, so
                // that later check decides deleteBtn.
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
                        deleteBtn.setVisibility(0);
                        break;
                    default:
                        promoteBtn.setVisibility(8);
                        eligibleBtn.setVisibility(8);
                        deleteBtn.setVisibility(8);
                        break;
                }

                // Set role badge icon
                switch (member.state.ordinal()) {
                    case 0:
                        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned
                        // whether or not a badge shows.
                        roleIcon.setVisibility(4);
                        break;
                    case 1:
                        roleIcon.setVisibility(4);
                        break;
                    case 2:
                        roleIcon.setImageResource(2131231409);
                        roleIcon.setVisibility(0);
                        break;
                    case 3:
                        roleIcon.setImageResource(2131231033);
                        roleIcon.setVisibility(0);
                        break;
                    case 4:
                        roleIcon.setImageResource(2131230823);
                        roleIcon.setVisibility(0);
                        break;
                }

                // Action buttons depend on the member's status and on sharing region and faction
                switch (member.status.ordinal()) {
                    case 2:
                    case 5:
                    case 11:
                        gotoBtn.setVisibility(8);
                        ignoreBtn.setVisibility(8);
                        break;
                    case 3:
                        gotoBtn.setVisibility(8);
                        ignoreBtn.setVisibility(8);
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
                        gotoBtn.setVisibility(8);
                        ignoreBtn.setVisibility(sameRegion ? 0 : 8);
                        break;
                    default:
                        gotoBtn.setVisibility(8);
                        ignoreBtn.setVisibility(8);
                }

                // Determine status text
                boolean isOnlineOrOnlineActive = false;
                // Green is the default for every status that does not set its own colour. It is
                // reset on each bind because the view may be recycled from a red row.
                statusLabel.setTextColor(Color.rgb(0, 255, 0));
                String status = "";

                switch (member.status.ordinal()) {
                    case 0:
                        statusLabel.setTextColor(Color.rgb(255, 255, 255));
                        status = DensityUtil.appendString(act, 2131689780, new StringBuilder(""));
                        break;
                    case 2:
                    case 5:
                        statusLabel.setTextColor(Color.rgb(255, 0, 0));
                        status = DensityUtil.appendString(act, 2131689855, new StringBuilder(""));
                        break;
                    case 3:
                        status = DensityUtil.appendString(act, 2131689856, new StringBuilder(""));
                        break;
                    case 4:
                        status = DensityUtil.appendString(act, 2131689700, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 6:
                        status = DensityUtil.appendString(act, 2131689704, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 7:
                        status = DensityUtil.appendString(act, 2131690021, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 8:
                        status = DensityUtil.appendString(act, 2131690022, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 9:
                        status = DensityUtil.appendString(act, 2131689563, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 10:
                        status = DensityUtil.appendString(act, 2131689959, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 11:
                        status = DensityUtil.appendString(act, 2131689856, new StringBuilder(""));
                        break;
                    case 12:
                        status = DensityUtil.appendString(act, 2131689956, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 13:
                        status = DensityUtil.appendString(act, 2131689590, new StringBuilder(""));
                        break;
                    case 14:
                        status = DensityUtil.appendString(act, 2131689512, new StringBuilder(""));
                        break;
                    case 15:
                        status = DensityUtil.appendString(act, 2131689653, new StringBuilder(""));
                        isOnlineOrOnlineActive = true;
                        break;
                    case 16:
                        status = DensityUtil.appendString(act, 2131690025, new StringBuilder(""));
                        break;
                    default:
                        statusLabel.setTextColor(Color.rgb(255, 0, 0));
                        status = DensityUtil.appendString(act, 2131690057, new StringBuilder(""));
                }

                // Append visibility/full info for online players
                if (isOnlineOrOnlineActive) {
                    StringBuilder statusStr = new StringBuilder().append(status).append(" (");
                    Visibility vis = member.privacy;
                    String visInfo;

                    // Being full takes precedence over the visibility value.
                    if (member.isFull) {
                        visInfo = act.getString(2131689734);
                    } else {
                        switch (vis.ordinal()) {
                            case 0:
                                visInfo = act.getString(2131689896);
                                break;
                            case 1:
                                visInfo = act.getString(2131689891);
                                break;
                            default:
                                visInfo = act.getString(2131690057);
                                break;
                        }
                    }

                    status = StringUtils.concat(statusStr, visInfo, ")");
                }

                statusLabel.setText(status);

                // Time label
                StringBuilder timeStr = new StringBuilder(act.getString(2131689778)).append(" ")
                        .append(XpMath.levelForXp(member.timestamp));
                // With a null date the line is only the label and the formatted timestamp, with no
                // date in parentheses.
                if (member.date != null) {
                    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                    timeStr.append(" (").append(dateFormat.format(member.date)).append(")");
                }
                dateLabel.setText(timeStr.toString());

                // Server/game information
                GameStatus memberStatus = member.status;
                // The info line is hidden for these four statuses and shown for every other one.
                boolean showInfo = memberStatus != GameStatus.OFFLINE && memberStatus != GameStatus.FFA_CLASSIC_GAME
                        && memberStatus != GameStatus.LOADING && memberStatus != GameStatus.UNKNOWN;

                if (showInfo) {
                    infoLabel.setVisibility(0);
                    StringBuilder infoStr = new StringBuilder();
                    infoStr.append(DisplayUtils.getDescription(member.mode, act.getResources())).append(" (")
                            .append((int) member.port).append(") ")
                            .append(DisplayUtils.getRegionName(member.region, act.getResources()));
                    infoLabel.setText(infoStr.toString());
                    // The info line is green when region and mode match the viewer's, and red
                    // otherwise.
                    infoLabel.setTextColor(sameRegion ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0));
                } else {
                    infoLabel.setVisibility(8);
                }

                // Update delete button based on the viewer's role
                ClanRole finalViewerRole = act.settings.clanRole;
                if (finalViewerRole == ClanRole.LEADER) {
                    deleteBtn.setVisibility(0);
                } else if (finalViewerRole == ClanRole.ADMIN) {
                    deleteBtn.setVisibility(
                            member.state == ClanRole.MEMBER || member.state == ClanRole.ELDER ? 0 : 8);
                } else {
                    deleteBtn.setVisibility(8);
                }

                // The action codes 0 to 5 tell MemberActionListener which button was pressed, and
                // 5 means the whole row.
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
                    view = inflater.inflate(2131492959, parent, false);
                }

                ServerEntry item = (ServerEntry) this.getItem(position);

                ImageView roleIcon = (ImageView) view.findViewById(2131296644);
                TextView nameLabel = (TextView) view.findViewById(2131296923);
                TextView pingLabel = (TextView) view.findViewById(2131296866);
                TextView timeLabel = (TextView) view.findViewById(2131296871);

                RadioButton unlockBtn = (RadioButton) view.findViewById(2131296732);
                RadioButton lockBtn = (RadioButton) view.findViewById(2131296739);
                RadioButton favBtn = (RadioButton) view.findViewById(2131296731);
                RadioGroup rankGroup = (RadioGroup) view.findViewById(2131296743);

                nameLabel.setText(item.nameCs);
                pingLabel.setText("(" + item.ping + ")");

                StringBuilder timeStr = new StringBuilder(act.getString(2131689778)).append(" ")
                        .append(XpMath.levelForXp(item.timestamp));
                timeLabel.setText(timeStr.toString());

                switch (item.state.ordinal()) {
                    case 0:
                        roleIcon.setVisibility(4);
                        break;
                    case 1:
                        roleIcon.setVisibility(4);
                        break;
                    case 2:
                        roleIcon.setImageResource(2131231409);
                        roleIcon.setVisibility(0);
                        break;
                    case 3:
                        roleIcon.setImageResource(2131231033);
                        roleIcon.setVisibility(0);
                        break;
                    case 4:
                        roleIcon.setImageResource(2131230823);
                        roleIcon.setVisibility(0);
                        break;
                }

                // The listener is detached first so that the toggles below, which only restore
                // saved state, do not fire PermissionsChangeListener. It is attached again at the
                // end.
                rankGroup.setOnCheckedChangeListener(null); // Prevent trigger on initialization

                // Locked takes precedence over favorite. RadioButton.toggle only checks a button,
                // so exactly one option in the group ends up checked.
                if (item.isLocked) {
                    lockBtn.toggle();
                } else if (item.isFavorite) {
                    favBtn.toggle();
                } else {
                    unlockBtn.toggle();
                }

                // Equal ranks are also disabled: a viewer can change only rows ranked strictly
                // below their own.
                if (act.settings.clanRole.getRank() <= item.state.getRank()) {
                    // Viewer has lower or equal permission level than target, disable radio group
                    rankGroup.setEnabled(false);
                    favBtn.setEnabled(false);
                    lockBtn.setEnabled(false);
                    unlockBtn.setEnabled(false);
                } else {
                    rankGroup.setEnabled(true);
                    favBtn.setEnabled(true);
                    lockBtn.setEnabled(true);
                    unlockBtn.setEnabled(true);
                }

                rankGroup.setOnCheckedChangeListener(new PermissionsChangeListener(this, item));
                break;
            }
            case 3: {
                MainActivity act = this.activity;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) act.getSystemService("layout_inflater");
                    view = inflater.inflate(2131492967, parent, false);
                }

                VersionInfo info = (VersionInfo) this.getItem(position);

                TextView nameLabel = (TextView) view.findViewById(2131296923);
                TextView dateLabel = (TextView) view.findViewById(2131296895);
                TextView amountLabel = (TextView) view.findViewById(2131296944);
                TextView memberLabel = (TextView) view.findViewById(2131296908);

                if (info.title.equals("ORB_XP_2X_1HR")) {
                    nameLabel.setText(2131690286);
                } else if (info.title.equals("ORB_XP_3X_1HR")) {
                    nameLabel.setText(2131690289);
                } else if (info.title.equals("ORB_XP_2X_24HR")) {
                    nameLabel.setText(2131690287);
                } else if (info.title.equals("ORB_XP_3X_24HR")) {
                    nameLabel.setText(2131690290);
                } else if (info.title.equals("ORB_XP_2X_PERM")) {
                    nameLabel.setText(2131690288);
                } else if (info.title.equals("ORB_XP_3X_PERM")) {
                    nameLabel.setText(2131690291);
                } else if (info.title.equals("L_5_1HR")) {
                    nameLabel.setText(2131690125);
                } else if (info.title.equals("L_10_1HR")) {
                    nameLabel.setText(2131690118);
                } else if (info.title.equals("L_5_24HR")) {
                    nameLabel.setText(2131690126);
                } else if (info.title.equals("L_10_24HR")) {
                    nameLabel.setText(2131690119);
                } else if (info.title.equals("L_5_PERM")) {
                    nameLabel.setText(2131690127);
                } else if (info.title.equals("L_10_PERM")) {
                    nameLabel.setText(2131690120);
                } else if (info.title.equals("SKIN_MAP")) {
                    nameLabel.setText(2131689568);
                } else if (info.title.equals("UPLOADED_ACCOUNT_SKIN")) {
                    nameLabel.setText(2131689502);
                } else if (info.title.equals("UPLOADED_CLAN_SKIN")) {
                    nameLabel.setText(2131689589);
                } else if (info.title.equals("ORB_AVATAR") || info.title.equals("AVATAR")
                        || info.title.equals("SKIN_UNREFUND")) {
                    try {
                        // An out-of-range major index, or any other failure, is logged and falls
                        // back to a generic name ending in "???".
                        Avatar avatar = Avatar.ALL[info.major];
                        nameLabel.setText(avatar.type.name());
                    } catch (Exception e) {
                        AppLogger.log(Level.WARNING, e.toString());
                        StringBuilder fallbackName = new StringBuilder();
                        fallbackName.append(act.getString(2131689929)).append(" ")
                                .append(act.getString(2131689517)).append(" ???");
                        nameLabel.setText(fallbackName.toString());
                    }
                } else {
                    // For an unknown title the raw title and major are shown, for example "X 7".
                    nameLabel.setText(info.title + " " + info.major);
                }

                memberLabel.setVisibility(8);

                NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                // The amount is shown negated. For example, minor = -50 gives "+50 ..." and minor
                // = 30 gives "-30 ...". Zero gives "0 ..." with no sign.
                StringBuilder amountStr = new StringBuilder().append(format.format(-info.minor)).append(" ");
                String resourceStr = DensityUtil.appendString(act, 2131689870, amountStr);

                if (info.minor < 0) {
                    resourceStr = StringUtils.concat("+", resourceStr);
                }
                amountLabel.setText(resourceStr);

                // Zero uses the same colour as negative amounts.
                if (info.minor > 0) {
                    amountLabel.setTextColor(act.getResources().getColor(2131099762));
                } else {
                    amountLabel.setTextColor(act.getResources().getColor(2131099724));
                }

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
                    view = inflater.inflate(2131492965, parent, false);
                }

                ServerEntry item = (ServerEntry) this.getItem(position);

                TextView nameLabel = (TextView) view.findViewById(2131296923);
                TextView timestampLabel = (TextView) view.findViewById(2131296880);
                TextView descriptionLabel = (TextView) view.findViewById(2131296944);

                nameLabel.setText(item.nameCs);

                // isValid takes precedence over every ping value.
                if (item.isValid) {
                    descriptionLabel.setText(act.getString(2131690101));
                    timestampLabel.setVisibility(8);
                } else {
                    int ping = item.ping;
                    // A ping of -2 has its own message, and any other negative ping shares a
                    // second message. Only pings of zero or more show the timestamp text.
                    if (ping == -2) {
                        descriptionLabel.setText(act.getString(2131689538));
                        timestampLabel.setVisibility(8);
                    } else if (ping <= -1) {
                        descriptionLabel.setText(act.getString(2131689846));
                        timestampLabel.setVisibility(8);
                    } else {
                        descriptionLabel.setText(act.getString(2131689984) + " ("
                                + act.getString(2131689778) + " "
                                + XpMath.levelForXp(item.timestamp) + ")");
                        if (item.nameStr.length() > 0) {
                            StringBuilder timeStr = new StringBuilder();
                            // The session decides the brackets, so nameStr "ab" shows as "{ab}" or
                            // "[ab]". An empty nameStr hides the label.
                            if (act.gameClient.getSession().sorted) {
                                timeStr.append("{").append(item.nameStr).append("}");
                            } else {
                                timeStr.append("[").append(item.nameStr).append("]");
                            }
                            timestampLabel.setText(timeStr.toString());
                            timestampLabel.setVisibility(0);
                        } else {
                            timestampLabel.setVisibility(8);
                        }
                    }
                }
                break;
            }
            case 5: {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
                    view = inflater.inflate(2131492967, parent, false);
                }

                PurchaseRecord item = (PurchaseRecord) this.getItem(position);

                TextView typeLabel = (TextView) view.findViewById(2131296923);
                TextView requesterLabel = (TextView) view.findViewById(2131296908);
                TextView orderLabel = (TextView) view.findViewById(2131296944);
                TextView activeLabel = (TextView) view.findViewById(2131296895);
                Button activateBtn = (Button) view.findViewById(2131296345);
                Button deleteBtn = (Button) view.findViewById(2131296351);
                ImageView checkIcon = (ImageView) view.findViewById(2131296633);

                String typeStr = item.type;
                // A target of -1, or one equal to the source, is not treated as a transfer.
                // Otherwise a marker is appended to the type and the ids are shown, for example
                // "12 -> 34".
                if (item.targetAccountId != item.sourceAccountId && item.targetAccountId != -1) {
                    typeStr = StringUtils.concat(typeStr, " \ud83c\udf81");
                    StringBuilder requesterStr = new StringBuilder();
                    requesterStr.append(item.sourceAccountId).append(" -> ")
                            .append(item.targetAccountId);
                    requesterLabel.setText(requesterStr.toString());
                    requesterLabel.setVisibility(0);
                } else {
                    requesterLabel.setVisibility(8);
                }

                typeLabel.setText(typeStr);
                orderLabel.setText(item.orderId);

                if (item.activatedUtc != null) {
                    DateFormat df = DateFormat.getDateTimeInstance(
                            DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
                    activeLabel.setText(df.format(item.activatedUtc));
                    activeLabel.setVisibility(0);
                } else {
                    activeLabel.setVisibility(8);
                }

                // Active rows show only the check icon, and inactive rows show only the activate
                // button.
                if (item.active) {
                    deleteBtn.setVisibility(8);
                    activateBtn.setVisibility(8);
                    checkIcon.setVisibility(0);
                } else {
                    deleteBtn.setVisibility(8);
                    activateBtn.setVisibility(0);
                    checkIcon.setVisibility(8);
                }

                // Code 0 is activate and code 1 is delete for PurchaseClickListener.
                activateBtn.setOnClickListener(new ActionClickListener3(this, item, 0));
                deleteBtn.setOnClickListener(new ActionClickListener3(this, item, 1));
                break;
            }
            default: {
                Context ctx = this.activity;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
                    view = inflater.inflate(2131492969, parent, false);
                }

                TextView nameLabel = (TextView) view.findViewById(2131296923);
                TextView statusLabel = (TextView) view.findViewById(2131296909);
                TextView matchLabel1 = (TextView) view.findViewById(2131296919);
                TextView matchLabel2 = (TextView) view.findViewById(2131296920);
                TextView matchLabel3 = (TextView) view.findViewById(2131296921);

                ProfileData friend = (ProfileData) this.getItem(position);

                nameLabel.setText(friend.displayName);
                statusLabel.setText(DisplayUtils.getStatusName(friend.mode, ctx.getResources()));

                matchLabel1.setVisibility(0);
                // The list must hold at least two entries, since indexes 0 and 1 are read
                // unconditionally. A third entry is optional.
                List<ItemData> list = friend.list;
                matchLabel1.setText(((ItemData) list.get(0)).label);
                // The first entry uses a different colour from the second and third.
                matchLabel1.setTextColor(this.getContext().getResources().getColor(2131099787));

                matchLabel2.setVisibility(0);
                matchLabel2.setText(((ItemData) list.get(1)).label);
                matchLabel2.setTextColor(this.getContext().getResources().getColor(2131099944));

                if (list.size() > 2) {
                    matchLabel3.setVisibility(0);
                    matchLabel3.setText(((ItemData) list.get(2)).label);
                    matchLabel3.setTextColor(this.getContext().getResources().getColor(2131099944));
                } else {
                    matchLabel3.setVisibility(8);
                }
                break;
            }
        }
        return view;
    }
}
