/*
 * Handles selections on CreateGameFragment2's setup spinners; the action code picks which setting
 * in mainActivity.settings a selection writes, and codes 0 and 2 also rebuild the player-count
 * spinners, because their caps depend on mode and size.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import ads.DisplayUtils;
import app.client.Color2;
import app.client.SizeClass;
import software.torrozo.orborous.application.MainActivity;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int action;
    public final CreateGameFragment2 parent;

    public SpinnerSelectionListener(CreateGameFragment2 parent, int i) {
        this.action = i;
        this.parent = parent;
    }

    private final void clearModeSelection(AdapterView view) {}

    private final void clearDifficultySelection(AdapterView view) {}

    private final void clearSizeSelection(AdapterView view) {}

    private final void clearDurationSelection(AdapterView view) {}

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every branch returns early when the fragment has no activity.
        switch (this.action) {
            case 0:
                CreateGameFragment2 createGameFragment2 = this.parent;
                MainActivity mainActivity = createGameFragment2.mainActivity;
                if (mainActivity == null) {
                    return;
                }
                // The mode is looked up from the row id, which for an ArrayAdapter equals the
                // position.
                mainActivity.settings.gameMode = DisplayUtils.toGameMode(id);
                createGameFragment2.refreshSpinners();
                return;
            case 1:
                MainActivity mainActivity2 = this.parent.mainActivity;
                if (mainActivity2 == null) {
                    return;
                }
                // Difficulty and size are read by position, so spinner order must match the order
                // of Color2.VALUES and SizeClass.VALUES.
                mainActivity2.settings.difficulty = Color2.VALUES[position];
                return;
            case 2:
                CreateGameFragment2 createGameFragment23 = this.parent;
                MainActivity mainActivity3 = createGameFragment23.mainActivity;
                if (mainActivity3 == null) {
                    return;
                }
                mainActivity3.settings.gameSize = SizeClass.VALUES[position];
                createGameFragment23.refreshSpinners();
                return;
            default:
                CreateGameFragment2 createGameFragment24 = this.parent;
                MainActivity mainActivity4 = createGameFragment24.mainActivity;
                if (mainActivity4 == null) {
                    return;
                }
                // Any code other than 0 to 2 sets the duration: position p gives 60 * (p + 1)
                // seconds, so position 2 stores 180, the index onViewCreated derives for 180.
                mainActivity4.settings.gameDuration = (short) (60 * (position + 1));
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapter) {
    }
}
