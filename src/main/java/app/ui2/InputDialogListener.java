/*
 * Handles button clicks for two kinds of account-screen input dialogs, chosen by the action code
 * fixed at construction. Action 0 parses the field as a number and adds that friend. Any other
 * code trims the text, writes the trimmed value back, checks it with TextUtils2.isTranslatable,
 * and either flags it as an invalid username or passes it to setAccountName. Both branches do
 * nothing without a main activity and log, instead of rethrowing, any exception.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.logging.Level;

import app.client.TextUtils2;
import logging.AppLogger;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class InputDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AccountFragment owner;
    public final EditText input;
    
    public InputDialogListener(final AccountFragment owner, final EditText input, final int action) {
        this.action = action;
        this.owner = owner;
        this.input = input;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.action) {
            case 0: {
                final MainActivity mainActivity = this.owner.mainActivity;
                if (mainActivity != null) {
                    try {
                        // Empty or non-numeric text makes Integer.valueOf throw; the catch only
                        // logs it and no friend is added.
                        mainActivity.onConnectionLost.addFriend(Integer.valueOf(this.input.getText().toString()));
                    }
                    catch (Exception ex) {
                        AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                    return;
                }
                return;
            }
            default: {
                final AccountFragment owner = this.owner;
                if (owner.mainActivity == null) {
                    return;
                }
                try {
                    final EditText editText = this.input;
                    // Clears any earlier error so a name that now passes does not keep a stale
                    // message.
                    editText.setError(null);
                    // The trimmed text is written back so the field shows exactly what is checked,
                    // and the next line reads it back from the field.
                    editText.setText(TextUtils2.trim(editText.getText().toString()));
                    final String string = editText.getText().toString();
                    if (!TextUtils2.isTranslatable(string)) {
                        // Duration 0 is Toast.LENGTH_SHORT; the error is also set on the field so
                        // it stays visible after the toast fades.
                        Toast.makeText(owner.mainActivity, owner.getString(R.string.invalid_username), 0).show();
                        editText.setError(owner.getString(R.string.invalid_username));
                    }
                    else {
                        owner.mainActivity.setAccountName(string);
                    }
                    return;
                }
                catch (Exception ex2) {
                    AppLogger.log(Level.SEVERE, ex2.getMessage(), ex2);
                    return;
                }
            }
        }
    }
}
