/*
 * Reacts to the auto-queue checkbox. Checking it zeroes the token count and redraws at once, while
 * unchecking it locks the box and refetches arena status from the server.
 */
package app.ui2;

import android.widget.CompoundButton;

public final class ArenaToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ArenaFragment owner;

    public ArenaToggleListener(ArenaFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        ArenaFragment fragment = this.owner;
        if (checked) {
            fragment.tokenCount = 0;
            fragment.refreshOnUiThread();
        } else {
            fragment.enableCheck.setEnabled(false);
            fragment.fetchArenaStatus();
        }
    }
}
