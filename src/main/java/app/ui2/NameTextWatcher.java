/*
 * Copies the passwordInput text of a GameRoomFragment into settings.playerAlias after every edit.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import software.torrozo.orborous.application.MainActivity;

public final class NameTextWatcher implements TextWatcher {
    public final GameRoomFragment parent;

    public NameTextWatcher(GameRoomFragment parent) {
        this.parent = parent;
    }

    /**
     * Only the after-edit callback acts; this one and onTextChanged are required by TextWatcher
     * and stay empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        GameRoomFragment gameRoomFragment = this.parent;
        MainActivity mainActivity = gameRoomFragment.mainActivity;
        // Edits that arrive after the fragment has lost its activity are ignored, since there are
        // no settings to write.
        if (mainActivity == null) {
            return;
        }
        mainActivity.settings.playerAlias = gameRoomFragment.passwordInput.getText().toString();
    }
}
