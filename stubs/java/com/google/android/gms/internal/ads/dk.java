// Stand-in for the two library helpers the code names dk: Play Billing's ProductDetailsParams.Builder (q = product details, r = offer token), and emoji2's EmojiEditTextHelper (built from an EditText; r = its text watcher).
package com.google.android.gms.internal.ads;

import android.widget.EditText;

import emoji.ItemDialogListener;

public final class dk {
    public Object q;
    public Object r;

    public dk(int kind) {
    }

    public dk(EditText editText) {
        this.q = editText;
        this.r = new ItemDialogListener(editText);
    }
}
