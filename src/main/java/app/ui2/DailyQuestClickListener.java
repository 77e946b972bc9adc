/*
 * Handles the three buttons of DailyQuestFragment, choosing the action by buttonIndex: 0 goes
 * back, 1 asks to confirm paying completedCount gold, and any other value asks to confirm paying
 * pendingCount gold. Each confirmation passes its positive choice to a ClickHandler built with
 * this listener and its own code, while the negative button only closes the dialog.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;

import app.ui.ClickHandler;
import software.torrozo.orborous.R;

public final class DailyQuestClickListener implements View.OnClickListener
{
   /**
    * Fixed at construction; the fragment uses 0 for back, 1 for apply and 2 for cancel.
    */
   public final int buttonIndex;
   public final DailyQuestFragment fragment;

   public DailyQuestClickListener(DailyQuestFragment fragment, int buttonIndex)
   {
      this.buttonIndex = buttonIndex;
      this.fragment    = fragment;
   }

   @Override
   public final void onClick(View view)
   {
      DailyQuestFragment fragment2;
      AlertDialog.Builder builder2;
      switch (buttonIndex)
      {
         case 0:
            fragment.mainActivity.onBackPressed();
            return;
         case 1:
            fragment2 = fragment;
            builder2 = new AlertDialog.Builder(fragment2.mainActivity);
            builder2.setIcon(android.R.drawable.ic_dialog_alert);
            builder2.setTitle(fragment2.getString(R.string.dialog_apply_quest1));
            builder2.setMessage(fragment2.getString(R.string.dialog_quest_warning1) + "\n"
               + fragment2.getString(R.string.value_comption) + " "
               + fragment2.completedCount + " " + fragment2.getString(R.string.value_gold));
            builder2.setPositiveButton(fragment2.getString(R.string.dialog_use_now), new ClickHandler(this, 15));
            builder2.setNegativeButton(fragment2.getString(R.string.confirm_nvm), null);
            builder2.show();
            return;
         // Every index other than 0 and 1 lands here, not only 2.
         default:
            fragment2 = fragment;
            builder2 = new AlertDialog.Builder(fragment2.mainActivity);
            builder2.setIcon(android.R.drawable.ic_dialog_alert);
            builder2.setTitle(fragment2.getString(R.string.dialog_apply_quest1));
            builder2.setMessage(fragment2.getString(R.string.dialog_quest_warning2) + "\n"
               + fragment2.getString(R.string.value_comption) + " "
               + fragment2.pendingCount + " " + fragment2.getString(R.string.value_gold));
            builder2.setPositiveButton(fragment2.getString(R.string.dialog_use_now), new ClickHandler(this, 16));
            builder2.setNegativeButton(fragment2.getString(R.string.confirm_nvm), null);
            builder2.show();
      }
   }
}
