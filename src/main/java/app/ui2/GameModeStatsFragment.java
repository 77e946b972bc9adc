/*
 * Shows one statistics panel with a level progress bar and a row of game-mode filter buttons.
 * onCreateView binds every view and must run before onViewCreated, which attaches click listeners
 * and builds the button list. onResume resets the highlight to the all-modes button, registers
 * with onTeamUpdate and loads stats for the null mode; onPause unregisters. selectGameMode either
 * draws stats kept in settings, when connectionPhase is 1, or shows an empty panel and asks the
 * server for stats, passing this fragment as the callback. showStats does all drawing, and
 * onRoomUpdated and clearState both route through it.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ads.GameViewCallbacks;
import app.client.ClanRole;
import app.client.GameMode;
import app.client.CacheStats;
import progress.XpMath;
import software.torrozo.orborous.R;
import app.math.FastMath;

public class GameModeStatsFragment extends ActivityFragment implements View.OnClickListener, GameViewCallbacks {
    public static int returnMode = 2;
    /**
     * Holds the ten mode buttons, not the back button, so their highlight can be reset as a group.
     * The constructor's empty list is replaced in onViewCreated.
     */
    public ArrayList<Button> modeButtons;
    public TextView killsText;
    public TextView deathsText;
    public TextView flagCapsText;
    public TextView flagReturnsText;
    public TextView soccerGoalsText;
    public TextView soccerAssistsText;
    public TextView assistsText;
    public TextView pointsText;
    public TextView winsText;
    public TextView lossesText;
    public TextView playTimeText;
    public TextView ratingText;
    public TextView gamesPlayedText;
    public TextView ffaRankText;
    public TextView teamRankText;
    public TextView levelText;
    public TextView experienceText;
    public TextView nameText;
    public TextView streakText;
    public TextView bestStreakText;
    public TextView highestScoreText;
    public TextView averageScoreText;
    public TextView totalScoreText;
    public TextView statusText;
    public TextView timeOnlineText;
    public TextView lastSeenText;
    public TextView bestTimeText;
    public TextView capturesText;
    public TextView dominationText;
    public TextView survivalText;
    public LinearLayout modeListLayout;
    public Button backButton;
    public Button allModesButton;
    public Button ffaButton;
    public Button ffaClassicButton;
    public Button teamsButton;
    public Button teamsTimeButton;
    public Button survivalButton;
    public Button soccerButton;
    public Button ffaTimeButton;
    public Button ctfButton;
    public Button dominationButton;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView messageText;
    public TextView readsText;

    public GameModeStatsFragment() {
        this.modeButtons = new ArrayList<>();
    }
    
    @Override
    public final void onRefresh() {
    }
    
    @Override
    public final void onReady() {
    }
    
    @Override
    public final void onClosed() {
    }
    
    @Override
    public final void clearState() {
        // No-op while the fragment has no activity, since showStats reads listMode and resources
        // from it.
        if (this.mainActivity == null) {
            return;
        }
        // Redraws with a freshly constructed CacheStats and no message, which also hides the
        // message view.
        this.showStats(new CacheStats(), null);
    }
    
    @Override
    public final void setBusy(final boolean busy) {
    }
    
    @Override
    public final void onRoomUpdated(final CacheStats stats, final Set name, final String message, final String privacy, final boolean lockSlot1, final boolean lockSlot2, final HashSet hashSet) {
        // Only the stats and message arguments are used; the room, privacy and lock arguments are
        // ignored.
        if (this.mainActivity != null) {
            this.showStats(stats, message);
        }
    }
    
    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Placeholder text until the first showStats call replaces it; this requires mainActivity
        // to be set before the view is created.
        this.progressText.setText(this.mainActivity.getString(R.string.loading) + "\n");
        this.progressBar.setProgress(0);
        this.backButton.setOnClickListener(this);
        this.allModesButton.setOnClickListener(this);
        this.ffaButton.setOnClickListener(this);
        this.ffaClassicButton.setOnClickListener(this);
        this.teamsButton.setOnClickListener(this);
        this.teamsTimeButton.setOnClickListener(this);
        this.ffaTimeButton.setOnClickListener(this);
        this.ctfButton.setOnClickListener(this);
        this.dominationButton.setOnClickListener(this);
        this.soccerButton.setOnClickListener(this);
        this.survivalButton.setOnClickListener(this);
        (this.modeButtons = new ArrayList<>()).add(this.allModesButton);
        this.modeButtons.add(this.ffaButton);
        this.modeButtons.add(this.ffaClassicButton);
        this.modeButtons.add(this.teamsButton);
        this.modeButtons.add(this.teamsTimeButton);
        this.modeButtons.add(this.ffaTimeButton);
        this.modeButtons.add(this.ctfButton);
        this.modeButtons.add(this.dominationButton);
        this.modeButtons.add(this.survivalButton);
        this.modeButtons.add(this.soccerButton);
    }
    
    @Override
    public final void showError(final String error) {
    }
    
    @Override
    public final void onPurchaseRequested(final String sku, final boolean subscription, final ClanRole clanRole, final int oldPrice, final ClanRole newPrice) {
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // The highlight is reset to the all-modes button to match the selectGameMode(null) call
        // below.
        for (final Button b : this.modeButtons) {
            b.setBackgroundResource(R.drawable.button_unselected);
        }
        this.allModesButton.setBackgroundResource(R.drawable.button_selected);
        // 0 and 8 are View.VISIBLE and View.GONE. The mode list is hidden when connectionPhase is
        // 1, the same case in which selectGameMode reads local stats.
        this.modeListLayout.setVisibility((this.mainActivity.gameClient.connectionPhase != 1) ? 0 : 8);
        // Paired with removeListener in onPause, so the fragment receives updates only while
        // resumed.
        this.mainActivity.onTeamUpdate.addListener(this);
        // A null mode means all modes combined.
        this.selectGameMode(null);
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        this.mainActivity.onTeamUpdate.removeListener(this);
    }
    
    @Override
    public final void showMessage(final String message, final String message2, final boolean b) {
    }
    
    @Override
    public final void onPlayersLoaded(final ArrayList onlinePlayer) {
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        final View view = inflater.inflate(R.layout.fragment_stats_2, container, false);
        this.backButton = (Button)view.findViewById(R.id.backbutton);
        this.allModesButton = (Button)view.findViewById(R.id.all);
        this.ffaButton = (Button)view.findViewById(R.id.ffa);
        this.ffaClassicButton = (Button)view.findViewById(R.id.ffaclassic);
        this.teamsButton = (Button)view.findViewById(R.id.teams);
        this.teamsTimeButton = (Button)view.findViewById(R.id.mobacoop);
        this.survivalButton = (Button)view.findViewById(R.id.survival);
        this.soccerButton = (Button)view.findViewById(R.id.soccer);
        this.ffaTimeButton = (Button)view.findViewById(R.id.tdm);
        this.ctfButton = (Button)view.findViewById(R.id.ctf);
        this.dominationButton = (Button)view.findViewById(R.id.domination);
        this.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        this.progressText = (TextView)view.findViewById(R.id.text_reward);
        this.messageText = (TextView)view.findViewById(R.id.text_message);
        this.readsText = (TextView)view.findViewById(R.id.gamesPlayed);
        this.killsText = (TextView)view.findViewById(R.id.kills);
        this.deathsText = (TextView)view.findViewById(R.id.deaths);
        this.flagCapsText = (TextView)view.findViewById(R.id.caps);
        this.flagReturnsText = (TextView)view.findViewById(R.id.returns);
        this.soccerGoalsText = (TextView)view.findViewById(R.id.goals);
        this.soccerAssistsText = (TextView)view.findViewById(R.id.assists);
        this.assistsText = (TextView)view.findViewById(R.id.assists_simple);
        this.pointsText = (TextView)view.findViewById(R.id.points);
        this.winsText = (TextView)view.findViewById(R.id.wins);
        this.lossesText = (TextView)view.findViewById(R.id.losses);
        this.playTimeText = (TextView)view.findViewById(R.id.playTime);
        this.ratingText = (TextView)view.findViewById(R.id.rating);
        this.gamesPlayedText = (TextView)view.findViewById(R.id.games);
        this.ffaRankText = (TextView)view.findViewById(R.id.ffaRank);
        this.teamRankText = (TextView)view.findViewById(R.id.teamRank);
        this.levelText = (TextView)view.findViewById(R.id.level);
        this.experienceText = (TextView)view.findViewById(R.id.experience);
        this.nameText = (TextView)view.findViewById(R.id.name);
        this.streakText = (TextView)view.findViewById(R.id.streak);
        this.bestStreakText = (TextView)view.findViewById(R.id.bestStreak);
        this.highestScoreText = (TextView)view.findViewById(R.id.score);
        this.averageScoreText = (TextView)view.findViewById(R.id.averageScore);
        this.totalScoreText = (TextView)view.findViewById(R.id.totalScore);
        this.statusText = (TextView)view.findViewById(R.id.status);
        this.timeOnlineText = (TextView)view.findViewById(R.id.timeOnline);
        this.lastSeenText = (TextView)view.findViewById(R.id.lastSeen);
        this.bestTimeText = (TextView)view.findViewById(R.id.bestTime);
        this.capturesText = (TextView)view.findViewById(R.id.captures);
        this.dominationText = (TextView)view.findViewById(R.id.domination_simple);
        this.survivalText = (TextView)view.findViewById(R.id.survival_simple);
        this.modeListLayout = (LinearLayout)view.findViewById(R.id.linearLayoutz);
        return view;
    }
    
    /**
     * Derives a level n from stats.totalBytes, then the thresholds n2 (start of level n) and n3
     * (start of level n + 1), and sets the progress bar to the share of the way from n2 to n3. It
     * then writes every counter with the default locale's integer format, the play time as
     * hours:minutes:seconds, and the optional message. Requires mainActivity and all view fields
     * to be set.
     */
    public final void showStats(final CacheStats stats, final String text) {
        int n;
        // Stats mode 2 uses a quartic curve (100 * (level - 1)^4); otherwise the level table is used
        if (this.mainActivity.listMode == 2) {
            // A negative total is pinned to level 1 instead of taking a root of a negative number.
            if (stats.totalBytes < 0L) {
                n = 1;
            }
            else {
                // Inverse of the quartic curve. For example, 8100 gives 8100 / 100 = 81 with
                // fourth root 3, so n = 4, if pow returns the exact root; the int cast truncates,
                // so a result just below an integer drops one level.
                n = 1 + (int)FastMath.pow(stats.totalBytes / 100.0, 0.25);
            }
        }
        else {
            // Outside mode 2, both the level and its thresholds come from XpMath.
            n = XpMath.levelForXp(stats.totalBytes);
        }
        // n2 is 100 * (n - 1)^4 for n above 1 and 0 otherwise; for n = 4 that is 8100.
        final long n2 = (this.mainActivity.listMode == 2) ? ((n > 0) ? ((n > 1) ? (100L * (long)FastMath.pow(n - 1.0, 4.0)) : 0L) : 0L) : XpMath.xpForLevel(n);
        // Same curve at n + 1. In mode 2, n is at least 1, so n3 = 100 * n^4 is at least 100 and
        // above n2, and the division below is never by zero there. For n = 4, n3 = 25600.
        final long n3 = (this.mainActivity.listMode == 2) ? ((n + 1 > 0) ? ((n + 1 > 1) ? (100L * (long)FastMath.pow(n + 1 - 1.0, 4.0)) : 0L) : 0L) : XpMath.xpForLevel(n + 1);
        // Float division into a percentage. With total 8100, n2 8100 and n3 25600 this gives 0;
        // with total 50 at level 1 (n2 0, n3 100) it gives 50.
        this.progressBar.setProgress((int)(100.0f * ((float)(stats.totalBytes - n2) / (n3 - n2))));
        // Shows "Level n" and, on a second line, the total against the next threshold, e.g. 8,100
        // / 25,600 with the grouping separator of the default locale.
        this.progressText.setText(this.mainActivity.getResources().getString(R.string.level) + " " + n + "\n" + NumberFormat.getIntegerInstance().format(stats.totalBytes) + " / " + NumberFormat.getIntegerInstance().format(n3));
        this.winsText.setText("" + NumberFormat.getIntegerInstance().format(stats.avgSize));
        this.assistsText.setText("" + NumberFormat.getIntegerInstance().format(stats.maxSize));
        this.killsText.setText("" + NumberFormat.getIntegerInstance().format(stats.flushes));
        this.deathsText.setText("" + NumberFormat.getIntegerInstance().format(stats.syncs));
        this.readsText.setText("" + NumberFormat.getIntegerInstance().format(stats.reads));
        this.ratingText.setText("" + NumberFormat.getIntegerInstance().format(stats.compressedCount));
        // A negative duration is clamped to zero so no part of the clock goes negative.
        final long maxDuration = (stats.maxDuration < 0L) ? 0L : stats.maxDuration;
        // Peels off whole hours, then minutes, then seconds. For example, 3,723,000 ms gives 1 h,
        // then 123,000 ms gives 2 min, then 3,000 ms gives 3 s.
        final long hours = TimeUnit.MILLISECONDS.toHours(maxDuration);
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(maxDuration - TimeUnit.HOURS.toMillis(hours));
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(maxDuration - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));
        // Gives "01:02:03" for that example. Hours are not wrapped at 24, and %02d only pads, so
        // 100 or more hours prints three digits.
        this.playTimeText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        this.pointsText.setText("" + NumberFormat.getIntegerInstance().format(stats.maxAge));
        this.flagCapsText.setText("" + NumberFormat.getIntegerInstance().format(stats.readBytes));
        this.flagReturnsText.setText("" + NumberFormat.getIntegerInstance().format(stats.writeBytes));
        this.soccerGoalsText.setText("" + NumberFormat.getIntegerInstance().format(stats.lockWaits));
        this.soccerAssistsText.setText("" + NumberFormat.getIntegerInstance().format(stats.lockTimeouts));
        this.lossesText.setText("" + NumberFormat.getIntegerInstance().format(stats.sampleCount));
        this.gamesPlayedText.setText("" + NumberFormat.getIntegerInstance().format(stats.seekCount));
        this.ffaRankText.setText("" + NumberFormat.getIntegerInstance().format(stats.closeCount));
        this.teamRankText.setText("" + NumberFormat.getIntegerInstance().format(stats.openCount));
        this.levelText.setText("" + NumberFormat.getIntegerInstance().format(stats.writes));
        this.experienceText.setText("" + NumberFormat.getIntegerInstance().format(stats.errors));
        this.streakText.setText("" + NumberFormat.getIntegerInstance().format(stats.retries));
        this.bestStreakText.setText("" + NumberFormat.getIntegerInstance().format(stats.skips));
        this.highestScoreText.setText("" + NumberFormat.getIntegerInstance().format(stats.pins));
        this.averageScoreText.setText("" + NumberFormat.getIntegerInstance().format(stats.loads));
        this.totalScoreText.setText("" + NumberFormat.getIntegerInstance().format(stats.evictions));
        this.statusText.setText("" + NumberFormat.getIntegerInstance().format(stats.rejects));
        this.timeOnlineText.setText("" + NumberFormat.getIntegerInstance().format(stats.hitCount));
        this.lastSeenText.setText("" + NumberFormat.getIntegerInstance().format(stats.missCount));
        this.bestTimeText.setText("" + NumberFormat.getIntegerInstance().format(stats.staleCount));
        this.capturesText.setText("" + NumberFormat.getIntegerInstance().format(stats.promotions));
        this.nameText.setText("" + NumberFormat.getIntegerInstance().format(stats.demotions));
        this.dominationText.setText("" + NumberFormat.getIntegerInstance().format(stats.pinnedCount));
        this.survivalText.setText("" + NumberFormat.getIntegerInstance().format(stats.encryptedCount));
        // A null message hides the view with GONE, so it takes no layout space.
        if (text != null) {
            this.messageText.setText(text);
            this.messageText.setVisibility(View.VISIBLE);
        }
        else {
            this.messageText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Loads and shows stats for one mode, with null meaning all modes. With connectionPhase 1 the
     * stats come from the per-mode map in settings; otherwise the panel is blanked and a request
     * goes out.
     */
    public final void selectGameMode(final GameMode gameMode) {
        if (this.mainActivity.gameClient.connectionPhase == 1) {
            // Use locally held stats, with the overall total taken from the account stats
            final CacheStats playerStats = (CacheStats)this.mainActivity.settings.statsByMode.get(gameMode);
            // Overwrites the totalBytes field on the object stored in statsByMode, so the map
            // entry keeps the account-wide total after this call.
            playerStats.totalBytes = ((CacheStats)this.mainActivity.settings.requestQueue.sequenceCounter).totalBytes;
            this.showStats(playerStats, null);
        }
        else {
            // Blanks the counters first so stale numbers from the previous mode are not shown
            // while the request is pending.
            this.showStats(new CacheStats(), null);
            // Replaces the "Level 1" line written by showStats with the loading text.
            this.progressText.setText(this.mainActivity.getString(R.string.loading) + "\n");
            // listMode 2 requests clan stats with pendingToken; any other mode requests player
            // stats for friendId. Both pass this fragment as the callback.
            if (this.mainActivity.listMode == 2) {
                this.mainActivity.onConnectionLost.requestClanStats(gameMode, this.mainActivity.pendingToken, this);
            }
            else {
                this.mainActivity.onConnectionLost.getPlayerStats(gameMode, this.mainActivity.friendId, this);
            }
        }
    }
    
    @Override
    public final void onClick(final View view) {
        // The back button only leaves the screen; it changes no highlight and loads nothing.
        if (view == this.backButton) {
            this.mainActivity.onBackPressed();
        }
        else {
            // Clears every mode highlight, then marks only the clicked view, so exactly one mode
            // button appears selected.
            for (final Button button : this.modeButtons) {
                button.setBackgroundResource(R.drawable.button_unselected);
            }
            if (view instanceof Button) {
                view.setBackgroundResource(R.drawable.button_selected);
            }
            // Maps each button to its GameMode; the all-modes button passes null.
            if (view == this.allModesButton) {
                this.selectGameMode(null);
            }
            else if (view == this.ctfButton) {
                this.selectGameMode(GameMode.CTF);
            }
            else if (view == this.dominationButton) {
                this.selectGameMode(GameMode.DOMINATION);
            }
            else if (view == this.ffaButton) {
                this.selectGameMode(GameMode.FFA);
            }
            else if (view == this.ffaClassicButton) {
                this.selectGameMode(GameMode.FFA_CLASSIC);
            }
            else if (view == this.ffaTimeButton) {
                this.selectGameMode(GameMode.FFA_TIME);
            }
            else if (view == this.teamsButton) {
                this.selectGameMode(GameMode.TEAMS);
            }
            else if (view == this.teamsTimeButton) {
                this.selectGameMode(GameMode.TEAMS_TIME);
            }
            else if (view == this.survivalButton) {
                this.selectGameMode(GameMode.SURVIVAL);
            }
            else if (view == this.soccerButton) {
                this.selectGameMode(GameMode.SOCCER);
            }
        }
    }
}
