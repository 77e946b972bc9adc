/*
 * Selection listener shared by three settings spinners, where the mode picks the GameSettings
 * field that a position writes: 0 sets difficulty, 1 sets game size, and any other mode sets the
 * duration.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.client.Color2;
import app.client.SizeClass;

public final class SpinnerListener implements AdapterView.OnItemSelectedListener
{
	public final int mode;

	public final SettingsFragment2 owner;

	public SpinnerListener(SettingsFragment2 dest, int mode) {
		this.mode = mode;
		owner = dest;
	}

	private void onNothingSelectedDifficulty(AdapterView parent) {}

	private void onNothingSelectedGameSize(AdapterView parent) {}

	private void onNothingSelectedDuration(AdapterView parent) {}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		SettingsFragment2 owner = this.owner;
		switch (mode) {

			case 0:
				owner.mainActivity.settings.difficulty = Color2.VALUES[position];
				return;
			case 1:
				// A size change also rebuilds the player-count spinner, because its maximum
				// depends on the size.
				owner.mainActivity.settings.gameSize = SizeClass.VALUES[position];
				owner.updateRoundSpinner();
				return;
			// Position 0 stores 60 seconds and position 4 stores 300.
			default:
				// one spinner entry per minute
				owner.mainActivity.settings.gameDuration = (short) ((position + 1) * 60);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {}
}
