/*
 * Draws MemberRankOption rows in the row_arena layout. currentId and searchState are set from
 * outside and read on each getView call. They pick which buttons a row shows and, for the first
 * row only, a name color that follows the search state. Each row's remove and cancel buttons get
 * listeners with code 2.
 */
package app.clan.ui;

import software.torrozo.orborous.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import ads.DisplayUtils;

import arena.ArenaMode;
import arena.ListUpdate;
import arena.MemberRankOption;

import overlay.ClickHandler;

import java.util.UUID;

import software.torrozo.orborous.application.MainActivity;

public final class SearchListAdapter extends ArrayAdapter
{
  public int currentId;
  public final MainActivity activity;
  public ListUpdate searchState;

  public SearchListAdapter(MainActivity activity) {
    super(activity, R.layout.row_arena);
    this.activity = activity;
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    Context context = this.activity;
    if (view == null) {
      view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.row_arena, parent, false);
    }

    MemberRankOption option = (MemberRankOption) this.getItem(position);

    TextView nameView = (TextView)view.findViewById(R.id.text_name);
    TextView modeView = (TextView)view.findViewById(R.id.text_second_line);
    ImageButton removeButton = (ImageButton)view.findViewById(R.id.image_button_action);
    ImageButton cancelButton = (ImageButton)view.findViewById(R.id.image_button_remove);
    nameView.setText(option.name);
    // The remove button is hidden on the row whose id equals currentId, and the cancel button
    // appears only on that row while searchState is SEARCHING.
    removeButton.setVisibility(option.id == this.currentId ? 8 : 0);
    cancelButton.setVisibility(option.id == this.currentId && this.searchState == ListUpdate.SEARCHING ? 0 : 8);
    // Other rows and unlisted states are reset to the default color, which matters because
    // recycled views keep the last color set.
    if (position == 0) {
      if (this.searchState == ListUpdate.SEARCHING) {
        nameView.setTextColor(context.getResources().getColor(R.color.state_review));
      } else if (this.searchState == ListUpdate.VALIDATING) {
        nameView.setTextColor(context.getResources().getColor(R.color.state_refunded));
      } else if (searchState == ListUpdate.COMPETEING) {
        nameView.setTextColor(context.getResources().getColor(R.color.state_rejected));
      } else if (searchState == ListUpdate.DONE) {
        nameView.setTextColor(context.getResources().getColor(R.color.state_done));
      } else {
        nameView.setTextColor(context.getResources().getColor(R.color.text_default));
      }
    } else {
      nameView.setTextColor(context.getResources().getColor(R.color.text_default));
    }

    ArenaMode mode = option.arenaMode;
    Resources resources = context.getResources();
    UUID appUuid = DisplayUtils.APP_UUID;
    int modeIndex = mode.ordinal();
    // Ordinal 1 gives the ffa label, 2 the one-versus-one label, and any other ordinal, 0
    // included, the unknown-mode label.
    String modeText = modeIndex != 1 ? (modeIndex != 2 ? resources.getString(R.string.unknown_mode) : resources.getString(R.string.one_v_one)) : resources.getString(R.string.ffa);
    modeView.setText(modeText);
    removeButton.setOnClickListener(new ClanActionListener(this, option, 2));
    // The cancel listener gets only the adapter and code 2, not the option, unlike the remove
    // listener.
    cancelButton.setOnClickListener(new ClickHandler(this, 2));
    return view;
  }
}
