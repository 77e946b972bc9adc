/*
 * Applies seek bar changes to the activity's stored control settings, or, for mode codes above 4,
 * to an AvatarFragment's zoom. Modes 0 to 4 cast the owner to SettingsFragment, while the default
 * branch in onProgressChanged casts it to AvatarFragment, so the mode passed in has to match the
 * owner's type. Both progress changes and touch release apply the value: it is written to settings
 * and, for stick and button values, pushed to the game controller.
 */
package app.ui2;

import android.widget.SeekBar;

import ads.SkinStatus;
import controls.GameController;
import software.torrozo.orborous.application.MainActivity;

public final class SettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	public final int mode;
	public final ActivityFragment owner;

	public SettingsSeekBarListener(ActivityFragment owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	/**
	 * Stick size is inverted: progress 20 on a bar with max 100 stores 80, so moving the thumb
	 * right makes the stick smaller.
	 */
	private final void onBarA(SeekBar seekBar) {
		if (((SettingsFragment) this.owner).mainActivity != null) {
			((SettingsFragment) this.owner).mainActivity.settings.stickSize = seekBar.getMax() - seekBar.getProgress();
			((SettingsFragment) this.owner).mainActivity.gameController.setStickSize(((SettingsFragment) this.owner).mainActivity.settings.stickSize);
		}
	}

	private final void onBarB(SeekBar seekBar) {
		if (((SettingsFragment) this.owner).mainActivity != null) {
			((SettingsFragment) this.owner).mainActivity.settings.stickMargin = seekBar.getProgress();
			((SettingsFragment) this.owner).mainActivity.gameController.setStickMargin(((SettingsFragment) this.owner).mainActivity.settings.stickMargin);
		}
	}

	/**
	 * Button size and button margin only update settings and then ask the controller to lay its
	 * buttons out again.
	 */
	private final void onBarC(SeekBar seekBar) {
		if (((SettingsFragment) this.owner).mainActivity != null) {
			((SettingsFragment) this.owner).mainActivity.settings.buttonSize = seekBar.getProgress();
			((SettingsFragment) this.owner).mainActivity.gameController.layoutButtons();
		}
	}

	private final void onBarD(SeekBar seekBar) {
		if (((SettingsFragment) this.owner).mainActivity != null) {
			((SettingsFragment) this.owner).mainActivity.settings.buttonMargin = seekBar.getProgress();
			((SettingsFragment) this.owner).mainActivity.gameController.layoutButtons();
		}
	}

	/**
	 * Opacity is (progress + 10) / 100, so progress 0 gives 0.1 and progress 90 gives 1.0.
	 */
	private final void onBarE(SeekBar seekBar) {
		if (((SettingsFragment) this.owner).mainActivity != null) {
			((SettingsFragment) this.owner).mainActivity.settings.controlOpacity = (seekBar.getProgress() + 10.0f) / 100.0f;
		}
	}

	private final void onBarF(SeekBar seekBar) {

	}

	private final void onBarG(SeekBar seekBar) {

	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (this.mode) {
			case 0:
				this.onBarE(seekBar);
				break;
			case 1:
				this.onBarA(seekBar);
				break;
			case 2:
				this.onBarB(seekBar);
				break;
			case 3:
				this.onBarD(seekBar);
				break;
			case 4:
				this.onBarC(seekBar);
				break;
			default:
				// zoomScale is 1 + 3 × progress / 100, so progress 50 gives 2.5. The first change
				// also marks the source as changed and resets the avatar status to UNUSED; later
				// changes skip that step because sourceChanged is already true.
				AvatarFragment af = (AvatarFragment) owner;
				af.zoomScale = 1.0f + (progress * 3) / 100.0f;
				af.updatePreviewTransform();
				if (!af.sourceChanged) {
					af.sourceChanged = true;
					af.avatarStatus = SkinStatus.UNUSED;
					af.updateStatusText();
				}
				break;
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		switch (this.mode) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			case 6:
				break;
			default:
				break;
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		switch (this.mode) {
			case 0:
				this.onBarE(seekBar);
				break;
			case 1:
				this.onBarA(seekBar);
				break;
			// On release, the stick margin is stored and pushed to the game controller only when a
			// controller exists.
			case 2: {
				SettingsFragment fragment = (SettingsFragment) this.owner;
				if (fragment.mainActivity != null) {
					fragment.mainActivity.settings.stickMargin = seekBar.getProgress();
					MainActivity activity = fragment.mainActivity;
					GameController controller = activity.gameController;
					if (controller != null)
						controller.setStickMargin(activity.settings.stickMargin);
				}
				break;
			}
			case 3:
				this.onBarD(seekBar);
				break;
			case 4:
				this.onBarC(seekBar);
				break;
			case 5:
				this.onBarF(seekBar);
				break;
			case 6:
				this.onBarG(seekBar);
				break;
			default:
				break;
		}
	}

}
