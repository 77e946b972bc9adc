/*
 * Settings screen that copies the stored values in mainActivity.settings into its check boxes,
 * seek bars and spinners, then writes each change straight back. Check boxes are handled here in
 * onCheckedChanged. Spinners and seek bars pass their changes to SettingsItemSelectedListener and
 * SettingsSeekBarListener, each with a numeric kind that selects the setting. The reset button
 * restores defaults by setting the widgets, which fires those same listeners, and it also writes
 * the stick and button values directly. Views must be bound in onCreateView before onViewCreated
 * wires them.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.LinkedList;

import controls.GameController;
import controls.Colors;
import controls.ControlSide;
import ads.BackgroundStyle;
import ads.ServerResponseHandler;
import software.torrozo.orborous.R;

public class SettingsFragment extends ActivityFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so it reflects whichever instance most recently resumed or paused.
     */
    public static boolean resumed = false;

    public CheckBox soundCheck;

    public CheckBox chatCheck;

    public SeekBar zoomBar;

    public SeekBar speedBar;

    public SeekBar sizeBar;

    public SeekBar scaleBar;

    public SeekBar detailBar;

    public Spinner boardStyleSpinner;

    public Spinner pieceStyleSpinner;

    public Spinner backgroundSpinner;

    public Spinner spaceSpinner;

    public Spinner sideSpinner;

    public ImageButton backButton;

    public ImageButton themeButton;

    public CheckBox musicCheck;

    public CheckBox fullscreenCheck;

    public CheckBox animationCheck;

    public CheckBox gridCheck;

    public CheckBox labelCheck;

    public CheckBox hintCheck;

    public CheckBox trailCheck;

    public ImageButton resetButton;

    public ImageButton pickerButton;

    public Spinner pickerSpinner;

    /**
     * Picker position p (p of 1 or more) selects entry p - 1. Codes with an underscore carry both
     * a language and a country, e.g. "pt_BR".
     */
    public final String[] languages = new String[]{"en", "ar", "bg", "bs", "ca", "cs", "da", "de", "es", "et", "fi", "fr", "hi", "hr", "hu", "in", "it", "ja", "ko", "lt", "lv", "mk", "nl", "no", "pl", "pt_BR", "pt_PT", "ro", "ru", "sk", "sq", "sr", "sv", "tr", "uk", "vi", "zh_CN", "zh_TW"};

    @Override
    public final void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        resumed = true;

        // The ad manager is initialized here only if it has not been initialized yet.
        if (!mainActivity.adManager.initialized)
            mainActivity.adManager.initialize2(mainActivity, false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);
        zoomBar = view.findViewById(R.id.settings_zoom);
        scaleBar = view.findViewById(R.id.settings_scale);
        speedBar = view.findViewById(R.id.settings_speed);
        sizeBar = view.findViewById(R.id.settings_size);
        detailBar = view.findViewById(R.id.settings_detail);
        boardStyleSpinner = view.findViewById(R.id.settings_board_style);
        pieceStyleSpinner = view.findViewById(R.id.settings_piece_style);
        backgroundSpinner = view.findViewById(R.id.settings_background);
        sideSpinner = view.findViewById(R.id.settings_side);
        spaceSpinner = view.findViewById(R.id.settings_space);
        themeButton = view.findViewById(R.id.settings_theme);
        backButton = view.findViewById(R.id.settings_back);
        LinearLayout layout = view.findViewById(R.id.settings_content);
        resetButton = view.findViewById(R.id.settings_reset);
        soundCheck = view.findViewById(R.id.settings_notifications);
        chatCheck = view.findViewById(R.id.settings_content_awareness);
        musicCheck = view.findViewById(R.id.settings_music);
        fullscreenCheck = view.findViewById(R.id.settings_fullscreen);
        animationCheck = view.findViewById(R.id.settings_animation);
        labelCheck = view.findViewById(R.id.settings_labels);
        hintCheck = view.findViewById(R.id.settings_control_hints);
        gridCheck = view.findViewById(R.id.settings_grid);
        trailCheck = view.findViewById(R.id.settings_trail);
        pickerButton = view.findViewById(R.id.settings_picker_button);
        pickerSpinner = view.findViewById(R.id.settings_picker);

        // No listener is attached to the picker yet, so this selection change cannot trigger a
        // language switch.
        this.pickerSpinner.setSelection(-1);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        updateThemeIcon();
        backButton.setOnClickListener(this);
        pickerButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        backButton.bringToFront();

        ArrayList<String> items = new ArrayList<>();
        int i;
        // Each spinner's adapter is rebuilt from the items it already holds, only to change the
        // row layout. Entry order must match the enum ordinal used for that spinner's selection.
        for (i = 0; i < boardStyleSpinner.getAdapter().getCount(); i++)
            items.add((String) boardStyleSpinner.getAdapter().getItem(i));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.player_line, items);
        boardStyleSpinner.setAdapter(adapter);
        // The selection comes from the stored enum's ordinal, and the listener is attached only
        // after the selection is set.
        boardStyleSpinner.setSelection(mainActivity.settings.controlMode.ordinal());
        boardStyleSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this, 1));

        items = new ArrayList<>();
        for (i = 0; i < pieceStyleSpinner.getAdapter().getCount(); i++) {
            items.add((String) pieceStyleSpinner.getAdapter().getItem(i));
        }
        adapter = new ArrayAdapter<>(mainActivity, R.layout.player_line, items);
        pieceStyleSpinner.setAdapter(adapter);
        pieceStyleSpinner.setSelection(mainActivity.settings.speedControlMode.ordinal());
        pieceStyleSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this, 2));

        items = new ArrayList<>();
        for (i = 0; i < backgroundSpinner.getAdapter().getCount(); i++) {
            items.add((String) backgroundSpinner.getAdapter().getItem(i));
        }
        adapter = new ArrayAdapter<>(mainActivity, R.layout.player_line, items);
        backgroundSpinner.setAdapter(adapter);
        backgroundSpinner.setSelection(mainActivity.settings.viewMode.ordinal());
        backgroundSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this, 3));

        items = new ArrayList<>();
        for (i = 0; i < sideSpinner.getAdapter().getCount(); i++) {
            items.add((String) sideSpinner.getAdapter().getItem(i));
        }
        adapter = new ArrayAdapter<>(mainActivity, R.layout.player_line, items);
        sideSpinner.setAdapter(adapter);
        sideSpinner.setSelection(mainActivity.settings.buttonMode.ordinal());
        sideSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this, 4));

        items = new ArrayList<>();
        for (i = 0; i < spaceSpinner.getAdapter().getCount(); i++) {
            items.add((String) spaceSpinner.getAdapter().getItem(i));
        }
        adapter = new ArrayAdapter<>(mainActivity, R.layout.player_line, items);
        spaceSpinner.setAdapter(adapter);
        spaceSpinner.setSelection(mainActivity.settings.theme.ordinal());
        spaceSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this, 5));

        // Zoom runs opposite to stickSize: with a max of 100 and a stickSize of 30, progress is
        // 70.
        zoomBar.setProgress(zoomBar.getMax() - mainActivity.settings.stickSize);
        zoomBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 1));
        speedBar.setProgress(mainActivity.settings.stickMargin);
        speedBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 2));
        sizeBar.setProgress(mainActivity.settings.buttonMargin);
        sizeBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 3));
        detailBar.setProgress(mainActivity.settings.buttonSize);
        detailBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 4));
        // Opacity 0.0 to 1.0 becomes a percentage minus 10: 0.75 gives 65 and 1.0 gives 90.
        scaleBar.setProgress((int) (mainActivity.settings.controlOpacity * 100f - 10f));
        scaleBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this, 0));
        // Each check box here is paired with the settings field it shows, and onCheckedChanged
        // must write back that same field for that box.
        soundCheck.setChecked(mainActivity.settings.specialEffectsEnabled);
        soundCheck.setOnCheckedChangeListener(this);
        chatCheck.setChecked(mainActivity.settings.downloadSkins);
        chatCheck.setOnCheckedChangeListener(this);
        musicCheck.setChecked(mainActivity.settings.inGameChatEnabled);
        musicCheck.setOnCheckedChangeListener(this);
        fullscreenCheck.setChecked(mainActivity.settings.bordersEnabled);
        fullscreenCheck.setOnCheckedChangeListener(this);
        animationCheck.setChecked(mainActivity.settings.delayDisconnect);
        animationCheck.setOnCheckedChangeListener(this);
        gridCheck.setChecked(mainActivity.settings.showClanNames);
        gridCheck.setOnCheckedChangeListener(this);
        labelCheck.setChecked(mainActivity.settings.showLevels);
        labelCheck.setOnCheckedChangeListener(this);
        hintCheck.setChecked(mainActivity.settings.colorBlind);
        hintCheck.setOnCheckedChangeListener(this);
        trailCheck.setChecked(mainActivity.settings.challengesEnabled);
        trailCheck.setOnCheckedChangeListener(this);
    }

    public final void updateThemeIcon() {
        // Shows the volume icon when soundEnabled is true and the muted icon otherwise.
        themeButton.setImageResource(mainActivity.settings.soundEnabled ?
                R.drawable.icon_vector_volume :
                R.drawable.icon_vector_volume_0);
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Every box writes its new value back at once, matched by identity, using the same pairing
        // as onViewCreated.
        if (button == fullscreenCheck) {
            mainActivity.settings.bordersEnabled = isChecked;
        } else if (button == animationCheck) {
            mainActivity.settings.delayDisconnect = isChecked;
        } else if (button == gridCheck) {
            mainActivity.settings.showClanNames = isChecked;
        } else if (button == labelCheck) {
            mainActivity.settings.showLevels = isChecked;
        } else if (button == hintCheck) {
            mainActivity.settings.colorBlind = isChecked;
        } else if (button == soundCheck) {
            mainActivity.settings.specialEffectsEnabled = isChecked;
        } else if (button == chatCheck) {
            mainActivity.settings.downloadSkins = isChecked;
            // Turning downloadSkins off empties the list held as responseHandler.target. It locks
            // on that list so other code synchronizing on it never sees a partial clear. The
            // target must be a LinkedList or the cast throws.
            if (!isChecked) {
                ServerResponseHandler serverHandler = mainActivity.responseHandler;
                synchronized ((LinkedList) serverHandler.target) {
                    ((LinkedList) serverHandler.target).clear();
                }
            }
        } else if (button == trailCheck) {
            mainActivity.settings.challengesEnabled = isChecked;
        } else if (button == musicCheck) {
            mainActivity.settings.inGameChatEnabled = isChecked;
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == backButton) {
            mainActivity.onBackPressed();
        }

        if (view == pickerButton) {
            // The listener is attached on the first press only, so no selection before that can
            // change the language, and later presses reuse the same listener.
            if (pickerSpinner.getOnItemSelectedListener() == null) {
                pickerSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this, 0));
            }
            // Opens the language dropdown from code rather than from a tap on the spinner.
            pickerSpinner.performClick();
        }

        if (view == resetButton) {
            // setChecked notifies onCheckedChanged only when the state actually changes, and that
            // callback is what writes these defaults into settings.
            soundCheck.setChecked(true);
            chatCheck.setChecked(true);
            musicCheck.setChecked(true);
            fullscreenCheck.setChecked(false);
            animationCheck.setChecked(true);
            gridCheck.setChecked(true);
            labelCheck.setChecked(true);
            hintCheck.setChecked(false);
            trailCheck.setChecked(true);
            // These selections reach settings through each spinner's SettingsItemSelectedListener.
            boardStyleSpinner.setSelection(Colors.NORMAL.ordinal());
            sideSpinner.setSelection(ControlSide.LEFT.ordinal());
            spaceSpinner.setSelection(BackgroundStyle.SPACE_DARK.ordinal());
            zoomBar.setProgress(50);
            detailBar.setProgress(50);
            speedBar.setProgress(40);
            sizeBar.setProgress(20);
            scaleBar.setProgress(scaleBar.getMax());
            // Written directly as well, so the stored stick and button values are exact whatever
            // the seek bar listeners do with the progress values above.
            mainActivity.settings.stickSize = 50;
            mainActivity.settings.stickMargin = 40;
            mainActivity.settings.buttonSize = 50;
            mainActivity.settings.buttonMargin = 20;
            mainActivity.settings.soundEnabled = true;
            updateThemeIcon();

            GameController arrowController = mainActivity.gameController;
            // The controller may not exist yet; when it does, it receives the new stick values and
            // refreshes.
            if (arrowController != null) {
                arrowController.setStickSize(mainActivity.settings.stickSize);
                arrowController.setStickMargin(mainActivity.settings.stickMargin);
                arrowController.update();
            }
        }

        if (view == themeButton) {
            // The button toggles soundEnabled, and updateThemeIcon swaps the icon to match.
            mainActivity.settings.soundEnabled = !mainActivity.settings.soundEnabled;
            updateThemeIcon();
        }
    }
}
