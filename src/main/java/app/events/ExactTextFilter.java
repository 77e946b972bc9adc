/*
 * Matches a fixed text against spans of a character sequence and exposes that text through
 * TextSource. The text comes from query parameters, a remote listener or the caller, and mode
 * records which constructor ran; only mode 2 changes toString.
 */
package app.events;

import app.network.QueryParams;

import app.remote.SkinImageListener;

import app.util.ErrorLogger;

import app.text.TextSource;

import app.binding.ArgumentBinder;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.emoji2.text.o_2;
import androidx.emoji2.text.v_2;

public final class ExactTextFilter implements o_2, TextSource {
    public final int mode;
    public final String text;

    public ExactTextFilter(QueryParams params) {
        this.mode = 1;
        this.text = params.text;
    }

    @Override
    public final boolean e(CharSequence charSequence, int start, int end, v_2 target) {
        // When text is null, as after a failed remote read, no span ever matches and e keeps
        // returning true.
        if (TextUtils.equals(charSequence.subSequence(start, end), this.text)) {
            // Keep the two low bits, set the 4 flag and stop once the text matches.
            target.c = (target.c & 3) | 4;
            return false;
        }
        // A non-match leaves target untouched so the caller can go on.
        return true;
    }

    @Override
    public final String getText() {
        return this.text;
    }

    @Override
    public final void init(ArgumentBinder binder) {
    }

    @Override
    public final Object c() {
        return this;
    }

    @Override
    public final String toString() {
        // Mode 2, set by the remote-listener constructor, prints the bare text; mode 1 and any
        // other value fall back to the identity string.
        switch (this.mode) {
            case 2:
                return this.text;
            default:
                return super.toString();
        }
    }

    public ExactTextFilter(String str, int mode) {
        this.mode = mode;
        this.text = str;
    }

    public ExactTextFilter(SkinImageListener skinImageListener) {
        this.mode = 2;
        String str = null;
        try {
            str = skinImageListener.getText();
        } catch (RemoteException e) {
            // The failure is only logged; text stays null and the object is still built.
            ErrorLogger.e("", e);
        }
        this.text = str;
    }
}
