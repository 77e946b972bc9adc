package app.clan.ui;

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

/**
 * getCount and getView read the rooms field, not the superclass's list. Assigning a new list to
 * rooms changes what is shown here.
 */
public final class RoomListAdapter extends ArrayAdapter
{
  public ClanWarState roomFilter;
  public final MainActivity activity;
  public List rooms;
  public final LobbyFragment2 callbacks;

  public RoomListAdapter(MainActivity activity, ArrayList rooms, LobbyFragment2 callbacks)
  {
    super(activity, 2131492963, rooms);
    // INVALID shows the mode line and hides the action button.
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
      view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(2131492963, parent, false);

    TextView nameView = (TextView)view.findViewById(2131296913);
    TextView countView = (TextView)view.findViewById(2131296914);
    TextView modeView = (TextView)view.findViewById(2131296909);
    ImageButton confirmButton = (ImageButton)view.findViewById(2131296619);
    ImageButton actionButton = (ImageButton)view.findViewById(2131296617);
    RoomEntry entry = (RoomEntry)rooms.get(position);
    String name = entry.name;
    GameMode gameMode = entry.gameMode;
    int id = entry.id;
    nameView.setText(name);
    countView.setText(String.valueOf(entry.playerCount) + "/" + String.valueOf(entry.maxPlayers));
    // 0 is View.VISIBLE and 8 is View.GONE. Under CHAT the mode line is hidden and not rebuilt, so
    // it keeps its old text.
    modeView.setVisibility(roomFilter != ClanWarState.CHAT ? 0 : 8);
    if (roomFilter != ClanWarState.CHAT) {
      StringBuilder builder = new StringBuilder("").append(DisplayUtils.getGameModeName(entry.gameMode, context.getResources())).append(" ");
      SizeClass sizeClass = entry.sizeClass;
      Resources resources = context.getResources();
      String[] sizeNames = resources.getStringArray(2130903049);
      // A size ordinal past the end of the names array falls back to the generic string.
      modeView.setText(builder.append(sizeClass.ordinal() >= 0 && sizeClass.ordinal() < sizeNames.length ? sizeNames[sizeClass.ordinal()] : resources.getString(2131690057)).toString());
    }
    // The action button appears only under PRIVATE_GAME.
    actionButton.setVisibility(roomFilter != ClanWarState.PRIVATE_GAME ? 8 : 0);
    // The room id is passed as the listener's position.
    confirmButton.setOnClickListener(new DialogClickListener(this, name, id));
    actionButton.setOnClickListener(new ClanActionListener(this, name, 1));
    view.setOnClickListener(new ActionClickListener(this, name, gameMode, 3));
    return view;
  }

}
