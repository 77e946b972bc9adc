/*
 * A repeating timer task that asks the game client for one page of lobby entries, at offset
 * pageIndex*10 (page 2 starts at 20). The mapped lobby mode chooses the clan war list (with the
 * showAllClanWars setting), the arena list when subMode is 1, or the team arena list otherwise;
 * any other mode, or a detached lobby, cancels the task so it stops repeating.
 */
package app.ui2;

import java.util.TimerTask;

import software.torrozo.orborous.application.MainActivity;

public final class PlayerListRequestTask extends TimerTask
{
   public final LobbyFragment lobby;

   public boolean threadNamed = false;

   public PlayerListRequestTask(LobbyFragment lobby)
   {
      this.lobby = lobby;
   }

   @Override
   public final void run()
   {
      // Names the timer thread only on the first run.
      if (!threadNamed)
      {
         Thread.currentThread().setName("PlayerListReq");
         threadNamed = true;
      }

      MainActivity mainActivity = lobby.mainActivity;
      if (mainActivity == null)
      {
         cancel();
         return;
      }

      switch (androidx.fragment.app.Z_2.f(LobbyFragment.currentMode))
      {
         case 4:
            mainActivity.gameClient.requestClanWarList(lobby.pageIndex * 10, mainActivity.settings.showAllClanWars);
            break;
         case 5:
            if (LobbyFragment.subMode == 1)
               mainActivity.gameClient.requestArenaList(lobby.pageIndex * 10);
            else
               mainActivity.gameClient.requestTeamArenaList(lobby.pageIndex * 10);
            break;
         default:
            cancel();
            break;
      }
   }
}
