package app.ui2;

import android.view.View;
import android.widget.TextView;

import lobby.GameStatus;
import uimode.ClanWarState;

/**
 * A lobby's clan-war game info on the UI thread: on the clan-war tab (LobbyFragment mode 5,
 * LobbyFragment2 tab CLAN_WAR) the status line shows the game state, the active and total players
 * and the time played of the limit.
 */
public final class ProgressUpdateTask implements Runnable {
    public final ActivityFragment fragment;
    public final int activePlayers;
    public final GameStatus status;
    public final int totalPlayers;
    public final int timeLimitSeconds;
    public final int timeSpentSeconds;

    public ProgressUpdateTask(ActivityFragment fragment, int activePlayers, GameStatus status, int totalPlayers, int timeLimitSeconds, int timeSpentSeconds) {
        this.fragment = fragment;
        this.activePlayers = activePlayers;
        this.status = status;
        this.totalPlayers = totalPlayers;
        this.timeLimitSeconds = timeLimitSeconds;
        this.timeSpentSeconds = timeSpentSeconds;
    }

    @Override
    public void run() {
        if (fragment.mainActivity == null)
            return;
        TextView statusText;
        if (fragment instanceof LobbyFragment2) {
            if (fragment.mainActivity.privacyMode != ClanWarState.CLAN_WAR)
                return;
            statusText = ((LobbyFragment2) fragment).statusText;
        } else {
            if (LobbyFragment.currentMode != 5)
                return;
            statusText = ((LobbyFragment) fragment).statusText;
        }
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(status + " " + activePlayers + "/" + totalPlayers + " " + timeSpentSeconds + "/" + timeLimitSeconds + " s");
    }
}
