package tasks;

import android.view.View;
import software.torrozo.orborous.R;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ads.BoundsListener;
import app.ui2.LivesShopFragment;

/**
 * The lives shop's active-effects reply (kind 11): the start-length boost in force and, unless it
 * is for good (-1 s), when it ends, as NotificationParams kind 10 shows the XP boost.
 */
public final class FragmentTask implements BoundsListener {
    public final Object fragment;
    public final int kind;

    public FragmentTask(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onBoundsChanged(int xpMultiplier, int xpSecondsLeft, int lengthBoost, int lengthSecondsLeft) {
        LivesShopFragment shop = (LivesShopFragment) fragment;
        if (shop.mainActivity == null || lengthBoost <= 0)
            return;
        String text = "+" + lengthBoost + " " + shop.getString(R.string.lives);
        if (lengthSecondsLeft != -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.SECOND, lengthSecondsLeft);
            text += " " + shop.getString(R.string.until) + " "
                    + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(calendar.getTime());
        }
        shop.loadingView.setText(text);
        shop.loadingView.setVisibility(View.VISIBLE);
    }
}
