/*
 * Shows the daily quest and lets the player pay to apply or cancel it. onResume clears the views,
 * takes the quest type and completion flag from the current game session, marks details as not yet
 * loaded and sends a details request with the login ticket. applyQuestDetails stores the counts it
 * is given, clears that flag and redraws, and refreshOnUiThread shows the completed or pending
 * panel and enables its button only when no request is in flight and the available amount exceeds
 * the cost. While resumed the fragment is the activity's activeGameSetting, and the default is
 * restored on pause.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import ads.AppSession;
import ads.DailyQuestCallback;
import app.client.DailyQuestType;
import app.client.GameSession;
import app.tasks.DelegatingRunnable;
import listeners.UpdateListener;
import app.notification.NotificationParams;
import sensor.ClampUtil;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;
import util.DensityUtil;

public class DailyQuestFragment extends AppFragment implements UpdateListener
{
   //attributes
   public final static int INITIAL_STATE = 0;

   //cast
   public Button backButton, applyButton, cancelButton;
   public RelativeLayout completedLayout, pendingLayout;
   public TextView completedCountText, pendingCountText, questTitleText, questDetailText;

   //store
   public boolean detailsLoaded = true, questActive = false;
   public DailyQuestType questDetails;
   public boolean questCompleted;
   public int streakCount = 0;
   /**
    * timeRemaining holds the availableGold passed to applyQuestDetails; completedCount and
    * pendingCount hold the two costs shown in the dialogs.
    */
   public long timeRemaining = 0;
   public int completedCount = 0, pendingCount = 0;
   public boolean requestInFlight = false;

   @Override
   public final void onPause()
   {
      super.onPause();
      mainActivity.activeGameSetting = MainActivity.DEFAULT_POOL;
   }

   @Override
   public final void onResume()
   {
      super.onResume();

      resetViews();

      // Game client state 8 counts as a request already in flight, which keeps both buttons
      // disabled.
      requestInFlight = mainActivity.gameClient.state == 8;

      GameSession session = mainActivity.gameClient.getSession();
      questDetails = session.gameMode;
      questCompleted = session.showTimer;
      detailsLoaded = true;
      questActive = false;

      mainActivity.activeGameSetting = this;

      AppSession accountApi = mainActivity.onConnectionLost;
      String ticket = mainActivity.settings.loginTicket;
      try
      {
         // The ticket is URL-encoded as UTF-8; a null ticket or an encoding error lands in the
         // catch and is reported rather than thrown.
         accountApi.sendRequest("/api/account/GetDailyQuestDetails",
            "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(ticket, "UTF-8"), 1, new DailyQuestCallback(accountApi, this, 0));
      }
      catch (Exception e)
      {
         NotificationParams logger = accountApi.activity.onTeamUpdate;
         util.Shared.notifyError(e, new StringBuilder("Failed to request daily quest details. "), logger);
      }
   }

   @Override
   public final void onViewCreated(View v, Bundle savedInstanceState)
   {
      updateStats();
      backButton.setOnClickListener(new DailyQuestClickListener(this, 0));
      applyButton.setOnClickListener(new DailyQuestClickListener(this, 1));
      cancelButton.setOnClickListener(new DailyQuestClickListener(this, 2));
   }

   @Override
   public final void onStateRefresh()
   {
      if (mainActivity == null)
         return;
      // Posts the redraw to the UI thread, since views may only be changed there.
      mainActivity.runOnUiThread(new DelegatingRunnable(this, 15));
   }

   @Override
   public final void refreshOnUiThread()
   {
      super.refreshOnUiThread();

      questTitleText.setText(ClampUtil.getQuestText(questDetails, getResources()));
      questDetailText.setText(getString(R.string.value_duration) + " " + questDetails.duration + "\n"
         + mainActivity.getString(questCompleted ? R.string.value_completed : R.string.value_pending));
      questDetailText.setTextColor(getResources().getColor(questCompleted ? R.color.yellow : R.color.orange2));

      if (detailsLoaded)
      {
         // Details still loading — buttons stay disabled
         return;
      }

      if (questCompleted)
      {
         // The streak panel appears only for a streak above 0.
         completedLayout.setVisibility(streakCount > 0 ? View.VISIBLE : View.GONE);
         pendingLayout.setVisibility(View.GONE);
         // The amount must be strictly greater than the cost: with 100 available and a cost of 100
         // the button stays disabled.
         applyButton.setEnabled(!requestInFlight && timeRemaining > completedCount);
         completedCountText.setText(completedCount + "");
      }
      else
      {
         completedLayout.setVisibility(View.GONE);
         pendingLayout.setVisibility(View.VISIBLE);
         cancelButton.setEnabled(!requestInFlight && timeRemaining > pendingCount);
         pendingCountText.setText(pendingCount + "");
      }
   }

   /**
    * Returns the screen to its loading state: both panels hidden, both buttons disabled, title
    * showing the loading text.
    */
   public final void resetViews()
   {
      completedLayout.setVisibility(View.GONE);
      pendingLayout.setVisibility(View.GONE);
      cancelButton.setEnabled(false);
      applyButton.setEnabled(false);
      questTitleText.setText(getString(R.string.queue_loading));
      questDetailText.setText("");
   }

   public final void applyQuestDetails(DailyQuestType type, boolean completed, int consecutiveCount,
      long availableGold, int purchaseCost, int completionCost)
   {
      if (mainActivity == null)
         return;

      detailsLoaded = false;

      streakCount      = consecutiveCount;
      timeRemaining    = availableGold;
      completedCount   = purchaseCost;
      pendingCount     = completionCost;

      // When a quest is active and the given type or completion differs from the session's, the
      // local quest is cleared and the client is kicked by login ticket twice, 10 ms apart;
      // otherwise the views are simply redrawn.
      if (questActive && (!type.equals(questDetails) || completed != questCompleted))
      {
         questDetails   = DailyQuestType.NONE;
         questCompleted = false;
         resetViews();

         mainActivity.gameClient.kickClientByName(mainActivity.settings.loginTicket);
         try { Thread.sleep(10L); }
         catch (InterruptedException e) { e.printStackTrace(); }
         mainActivity.gameClient.kickClientByName(mainActivity.settings.loginTicket);
      }
      else
      {
         // Redraws directly rather than posting, so this method must run on the UI thread.
         refreshOnUiThread();
      }
   }

   @Override
   public final View onCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState)
   {
      View v = li.inflate(R.layout.fragment_dailyquest, container, false);

      // The base class binds its shared views before this fragment's own lookups.
      super.bindViews(v);

      backButton = (Button) v.findViewById(R.id.questBackButton);
      applyButton = (Button) v.findViewById(R.id.applyButton);
      cancelButton = (Button) v.findViewById(R.id.cancelButton);
      completedLayout = (RelativeLayout) v.findViewById(R.id.completedLayout);
      pendingLayout = (RelativeLayout) v.findViewById(R.id.pendingLayout);
      completedCountText = (TextView) v.findViewById(R.id.completedCountText);
      pendingCountText = (TextView) v.findViewById(R.id.pendingCountText);
      questTitleText = (TextView) v.findViewById(R.id.questTitleText);
      questDetailText = (TextView) v.findViewById(R.id.questDetailText);

      return v;
   }
}
