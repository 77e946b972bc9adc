/*
 * Click handler for an AboutFragment whose kind picks the action: kind 0 goes back, and any other
 * kind opens the privacy policy page through an external viewer.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.logging.Level;

import logging.AppLogger;

public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final AboutFragment fragment;

    public NavigationClickListener(AboutFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AboutFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                // Both branches do nothing once the fragment is detached and mainActivity is null.
                if (fragment.mainActivity != null) {
                    fragment.mainActivity.onBackPressed();
                }
                break;
            }
            default: {
                if (fragment.mainActivity != null) {
                    try {
                        Intent privacyIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.game-maker.example/Home/PrivacyPolicy"));
                        fragment.startActivity(privacyIntent);
                    } catch (ActivityNotFoundException e) {
                        AppLogger.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
                break;
            }
        }
    }
}
