package callbacks;

import android.view.View;

import com.facebook.FacebookCallback;

import java.util.ArrayList;

import ads.ItemsListener;

import app.ui2.AccountFragment;
import app.ui2.QueueListFragment;

/**
 * Results for a screen. Kind 6: a Facebook login result; a success sends the access token to the
 * account server (AppSession.facebookLogin), and AccountFragment redraws its sign-in panels on the
 * UI thread whatever the outcome. Kind 11: the arena team list fills QueueListFragment's list.
 */
public final class FragmentCallback implements FacebookCallback, ItemsListener {
    public final Object fragment;
    public final int kind;

    public FragmentCallback(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    private void refresh() {
        final AccountFragment account = (AccountFragment) fragment;
        if (account.mainActivity != null)
            account.mainActivity.runOnUiThread(account::refreshUi);
    }

    @Override
    public void onSuccess(Object result) {
        final AccountFragment account = (AccountFragment) fragment;
        if (account.mainActivity != null)
            account.mainActivity.onConnectionLost.facebookLogin(((com.facebook.a_2) result).token);
        refresh();
    }

    @Override
    public void onCancel() {
        refresh();
    }

    @Override
    public void onError(Exception error) {
        refresh();
    }

    @Override
    public void onItemsLoaded(final ArrayList entries) {
        final QueueListFragment queue = (QueueListFragment) fragment;
        if (queue.mainActivity == null)
            return;
        queue.mainActivity.runOnUiThread(() -> {
            queue.queueAdapter.clear();
            queue.queueAdapter.addAll(entries);
            queue.queueAdapter.notifyDataSetChanged();
            queue.loadingText.setVisibility(View.GONE);
        });
    }
}
