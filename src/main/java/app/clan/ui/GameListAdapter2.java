/*
 * Backs a list of ServerEntry rows drawn with the row_friend layout. updateStatuses merges a batch
 * of parallel arrays into the held entries by matching each id against entry.ping, marks entries
 * absent from the batch OFFLINE, then re-sorts and redraws. getView inflates or reuses a row, lets
 * bindItem set its text, colors and button visibility, then attaches listeners that carry the
 * entry and an action code. bindItem reads the activity's channel cache and settings, so those
 * must be ready before rows are drawn.
 */
package app.clan.ui;

import software.torrozo.orborous.R;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Z_2;

import app.client.Faction;
import app.client.GameEngine;
import app.client.GameStatus;
import app.client.Region;
import app.client.ServerEntry;
import app.client.Visibility;

import ads.ChatChannel;
import ads.DisplayUtils;

import util.DensityUtil;
import text.StringUtils;

import software.torrozo.orborous.application.MainActivity;

public final class GameListAdapter2 extends ArrayAdapter
{
  public final MainActivity activity;
  public int sortMode;
  public int selectedPosition;

  public GameListAdapter2(MainActivity activity)
  {
    super(activity, R.layout.row_friend);
    this.activity = activity;
  }

  /**
   * All seven arrays are read at the same index j, so each must be at least as long as ids or the
   * loop throws ArrayIndexOutOfBoundsException; an empty ids array marks every entry OFFLINE.
   */
  public final void updateStatuses(final int[] ids, final GameStatus[] statuses, final Visibility[] privacies, final boolean[] fullFlags, final Region[] regions, final Faction[] factions, final short[] ports)
  {

    for (int index = 0; index < getCount(); ++index)
    {
      ServerEntry entry = (ServerEntry)getItem(index);
      boolean found = false;

      // Each entry scans the whole batch, and the break keeps only the first match when an id
      // appears twice.
      for (int j = 0; j < ids.length; ++j)
        if (entry.ping == ids[j])
        {
          entry.status = statuses[j];
          entry.privacy = privacies[j];
          entry.isFull = fullFlags[j];
          entry.mode = factions[j];
          entry.region = regions[j];
          entry.port = ports[j];
          found = true;
          break;
        }

      // entries missing from the update are treated as offline
      if (!found)
        entry.status = GameStatus.OFFLINE;
    }

    // Sorting after the merge lets the new statuses decide the order, and notifyDataSetChanged
    // then redraws the visible rows with the merged values.
    sort(new MemberComparator(1));
    notifyDataSetChanged();
  }


  @Override
  public View getView(int position, View view, ViewGroup parent)
  {
    // A recycled row arrives in view, so inflation only runs when there is none; every view below
    // may still show another entry and must be set again.
    if (view == null) {
      view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_friend, parent, false);
    }

    ServerEntry entry = (ServerEntry)this.getItem(position);
    TextView nameView = view.findViewById(R.id.text_name);

    TextView statusView = view.findViewById(R.id.text_status);
    TextView infoView = view.findViewById(R.id.text_game_info);

    nameView.setText(entry.nameCs);

    ImageButton joinButton = view.findViewById(R.id.image_button_join);
    ImageButton playButton = view.findViewById(R.id.image_button_action);
    ImageButton spectateButton = view.findViewById(R.id.image_button_accept);
    ImageButton dialogButton = view.findViewById(R.id.image_button_remove);
    ImageButton isTemp = view.findViewById(R.id.image_button_chat);
    ImageView isTemp2 = view.findViewById(R.id.image_unread);

    this.bindItem(entry, statusView, infoView, joinButton, playButton, spectateButton, dialogButton, isTemp, isTemp2);

    // The accept button's listener receives the entry together with all the views that bindItem
    // uses.
    spectateButton.setOnClickListener(new StatusClickListener(this, entry,  statusView, infoView, joinButton, playButton, spectateButton, dialogButton, isTemp, isTemp2));
    // Codes 0 to 4 tell the shared MemberMenuListener which control was pressed: chat, join,
    // action, remove, and the row itself; the remove button also gets a long-press listener.
    isTemp.setOnClickListener(new MemberMenuListener(this,entry, 0));
    joinButton.setOnClickListener(new MemberMenuListener(this, entry, 1));
    playButton.setOnClickListener(new MemberMenuListener(this, entry, 2));
    dialogButton.setOnClickListener(new MemberMenuListener(this, entry, 3));
    dialogButton.setOnLongClickListener(new MemberLongClickListener(this, entry));
    view.setOnClickListener(new MemberMenuListener(this,entry, 4));

    return view;
  }

  public final void bindItem(final ServerEntry entry, final TextView statusView, final TextView infoView, final ImageButton joinButton, final ImageButton playButton, final ImageButton spectateButton, final ImageButton dialogButton, final ImageButton isTemp, final View isTemp2)
  {
    ChatChannel chatChannel;
    // With no channel for entry.ping the method returns before touching any view, so a reused row
    // keeps the text and visibility it was given for its previous entry.
    if ((chatChannel = activity.stateCache.findChannel(entry.ping)) == null)
      return;

    isTemp2.setVisibility(chatChannel.unread ? View.VISIBLE : View.GONE);
    // True only when the entry's region equals the user's region setting and its mode equals
    // GameEngine.DEFAULT_FACTION; it gates the join and play buttons and turns the info line green
    // instead of red.
    boolean defaultRegionAndFaction = activity.settings.region == entry.region && GameEngine.DEFAULT_FACTION == entry.mode;

    // Hidden up front so that only the branch for state 3 can show it again.
    infoView.setVisibility(View.GONE);

    // any other state leaves the row untouched
    switch (Z_2.f(entry.players)) {
      // State 0 hides every button and shows the unknown label in white.
      case 0: {
        spectateButton.setVisibility(View.GONE);
        dialogButton.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        isTemp.setVisibility(View.GONE);
        statusView.setText(activity.getString(R.string.unknown));
        statusView.setTextColor(Color.rgb(255, 255, 255));
        break;
      }
      // State 1 shows the accept and remove buttons and the received-request label in cyan.
      case 1: {
        spectateButton.setVisibility(View.VISIBLE);
        dialogButton.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        isTemp.setVisibility(View.GONE);
        statusView.setText(activity.getString(R.string.friend_request_received));
        statusView.setTextColor(Color.rgb(0, 255, 255));
        break;
      }
      // State 2 shows only the remove button, with the sent-request label in cyan.
      case 2: {
        spectateButton.setVisibility(View.GONE);
        dialogButton.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        isTemp.setVisibility(View.GONE);
        statusView.setText(activity.getString(R.string.friend_request_sent));
        statusView.setTextColor(Color.rgb(0, 255, 255));
        break;
      }
      // State 3 shows the remove button and both status lines; the chat button set visible here is
      // hidden again by the default branch below for any status ordinal not listed.
      case 3: {
        spectateButton.setVisibility(View.GONE);
        dialogButton.setVisibility(View.VISIBLE);
        isTemp.setVisibility(View.VISIBLE);

          // Ordinal groups pick the buttons: for example, ordinal 13 with defaultRegionAndFaction
          // true shows play but not join, while ordinal 4 with a different region hides both.
          switch (entry.status.ordinal()) {
            case 2:
            case 3:
            case 5:
            case 11:
              joinButton.setVisibility(View.GONE);
              playButton.setVisibility(View.GONE);
              isTemp.setVisibility(View.VISIBLE);
              break;
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 15:
              joinButton.setVisibility(defaultRegionAndFaction ? View.VISIBLE : View.GONE);
              playButton.setVisibility(defaultRegionAndFaction ? View.VISIBLE : View.GONE);
              isTemp.setVisibility(View.VISIBLE);
              break;
            case 13:
            case 14:
            case 16:
              joinButton.setVisibility(View.GONE);
              playButton.setVisibility(defaultRegionAndFaction ? View.VISIBLE : View.GONE);
              isTemp.setVisibility(View.VISIBLE);
              break;
            default:
              joinButton.setVisibility(View.GONE);
              playButton.setVisibility(View.GONE);
              isTemp.setVisibility(View.GONE);
              break;
          }

          // Green is the starting color, so only loading, offline and unlisted ordinals replace
          // it, with white for 0 and red for the others.
          int textColor = Color.rgb(0, 255, 0);
          String text = "";
          boolean hasSuffix = false;

          // hasSuffix is set only for ordinals 4, 6, 7, 8, 9, 10, 12 and 15, the same group that
          // can show both join and play.
          switch (entry.status.ordinal()) {
            case 0:
              textColor = Color.rgb(255, 255, 255);
              text = DensityUtil.appendString(activity, R.string.loading, new StringBuilder(""));
              break;
            case 2:
            case 5:
              textColor = Color.rgb(255, 0, 0);
              text = DensityUtil.appendString(activity, R.string.offline, new StringBuilder(""));
              break;
            case 3:
              text = DensityUtil.appendString(activity, R.string.online, new StringBuilder(""));
              break;
            case 4:
              text = DensityUtil.appendString(activity, R.string.ffa, new StringBuilder(""));
              hasSuffix = true;
              break;
            case 6:
              text = DensityUtil.appendString(activity, R.string.ffa_time, new StringBuilder(""));
              hasSuffix = true;
              break;
            case 7:
              text = DensityUtil.appendString(activity, R.string.teams, new StringBuilder(""));
              hasSuffix = true;
              break;
            case 8:
              text = DensityUtil.appendString(activity, R.string.teams_time, new StringBuilder(""));
              hasSuffix = true;
              break;
            case 9:
              text = DensityUtil.appendString(activity, R.string.ctf, new StringBuilder(""));
              hasSuffix = true;
              break;
            case 10:
              text = DensityUtil.appendString(activity, R.string.survival, new StringBuilder(""));
              hasSuffix = true;
              break;
            case 11:
              text = DensityUtil.appendString(activity, R.string.online, new StringBuilder(""));
              break;
            case 12:
              text = DensityUtil.appendString(activity, R.string.soccer, new StringBuilder(""));
              hasSuffix = true;
              break;
            case 13:
              text = DensityUtil.appendString(activity, R.string.clan_war, new StringBuilder(""));
              break;
            case 14:
              text = DensityUtil.appendString(activity, R.string.arena, new StringBuilder(""));
              break;
            case 15:
              text = DensityUtil.appendString(activity, R.string.domination, new StringBuilder(""));
              hasSuffix = true;
              break;
            case 16:
              text = DensityUtil.appendString(activity, R.string.team_arena, new StringBuilder(""));
              break;
            default:
              textColor = Color.rgb(255, 0, 0);
              text = DensityUtil.appendString(activity, R.string.unknown, new StringBuilder(""));
              break;
          }

          // A full room shows the full label whatever its privacy; otherwise privacy ordinal 0
          // gives public, 1 private and anything else unknown. For ordinal 4, not full and privacy
          // 0, the text becomes the ffa label followed by " (", the public label and ")".
          if (hasSuffix) {
            Visibility privacy = entry.privacy;
            String suffix;
            if (entry.isFull) {
              suffix = activity.getString(R.string.full);
            } else {
              int privacyIndex = privacy.ordinal();
              suffix = privacyIndex != 0 ? (privacyIndex != 1 ? activity.getString(R.string.unknown) : activity.getString(R.string.private_room)) : activity.getString(R.string.public_room);
            }
            text = StringUtils.concat(new StringBuilder().append(text).append(" ("), suffix, ")");
          }

          statusView.setText(text);
          statusView.setTextColor(textColor);
          // The info line is shown for every status except OFFLINE, FFA_CLASSIC_GAME, LOADING and
          // UNKNOWN, and reads the mode description, the port in parentheses, then the region
          // name.
          if (entry.status != GameStatus.OFFLINE && entry.status != GameStatus.FFA_CLASSIC_GAME && entry.status != GameStatus.LOADING && entry.status != GameStatus.UNKNOWN) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(DisplayUtils.getDescription(entry.mode, activity.getResources()) + " (" + entry.port + ") " + DisplayUtils.getRegionName(entry.region, activity.getResources()));
            infoView.setTextColor(defaultRegionAndFaction ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0));
          } else {
            infoView.setVisibility(View.GONE);
          }
          break;
      }
    }
  }
}
