/*
 * Renders rows in three modes, chosen by which constructor ran. Mode 0 shows a team from
 * ProfileData with up to three member slots and role-dependent buttons. Mode 1 shows a Stat range
 * with one action button. Mode 2 maps Integer items through AppSession.rankMap to a ClanRole label
 * and icon. Buttons get listener objects that carry this adapter, the row data and an action code.
 * The two static helpers open confirmation dialogs whose positive button passes the given ids to
 * RemoveMemberClickListener or RowClickListener.
 */
package app.clan.ui;

import ads.AppSession;
import ads.DisplayUtils;
import ads.ItemData;
import ads.ItemsListener;
import ads.ProfileData;
import ads.Stat;
import app.client.ClanRole;
import app.model.MemberRole;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class RowAdapter extends ArrayAdapter {
    /**
     * The mode is fixed per instance. The (MainActivity, ItemsListener) constructor sets 0,
     * (Context, int) sets 1 and (Context, int, List) sets 2.
     */
    public final int mode;
    /**
     * Holds the item list in mode 2 and the listener in mode 0. It stays null in mode 1.
     */
    public Object data;
    /**
     * Only the mode-0 constructor assigns the activity. getView, the listeners and the dialog
     * helpers read it from here.
     */
    public MainActivity activity;

    /**
     * The list goes both to ArrayAdapter and into data. The mode-2 branch of getView reads the
     * Integer at each position from data.
     */
    public RowAdapter(Context context, int resource, List items) {
        super(context, resource, items);
        this.mode = 2;
        this.data = items;
    }

    public RowAdapter(MainActivity activity, ItemsListener listener) {
        super(activity, R.layout.row_user);
        this.mode = 0;
        this.activity = activity;
        this.data = listener;
    }

    public RowAdapter(Context context, int resource) {
        super(context, resource);
        this.mode = 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 2 -> {
                return this.getView(position, convertView, parent);
            }
            default -> {
                return super.getDropDownView(position, convertView, parent);
            }
        }
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        View view = v;
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                if (view == null) {
                    view = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.row_user, parent, false);
                }

                TextView titleView = (TextView) view.findViewById(R.id.title);
                TextView statusView = (TextView) view.findViewById(R.id.xxx);
                ImageButton button1 = (ImageButton) view.findViewById(R.id.b1);
                ImageButton button2 = (ImageButton) view.findViewById(R.id.b2);
                ImageButton button3 = (ImageButton) view.findViewById(R.id.b3);
                TextView memberView1 = (TextView) view.findViewById(R.id.id1);
                TextView memberView2 = (TextView) view.findViewById(R.id.id2);
                TextView memberView3 = (TextView) view.findViewById(R.id.id3);
                ImageButton memberButton1 = (ImageButton) view.findViewById(R.id.op1);
                ImageButton memberButton2 = (ImageButton) view.findViewById(R.id.op2);
                ImageButton memberButton3 = (ImageButton) view.findViewById(R.id.op3);
                RelativeLayout thirdMemberRow = (RelativeLayout) view.findViewById(R.id.account3);
                // Mode 0 expects ProfileData items. Its list holds the member slots, and settings
                // is the viewer's role in this team.
                ProfileData ls = (ProfileData) getItem(position);
                titleView.setText(ls.displayName);
                statusView.setText(DisplayUtils.getStatusName(ls.mode, activity.getResources()));

                // Slots appear only when the viewer is OWNER or MEMBER, so invited viewers and
                // viewers with other roles see no members.
                if (ls.list.size() > 0 && (ls.settings == MemberRole.OWNER || ls.settings == MemberRole.MEMBER)) {
                    ItemData li = (ItemData) ls.list.get(0);
                    memberView1.setVisibility(View.VISIBLE);
                    // This medium color stays only for an empty slot showing "---". A filled slot
                    // is recolored just below.
                    memberView1.setTextColor(this.getContext().getResources().getColor(R.color.color_medium));
                    // A count of -1 marks an empty slot. Otherwise count holds the member's
                    // account id, which is compared with the current account.
                    if (li.count != -1) {
                        String label = li.label;
                        if (li.details == MemberRole.INVITED) {
                            label = label + " (" + activity.getString(R.string.profile_ads_invited) + ")";
                            memberView1.setTextColor(this.getContext().getResources().getColor(R.color.color_bad));
                        } else {
                            memberView1.setTextColor(this.getContext().getResources().getColor(R.color.color_high));
                        }

                        memberView1.setText(label);
                        int accountId = activity.onConnectionLost.getAccountId();
                        boolean showButton;
                        // The remove button appears only for an owner looking at someone else. For
                        // example, if the current account is 7 and the slot's count is 7, the
                        // button stays hidden even for the owner.
                        if (li.count != accountId && ls.settings == MemberRole.OWNER) {
                            showButton = true;
                        } else {
                            showButton = false;
                        }

                        memberButton1.setVisibility(showButton ? View.VISIBLE : View.GONE);
                        // The last argument is the slot index (0, 1 or 2). It tells
                        // ActionClickListener which member slot was tapped.
                        memberButton1.setOnClickListener(new ActionClickListener(this, ls, li, 0));
                    } else {
                        memberView1.setText("---");
                        memberButton1.setVisibility(View.GONE);
                    }
                } else {
                    memberView1.setVisibility(View.GONE);
                    memberButton1.setVisibility(View.GONE);
                }

                // The second and third slots use color_medium for a filled, non-invited member,
                // where the first slot uses color_high.
                if (ls.list.size() > 1 && (ls.settings == MemberRole.OWNER || ls.settings == MemberRole.MEMBER)) {
                    ItemData la = (ItemData) ls.list.get(1);
                    memberView2.setVisibility(View.VISIBLE);
                    int color;
                    if (la.details == MemberRole.INVITED) {
                        color = R.color.color_bad;
                    } else {
                        color = R.color.color_medium;
                    }

                    memberView2.setTextColor(activity.getResources().getColor(color));
                    if (la.count != -1) {
                        memberView2.setText(la.details == MemberRole.INVITED ? la.label + " (" + activity.getString(R.string.profile_ads_invited) + ")" : la.label);
                        boolean showButton;
                        if (la.count != activity.onConnectionLost.getAccountId() && ls.settings == MemberRole.OWNER) {
                            showButton = true;
                        } else {
                            showButton = false;
                        }

                        memberButton2.setVisibility(showButton ? View.VISIBLE : View.GONE);
                        memberButton2.setOnClickListener(new ActionClickListener(this, ls, la, 1));
                    } else {
                        memberView2.setText("---");
                        memberButton2.setVisibility(View.GONE);
                    }
                } else {
                    memberView2.setVisibility(View.GONE);
                    memberButton2.setVisibility(View.GONE);
                }

                // The third slot also toggles its whole container, account3. In the else branch
                // the container is hidden, which hides memberView3 along with it.
                if (ls.list.size() > 2 && (ls.settings == MemberRole.OWNER || ls.settings == MemberRole.MEMBER)) {
                    ItemData lb = (ItemData) ls.list.get(2);
                    thirdMemberRow.setVisibility(View.VISIBLE);
                    memberView3.setVisibility(View.VISIBLE);
                    int color;
                    if (lb.details == MemberRole.INVITED) {
                        color = R.color.color_bad;
                    } else {
                        color = R.color.color_medium;
                    }

                    memberView3.setTextColor(activity.getResources().getColor(color));
                    if (lb.count != -1) {
                        memberView3.setText(lb.details == MemberRole.INVITED ? lb.label + " (" + activity.getString(R.string.profile_ads_invited) + ")" : lb.label);
                        boolean showButton;
                        if (lb.count != activity.onConnectionLost.getAccountId() && ls.settings == MemberRole.OWNER) {
                            showButton = true;
                        } else {
                            showButton = false;
                        }

                        memberButton3.setVisibility(showButton ? View.VISIBLE : View.GONE);
                        memberButton3.setOnClickListener(new ActionClickListener(this, ls, lb, 2));
                    } else {
                        memberView3.setText("---");
                        memberButton3.setVisibility(View.GONE);
                    }
                } else {
                    thirdMemberRow.setVisibility(View.GONE);
                    memberButton3.setVisibility(View.GONE);
                }

                // Slots with id -1 are empty
                int filledSlots = 0;
                // Counts slots whose count is not -1.
                for (ItemData member : (List<ItemData>) ls.list) {
                    if (member.count != -1) {
                        filledSlots++;
                    }
                }

                // For example, three slots with one empty gives filledSlots 2, which is not 3. An
                // owner then sees button1, the add action with code 0, while a full team hides it.
                if (filledSlots != ls.list.size() && ls.settings == MemberRole.OWNER) {
                    button1.setVisibility(View.VISIBLE);
                    button1.setOnClickListener(new TeamActionListener(this, ls, 0));
                } else {
                    button1.setVisibility(View.GONE);
                }

                // The codes given to TeamActionListener depend on the viewer's role. An invited
                // viewer gets codes 1 and 2 on two buttons, a member gets code 3 and an owner gets
                // code 4 on button3. Any other role hides both buttons.
                if (ls.settings == MemberRole.INVITED) {
                    button2.setVisibility(View.VISIBLE);
                    button2.setOnClickListener(new TeamActionListener(this, ls, 1));
                    button3.setVisibility(View.VISIBLE);
                    button3.setOnClickListener(new TeamActionListener(this, ls, 2));
                } else if (ls.settings == MemberRole.MEMBER) {
                    button2.setVisibility(View.GONE);
                    button3.setVisibility(View.VISIBLE);
                    button3.setOnClickListener(new TeamActionListener(this, ls, 3));
                } else if (ls.settings == MemberRole.OWNER) {
                    button2.setVisibility(View.GONE);
                    button3.setVisibility(View.VISIBLE);
                    button3.setOnClickListener(new TeamActionListener(this, ls, 4));
                } else {
                    button2.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);
                }

                return view;
            }
            case 1: {
                if (view == null) {
                    view = ((LayoutInflater) this.getContext().getSystemService("layout_inflater")).inflate(R.layout.row_range, parent, false);
                }

                TextView titleView = (TextView) view.findViewById(R.id.title);
                // The b2 button in a range row is always hidden, so only b4, with code 0, is
                // active.
                ImageButton hiddenButton = (ImageButton) view.findViewById(R.id.b2);
                ImageButton actionButton = (ImageButton) view.findViewById(R.id.b4);
                hiddenButton.setVisibility(View.GONE);
                Stat stat = (Stat) getItem(position);
                // For example, minLabel "A", minValue 1, maxLabel "B" and maxValue 5 give "A (1)
                // -> B (5)". The %d specifiers need integer values.
                titleView.setText(String.format("%s (%d) -> %s (%d)", stat.minLabel, stat.minValue, stat.maxLabel, stat.maxValue));
                actionButton.setOnClickListener(new ClanActionListener(this, stat, 0));
                return view;
            }
            default: {
                MainActivity activity = this.activity;
                // This branch inflates a new view on every call and ignores the recycled one.
                view = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.sav, parent, false);
                ImageView iconView = (ImageView) view.findViewById(R.id.iii);
                TextView textView = (TextView) view.findViewById(R.id.tt);
                int icon = 0;
                // The Integer at this position is looked up by value in rankMap to get the
                // ClanRole whose ordinal picks the label and icon.
                ClanRole role = (ClanRole) AppSession.rankMap.getByValue((Integer) ((List) this.data).get(position));
                switch (role.ordinal()) {
                    // Ordinal 0, and any ordinal with no case, leaves the text as inflated and the
                    // icon at 0.
                    case 0:
                    default:
                        break;
                    case 1:
                        textView.setText(activity.getString(R.string.home_friend));
                        break;
                    case 2:
                        textView.setText(activity.getString(R.string.feature_team_member));
                        icon = R.drawable.b001;
                        break;
                    case 3:
                        textView.setText(activity.getString(R.string.session_mod));
                        icon = R.drawable.s001;
                        break;
                    case 4:
                        textView.setText(activity.getString(R.string.session_hosting));
                        icon = R.drawable.h701;
                }

                // An icon of 0 clears the image, so a role without an icon shows none.
                if (icon != 0) {
                    iconView.setImageResource(icon);
                } else {
                    iconView.setImageResource(0);
                }

                return view;
            }
        }
    }

    /**
     * The message depends on whether accountId is the current account. If so it uses weapon_forge
     * with userMe, otherwise account_api with account. Only the positive button acts, by passing
     * teamId and accountId to RemoveMemberClickListener.
     */
    public static void showRemoveDialog(RowAdapter ads, int teamId, int accountId, String userMe, String account) {
        MainActivity activity = ads.activity;
        (new AlertDialog.Builder(activity)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.common_confirm)).setMessage(activity.onConnectionLost.getAccountId() == accountId ? activity.getString(R.string.weapon_forge) + ": " + userMe : activity.getString(R.string.account_api) + ": " + account).setPositiveButton(activity.getString(R.string.common_gorilla), new RemoveMemberClickListener(ads, teamId, accountId)).setNegativeButton(activity.getString(R.string.json_game), null).show();
    }

    /**
     * Confirming passes the id with code 0 to RowClickListener. The negative button has no
     * listener, so it only closes the dialog.
     */
    public static void showConfirmDialog(RowAdapter ads, int id, String str) {
        MainActivity activity = ads.activity;
        (new AlertDialog.Builder(activity)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.common_confirm)).setMessage(activity.getString(R.string.weapon_forge) + ": " + str).setPositiveButton(activity.getString(R.string.common_gorilla), new RowClickListener(ads, id, 0)).setNegativeButton(activity.getString(R.string.json_game), null).show();
    }
}
