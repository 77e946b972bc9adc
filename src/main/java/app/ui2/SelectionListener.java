/*
 * Dispatches spinner selections for several unrelated owners, chosen by mode. Mode 0 sets an
 * ArenaFragment's arena mode, modes 1 and 2 save and load name presets for a DialogClickListener's
 * owner, and mode 3 changes the spectated target on MainActivity. Mode 4 sets a
 * PrivateGameFragment's game mode, and any other value unhides a ListPopup's list selection. The
 * owner is cast per mode, so the mode and the owner's type must agree.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

import ads.DisplayUtils;
import ads.GameSettings;
import software.torrozo.orborous.application.MainActivity;

public final class SelectionListener implements AdapterView.OnItemSelectedListener {
    public final Object owner;

    public final int mode;

    public SelectionListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (this.mode) {
            case 0: {
                ArenaFragment fragment = (ArenaFragment) this.owner;
                // Position 0 maps to ordinal 1, matching ArenaFragment's setSelection(ordinal -
                // 1).
                fragment.mainActivity.settings.arenaMode = arena.ArenaMode.VALUES[position + 1];

                // The first callback only clears the flag, and later ones refetch status for the
                // new mode.
                if (!fragment.suppressSelection) {
                    fragment.fetchArenaStatus();
                } else {
                    fragment.suppressSelection = false;
                }
                return;
            }
            case 1: {
                // Position 0 is not a preset, so position 3 writes slot 2.
                if (position != 0) {
                    DialogClickListener dialog = (DialogClickListener) this.owner;
                    GameSettings settings = dialog.owner.mainActivity.settings;
                    int slot = position - 1;
                    String text = dialog.owner.sourceText;
                    byte[] source = dialog.owner.sourceBytes;

                    settings.namePresets[slot] = text;
                    // A copy is stored, so later edits to the source bytes leave the preset
                    // unchanged.
                    settings.nameColorPresets[slot] = Arrays.copyOf(source, source.length);
                }
                return;
            }
            case 2: {
                if (position != 0) {
                    DialogClickListener dialog = (DialogClickListener) this.owner;
                    GameSettings settings = dialog.owner.mainActivity.settings;
                    int slot = position - 1;
                    byte[] source = dialog.owner.sourceBytes;
                    byte[] preset = settings.nameColorPresets[slot];

                    // Copies into the existing source array in place, up to the shorter length. A
                    // 10-byte source with an 8-byte preset keeps its last 2 bytes.
                    System.arraycopy(preset, 0, source, 0, Math.min(source.length, preset.length));

                    String presetText = settings.namePresets[slot];
                    // Text and alias are replaced only when PatternEditorFragment.mode is 1;
                    // otherwise only the bytes change.
                    if (app.ui2.PatternEditorFragment.mode == 1) {
                        dialog.owner.sourceText = presetText;
                        dialog.owner.mainActivity.settings.playerAlias = presetText;
                    }

                    dialog.owner.refreshOnUiThread();
                }
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.owner;
                try {
                    // Any failure reading, casting or unboxing the item at this position sends -1
                    // instead.
                    activity.gameClient.sendSpectateChange((Integer) activity.spinnerItems.get(position));
                } catch (Exception e) {
                    activity.gameClient.sendSpectateChange(-1);
                }
                return;
            }
            case 4: {
                PrivateGameFragment fragment = (PrivateGameFragment) this.owner;
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    // The game mode comes from the row id, not the position.
                    activity.settings.gameMode = DisplayUtils.toGameMode(id);
                    fragment.refreshSizeSpinner();
                }
                return;
            }
            default: {
                // -1 is AdapterView.INVALID_POSITION, so only a real selection unhides the list
                // selection.
                if (position != -1) {
                    popup.PopupListView listView = ((popup.ListPopup) this.owner).listView;
                    if (listView != null) {
                        listView.setListSelectionHidden(false);
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

    private final void onSelectionDefault(AdapterView adapterView) {
    }

    private final void onSelectionPending(AdapterView adapterView) {
    }

    private final void onSelectionCleared(AdapterView adapterView) {
    }

    private final void onSelectionQueued(AdapterView adapterView) {
    }

    private final void onSelectionIdle(AdapterView adapterView) {
    }

    private final void onSelectionSettled(AdapterView adapterView) {
    }
}
