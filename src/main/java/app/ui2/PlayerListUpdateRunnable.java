/*
 * Runs one lobby list update chosen by actionType: 0 refreshes the player adapter with value while
 * the lobby is attached, and any other action redraws the page adapter only when value equals this
 * account's id.
 */
package app.ui2;

import software.torrozo.orborous.application.MainActivity;

public final class PlayerListUpdateRunnable implements Runnable
{
   public final LobbyFragment owner;
   public final int value;
   public final int actionType;

   public PlayerListUpdateRunnable(LobbyFragment owner, int value, int actionType)
   {
      this.actionType = actionType;
      this.owner      = owner;
      this.value      = value;
   }

   @Override
   public final void run()
   {
      switch (actionType)
      {
         case 0:
            if (owner.mainActivity != null)
               LobbyFragment.refreshPlayerAdapter(owner, value);
            break;
         default:
         {
            MainActivity mainActivity = owner.mainActivity;
            if (mainActivity == null) return;
            // A detached lobby is skipped before the account id is read.
            if (value == mainActivity.onConnectionLost.getAccountId())
               owner.pageAdapter.notifyDataSetChanged();
            break;
         }
      }
   }
}
