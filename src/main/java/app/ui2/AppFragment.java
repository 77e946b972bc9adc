/*
 * Fills two text views with the account name and a locale-formatted score, both taken from the
 * activity's settings and score value. bindViews must run before updateStats, which onViewCreated
 * calls directly. refreshOnUiThread instead posts a DelegatingRunnable for this fragment to the UI
 * thread, and does nothing when no activity is attached.
 */
package app.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import software.torrozo.orborous.R;
import app.tasks.DelegatingRunnable;

public abstract class AppFragment extends ActivityFragment
{
    public TextView countText;
    public TextView titleText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        updateStats();
    }
    
    public void refreshOnUiThread()
    {
        Activity activity = mainActivity;
        if (activity == null)
            return;
        activity.runOnUiThread(new DelegatingRunnable(this, 22));
    }
    
    public final void updateStats()
    {
        titleText.setText(mainActivity.settings.loginTicket != null ? mainActivity.settings.accountName : getString(R.string.not_logged_in));
        // The score shows only when logged in and at least 0, so the -1 set when play is pressed
        // shows "---". Under a US locale, 12345 shows as "12,345".
        countText.setText(mainActivity.settings.loginTicket != null && mainActivity.onScoreUpdate.get() >= 0 ? ("" + NumberFormat.getNumberInstance(Locale.getDefault()).format(mainActivity.onScoreUpdate.get())) : "---");
    }
    
    public final void bindViews(View view)
    {
        titleText = (TextView) view.findViewById(R.id.titleText);
        countText = (TextView) view.findViewById(R.id.countText);
    }
}
