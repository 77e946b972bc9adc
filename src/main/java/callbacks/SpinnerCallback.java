package callbacks;

import android.view.View;
import android.widget.Spinner;

import app.ui2.ChatFragment;
import software.torrozo.orborous.widgets.CloseableSpinner;

/**
 * Events of a chat row's action menu: a menu closed without a choice is hidden again, as
 * onNothingSelected does.
 */
public final class SpinnerCallback implements CloseableSpinner.SpinnerEventsListener {
    public final ChatFragment owner;
    public final int kind;

    public SpinnerCallback(ChatFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onSpinnerOpened(Spinner spinner) {
    }

    @Override
    public void onSpinnerClosed(Spinner spinner) {
        owner.actionSpinner.setVisibility(View.GONE);
    }
}
