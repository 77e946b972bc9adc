/*
 * Turns a touch on a TextView into a character offset and flips that offset's entry in the
 * fragment's selectedFlags, then asks the fragment to redraw. Only ACTION_DOWN while fragment.busy
 * is set is handled; other events return false.
 */
package app.touch;

import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.ui2.PatternEditorFragment;

/**
 * Kind 1: a tap on PatternEditorFragment's name text toggles the selection of the letter under
 * the finger, and the editor redraws its highlights.
 */
public final class AdTouchListener implements View.OnTouchListener {
    public final PatternEditorFragment fragment;
    public final int kind;

    public AdTouchListener(PatternEditorFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || !fragment.busy)
            return false;
        TextView text = (TextView) view;
        Layout layout = text.getLayout();
        if (layout == null)
            return false;
        // Touch coordinates include the view's padding, so it is subtracted before asking the
        // layout for the line and then the nearest character offset.
        int line = layout.getLineForVertical((int) event.getY() - text.getTotalPaddingTop());
        int index = layout.getOffsetForHorizontal(line, event.getX() - text.getTotalPaddingLeft());
        // The offset must lie inside both the text and the flag array; a tap outside either is
        // still consumed.
        if (index >= 0 && index < text.length() && index < fragment.selectedFlags.length) {
            fragment.selectedFlags[index] = !fragment.selectedFlags[index];
            fragment.refreshOnUiThread();
        }
        return true;
    }
}
