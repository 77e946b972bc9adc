/*
 * Renders match-list rows from one layout and reuses convertView when one is given. Each item is
 * either a PermissionOption or a CompetitionEntry. A PermissionOption row shows its own status
 * text and an action button wired to ClanActionListener. A CompetitionEntry row takes its status
 * label and colour from the shared state field and shows a completed/total line and an info
 * button. The state, completed and total fields apply to every entry row, so they must be set,
 * with state non-null, before entry rows are drawn.
 */
package app.clan.ui;

import software.torrozo.orborous.R;
import competition.CompetitionEntry;
import competition.CompetitionStatus;
import competition.PermissionOption;
import ads.DisplayUtils;
import overlay.ClickHandler;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.UUID;

import software.torrozo.orborous.application.MainActivity;

public final class MatchListAdapter extends ArrayAdapter {
   public final MainActivity activity;
   /**
    * Completed and total are printed as a fraction on each entry row, so 3 and 5 give "3/5". Zero
    * values are printed as they are, for example "0/0".
    */
   public int completed;
   public int total;
   public CompetitionStatus state;

   public MatchListAdapter(MainActivity activity) {
      super(activity, R.layout.row_team_arena);
      this.activity = activity;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      MainActivity ctx = this.activity;
      View view = convertView;
      // The layout is inflated only when no recycled view is passed in.
      if (convertView == null) {
         view = ((LayoutInflater)ctx.getSystemService("layout_inflater")).inflate(R.layout.row_team_arena, parent, false);
      }

      TextView nameView = (TextView)view.findViewById(R.id.text_name);
      TextView status = (TextView)view.findViewById(R.id.text_status);
      TextView progress = (TextView)view.findViewById(R.id.text_second_line);
      ImageButton actionButton = (ImageButton)view.findViewById(R.id.image_button_action);
      ImageButton infoButton = (ImageButton)view.findViewById(R.id.image_button_remove);
      // A recycled view may have been hidden by an INVALID row, so visibility is reset before each
      // bind.
      view.setVisibility(View.VISIBLE);

      // Any item that is not a PermissionOption is cast to CompetitionEntry in the else branch, so
      // other item types throw.
      if (getItem(position) instanceof PermissionOption) {
         PermissionOption opponent = (PermissionOption)getItem(position);
         nameView.setText(opponent.name);
         status.setVisibility(View.GONE);
         progress.setVisibility(View.VISIBLE);
         progress.setText(DisplayUtils.getStatusName(opponent.status, ctx.getResources()));
         actionButton.setVisibility(View.VISIBLE);
         // The listener gets this adapter, the option and mode 3.
         actionButton.setOnClickListener(new ClanActionListener(this, opponent, 3));
         infoButton.setVisibility(View.GONE);
      } else {
         nameView.setText(((CompetitionEntry)getItem(position)).name);
         status.setVisibility(View.VISIBLE);
         Resources resources = ctx.getResources();
         UUID uuid = DisplayUtils.APP_UUID;
         String str;

         // status label chosen by the status' position in its enum
         switch(this.state.ordinal()) {
            case 0:
               str = resources.getString(R.string.unknown);
               break;
            // Ordinal 1 has no case, so it falls through to the default label, as does any ordinal
            // above 5.
            case 2:
               str = resources.getString(R.string.forming);
               break;
            case 3:
               str = resources.getString(R.string.searching);
               break;
            case 4:
               str = resources.getString(R.string.in_game);
               break;
            case 5:
               str = resources.getString(R.string.done);
               break;
            default:
               str = resources.getString(R.string.unknown_mode);
         }

         status.setText(str);
         // The colour chain compares enum constants directly and does not depend on the ordinal
         // switch above. INVALID hides the row instead of colouring it.
         if (this.state == CompetitionStatus.INVALID) {
            view.setVisibility(View.GONE);
         } else if (this.state == CompetitionStatus.FORMING) {
            status.setTextColor(ctx.getResources().getColor(R.color.state_forming));
         } else if (this.state == CompetitionStatus.SEARCHING) {
            status.setTextColor(ctx.getResources().getColor(R.color.state_review));
         } else if (this.state == CompetitionStatus.COMPETING) {
            status.setTextColor(ctx.getResources().getColor(R.color.state_rejected));
         } else if (this.state == CompetitionStatus.DONE) {
            status.setTextColor(ctx.getResources().getColor(R.color.state_done));
         } else {
            status.setTextColor(ctx.getResources().getColor(R.color.text_default));
         }

         progress.setVisibility(View.VISIBLE);
         // Both numbers come from the adapter and not from the entry, so every entry row shows the
         // same fraction.
         progress.setText(this.completed + "/" + this.total);
         actionButton.setVisibility(View.GONE);
         infoButton.setVisibility(View.VISIBLE);
         // Each entry row's info button gets a new ClickHandler built from this adapter and mode
         // 3.
         infoButton.setOnClickListener(new ClickHandler(this, 3));
      }

      return view;
   }
}
