package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.ui2.AvatarFragment;
import app.ui2.LobbyFragment2;

/**
 * The game's UI-thread runnable that the original build merged into this package. kind picks the
 * job: 25 shows a downloaded profile picture in the avatar editor, 26 reports a failed download,
 * 27 shows a room status text, 28 shows a new page of group lobbies.
 */
public final class Cy implements Runnable {
    public final Object target;
    public final Object arg;
    public final int kind;
    public final boolean flag;

    public Cy(Object target, Object arg, int kind, boolean flag) {
        this.target = target;
        this.arg = arg;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 25: {
                AvatarFragment fragment = (AvatarFragment) target;
                // A null bitmap (a failed download, or the task's final empty post) keeps the
                // placeholder that the click put up.
                if (fragment.mainActivity != null && arg != null) {
                    fragment.customPending = false;
                    fragment.setSourceBitmap((Bitmap) arg, true);
                }
                return;
            }
            case 26: {
                AvatarFragment fragment = (AvatarFragment) target;
                if (fragment.mainActivity != null) {
                    fragment.customPending = false;
                    Toast.makeText(fragment.getActivity(), String.valueOf(arg), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 27: {
                Activity activity = ((Fragment) target).getActivity();
                if (activity != null && arg != null) {
                    Toast.makeText(activity, (String) arg, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 28: {
                LobbyFragment2 fragment = (LobbyFragment2) target;
                if (fragment.getActivity() == null) {
                    return;
                }
                // Clearing first makes the adapter hold exactly the new page.
                fragment.lobbyAdapter.clear();
                fragment.lobbyAdapter.addAll((ArrayList) arg);
                fragment.lobbyAdapter.notifyDataSetChanged();
                // The loading text goes only when a lobby tab is the one on show.
                if (fragment.listView.getAdapter() == fragment.lobbyAdapter) {
                    fragment.statusText.setVisibility(View.GONE);
                }
                return;
            }
            default:
                return;
        }
    }
}
