// Stand-in for emoji2's EmojiTextWatcher (renamed emoji.ItemDialogListener): enabled, initCallback, editText; processOnEnable does nothing here.
package emoji;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ItemDialogListener implements TextWatcher {
    public final EditText editText;
    public boolean enabled = true;
    public EmojiInitCallback initCallback;

    public ItemDialogListener(EditText editText) {
        this.editText = editText;
    }

    public static void processOnEnable(EditText editText, int loadState) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Leaves the text unchanged, unlike emoji2's EmojiTextWatcher, which, when enabled, puts emoji
     * spans into the changed range.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
