/*
 * Shows lobby rooms from a RoomEntry list in row_lobby_room rows. getCount and getView read the
 * rooms field. roomFilter starts as INVALID and decides for each row whether the mode and size
 * line and the action button appear. Each row wires its hide button, action button and body to
 * listeners that carry the room name.
 */
package app.clan.ui;

import software.torrozo.orborous.R;
import app.ui2.LobbyFragment2;

import ads.DisplayUtils;

import uimode.ClanWarState;
import app.model.RoomEntry;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.client.GameMode;
import app.client.SizeClass;

import java.util.ArrayList;
import java.util.List;

import software.torrozo.orborous.application.MainActivity;

public final class RoomListAdapter extends ArrayAdapter
{
  public ClanWarState roomFilter;
  public final MainActivity activity;
  /**
   * The same list is given to the ArrayAdapter base at construction; assigning a new list here
   * changes what getCount and getView use, while the base class keeps the original.
   */
  public List rooms;
  public final LobbyFragment2 callbacks;

  public RoomListAdapter(MainActivity activity, ArrayList rooms, LobbyFragment2 callbacks)
  {
    super(activity, R.layout.row_lobby_room, rooms);
    roomFilter = ClanWarState.INVALID;
    this.activity = activity;
    this.rooms = rooms;
    this.callbacks = callbacks;
  }

  @Override
  public final int getCount()
  {
    return rooms.size();
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    Context context = activity;
    if (view == null)
      view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.row_lobby_room, parent, false);

    TextView nameView = (TextView)view.findViewById(R.id.text_room_name);
    TextView countView = (TextView)view.findViewById(R.id.text_room_count);
    TextView modeView = (TextView)view.findViewById(R.id.text_second_line);
    ImageButton confirmButton = (ImageButton)view.findViewById(R.id.image_button_hide);
    ImageButton actionButton = (ImageButton)view.findViewById(R.id.image_button_action);
    RoomEntry entry = (RoomEntry)rooms.get(position);
    String name = entry.name;
    GameMode gameMode = entry.gameMode;
    int id = entry.id;
    nameView.setText(name);
    countView.setText(String.valueOf(entry.playerCount) + "/" + String.valueOf(entry.maxPlayers));
    // 0 and 8 are View.VISIBLE and View.GONE; the second line is hidden only under the CHAT
    // filter, and its text is built only when it is shown.
    modeView.setVisibility(roomFilter != ClanWarState.CHAT ? 0 : 8);
    if (roomFilter != ClanWarState.CHAT) {
      StringBuilder builder = new StringBuilder("").append(DisplayUtils.getGameModeName(entry.gameMode, context.getResources())).append(" ");
      SizeClass sizeClass = entry.sizeClass;
      Resources resources = context.getResources();
      String[] sizeNames = resources.getStringArray(R.array.size_classes);
      // An ordinal past the end of size_classes falls back to the unknown label; with three names,
      // ordinal 3 prints unknown.
      modeView.setText(builder.append(sizeClass.ordinal() >= 0 && sizeClass.ordinal() < sizeNames.length ? sizeNames[sizeClass.ordinal()] : resources.getString(R.string.unknown)).toString());
    }
    // The action button appears only under the PRIVATE_GAME filter.
    actionButton.setVisibility(roomFilter != ClanWarState.PRIVATE_GAME ? 8 : 0);
    // The room id goes to DialogClickListener in its position slot.
    confirmButton.setOnClickListener(new DialogClickListener(this, name, id));
    actionButton.setOnClickListener(new ClanActionListener(this, name, 1));
    view.setOnClickListener(new ActionClickListener(this, name, gameMode, 3));
    return view;
  }

}
