/*
 * Handles selection on the settings spinners; kind selects which setting the chosen entry writes
 * into mainActivity.settings. Kind 0 sets the language, 1 controlMode, 2 speedControlMode, 3
 * viewMode, 4 buttonMode, and any other kind sets theme. Kinds 1, 2 and 4 also refresh the game
 * controller, and kind 4 refreshes the activity layout as well.
 */
package app.ui2;

import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

import app.client.InputMode;
import controls.Colors;
import controls.ControlSide;
import ads.BackgroundStyle;
import software.torrozo.orborous.application.MainActivity;

public final class SettingsItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsItemSelectedListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 0: {
                SettingsFragment fragment = this.fragment;
                // Position 0 is the spinner's header entry, not a language.
                if (position != 0) {
                    // E.g. position 1 selects "en" and position 26 selects "pt_BR".
                    String languageCode = fragment.languages[position - 1];
                    final Locale localeToUse;
                    // "pt_BR" splits into language "pt" and country "BR"; a plain code stores a
                    // null country.
                    if (languageCode.contains("_")) {
                        String[] parts = languageCode.split("_");
                        localeToUse = new Locale(parts[0], parts[1]);
                        fragment.mainActivity.settings.desiredLocaleLanguage = parts[0];
                        fragment.mainActivity.settings.desiredLocaleCountry = parts[1];
                    } else {
                        localeToUse = new Locale(fragment.languages[position - 1]);
                        fragment.mainActivity.settings.desiredLocaleLanguage = fragment.languages[position - 1];
                        fragment.mainActivity.settings.desiredLocaleCountry = null;
                    }
                    // Sets the JVM default locale and pushes it into the application resources, so
                    // later string lookups use the new language.
                    Locale.setDefault(localeToUse);
                    Configuration configuration = new Configuration();
                    configuration.locale = localeToUse;
                    fragment.mainActivity.getApplicationContext().getResources().updateConfiguration(configuration, null);
                }
                break;
            }
            case 1: {
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    // An ArrayAdapter reports each row's position as its id, so id indexes the
                    // enum array the same way position would.
                    activity.settings.controlMode = Colors.ALL[(int) id];
                    activity.gameController.update();
                }
                break;
            }
            case 2: {
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    activity.settings.speedControlMode = InputMode.ALL_MODES[(int) id];
                    activity.gameController.update();
                }
                break;
            }
            case 3: {
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    activity.settings.viewMode = game.ViewMode.ALL[(int) id];
                }
                break;
            }
            case 4: {
                SettingsFragment fragment = this.fragment;
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    activity.settings.buttonMode = ControlSide.ALL[(int) id];
                    activity.gameController.update();
                    fragment.mainActivity.updateLayout();
                }
                break;
            }
            default: {
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    // Uses position directly; for these adapters it equals id.
                    activity.settings.theme = BackgroundStyle.ALL[position];
                }
                break;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
