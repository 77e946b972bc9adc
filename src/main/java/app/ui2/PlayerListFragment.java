/*
 * Lists item types with those in room.labels marked as selected, and shows owned versus total
 * items with a percentage. In connection phase 1, onStart reads the room from local settings and
 * draws at once. Otherwise it requests player stats when mainActivity.listMode is 1, as
 * AccountFragment sets it, or clan stats for any other value. Results arrive through
 * onRoomUpdated, which stores the room and calls refreshList. onViewCreated must create the
 * adapter before refreshList runs, since refreshList writes to it unconditionally.
 */
package app.ui2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.clan.ui.PlayerStatsAdapter;
import app.client.CacheStats;
import app.client.ClanRole;
import app.client.ItemType;
import ads.GameViewCallbacks;
import software.torrozo.orborous.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Player List fragment.
 */
public class PlayerListFragment extends ActivityFragment implements View.OnClickListener, GameViewCallbacks
{
   public Button backButton;
   public ListView playerList;

   public TextView loadingText, countText, emptyText;
   /**
    * Null until data arrives; refreshList hides the count line while it is null.
    */
   public CacheStats room;

   /**
    * Handed to the adapter as its scores by refreshList; a non-empty map also makes emptyText
    * visible.
    */
   public Map highlights;

   public PlayerStatsAdapter adapter;

   @Override
   public void onResume()
   {
      super.onResume();

      mainActivity.onTeamUpdate.addListener(this);
   }

   @Override
   public void onStart()
   {
      super.onStart();

      loadingText.setVisibility(View.VISIBLE);

      if (mainActivity.gameClient.connectionPhase == 1)
      {
         // In phase 1 the room comes from settings.statsByMode and the list is drawn without any
         // request.
         room = (CacheStats) mainActivity.settings.statsByMode.get(null);
         refreshList();
      }

      mainActivity.onTeamUpdate.addListener(this);

      if (mainActivity.gameClient.connectionPhase != 1)
         if (mainActivity.listMode == 1)
         {
            mainActivity.onConnectionLost.getPlayerStats(null, mainActivity.friendId, this);
            mainActivity.onConnectionLost.getAchievementStats(false, this);
         }
         else
         {
            mainActivity.onConnectionLost.requestClanStats(null, mainActivity.pendingToken, this);
            mainActivity.onConnectionLost.getAchievementStats(true, this);
         }
   }

   @Override
   public void onPause()
   {
      super.onPause();

      mainActivity.onTeamUpdate.removeListener(this);
   }

   @Override
   public void onStop()
   {
      super.onStop();

      mainActivity.onTeamUpdate.removeListener(this);
   }

   public static int returnMode = Configuration.ORIENTATION_LANDSCAPE;


   @Override
   public void setBusy(boolean bBusy)
   {

   }

   @Override
   public void onRefresh()
   {
   }

   @Override
   public void onViewCreated(View RootView, Bundle savedState)
   {
      backButton.setOnClickListener(this);

      // Phase 1 lists SELECTABLE_TYPES and other phases ALL_TYPES; refreshList makes the same
      // choice for its total so the count matches the rows.
      ArrayList types = mainActivity.gameClient.connectionPhase == 1 ? ItemType.SELECTABLE_TYPES : ItemType.ALL_TYPES;
      adapter = new PlayerStatsAdapter(mainActivity, R.layout.text_view_list_item, types);
      adapter.selectedIds = new HashSet<>();
      adapter.items = types;
      adapter.scores = new ConcurrentHashMap<>();
      playerList.setAdapter(adapter);
   }

   @Override
   public void showError(String message)
   {
   }

   @Override
   public void onReady()
   {
   }

   @Override
   public void onClosed()
   {
   }

   @Override
   public void clearState()
   {
      // An empty room makes the count read zero owned items instead of hiding it.
      room = new CacheStats();
      refreshList();
   }

   @Override
   public void onPlayersLoaded(ArrayList players)
   {
   }

   @Override
   public void onRoomUpdated(CacheStats room, Set teams, String privateChat, String publicChat, boolean hardcore, boolean mod, HashSet clanReserve)
   {
      this.room = room;
      refreshList();
   }

   @Override
   public void showMessage(String title, String message, boolean bVisible)
   {
   }

   @Override
   public void onPurchaseRequested(String label, boolean newStyle, ClanRole role, int index, ClanRole requestedRole)
   {
   }

   public void refreshList()
   {
      if (mainActivity == null)
         return;

      if (room == null)
         countText.setVisibility(View.GONE);
      else
      {
         countText.setVisibility(View.VISIBLE);

         if (highlights != null && highlights.size() > 0)
            emptyText.setVisibility(View.VISIBLE);
         else
            emptyText.setVisibility(View.GONE);

         // In phase 1 the label count excludes the sizes of EXTRA_TYPES_A and EXTRA_TYPES_B to
         // match the smaller total. For example, 30 labels with extras of 3 and 2 give 25, and
         // with 40 selectable types the integer division gives "25 / 40 (62%)".
         int totalItems = mainActivity.gameClient.connectionPhase == 1 ? ItemType.SELECTABLE_TYPES.size() : ItemType.ALL_TYPES.size()
               , herItems = mainActivity.gameClient.connectionPhase == 1 ? room.labels.size() - ItemType.EXTRA_TYPES_A.size() - ItemType.EXTRA_TYPES_B.size() : room.labels.size();
         int hisPercentage = herItems * 100 / totalItems;

         countText.setText(String.format("%s: %d / %d (%d%%)", getString(R.string.title_keeper_items), herItems
               , totalItems, hisPercentage));
      }

      // A null room yields an empty selection, so no row is marked.
      adapter.selectedIds = room == null ? new HashSet<Integer>() : room.labels;
      adapter.notifyDataSetChanged();
      adapter.scores = highlights;
      adapter.notifyDataSetChanged();
      adapter.notifyDataSetChanged();

      // The loading text is hidden after every refresh, even when the room is still null.
      loadingText.setVisibility(View.GONE);
   }

   @Override
   public void onClick(View v)
   {
      if (v == backButton)
         mainActivity.onBackPressed();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.fragment_list_player, container, false);

      backButton = view.findViewById(R.id.back_button);

      playerList = view.findViewById(R.id.player_list);

      loadingText = view.findViewById(R.id.loading);

      countText = view.findViewById(R.id.count_text);

      emptyText = view.findViewById(R.id.empty_text);

      return view;
   }
}
