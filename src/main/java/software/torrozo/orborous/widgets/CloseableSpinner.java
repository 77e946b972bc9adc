package software.torrozo.orborous.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that reports when its dropdown opens and when it closes again, also when it closes
 * without a choice.
 */
public class CloseableSpinner extends Spinner {
    /** Told when the dropdown opens and closes. */
    public interface SpinnerEventsListener {
        void onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed(Spinner spinner);
    }

    private SpinnerEventsListener listener;
    private boolean open;

    public CloseableSpinner(Context context) {
        super(context);
    }

    public CloseableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(SpinnerEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        open = true;
        if (listener != null)
            listener.onSpinnerOpened(this);
        return super.performClick();
    }

    /** The window gets the focus back when the dropdown closes. */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (open && hasWindowFocus) {
            open = false;
            if (listener != null)
                listener.onSpinnerClosed(this);
        }
    }
}
