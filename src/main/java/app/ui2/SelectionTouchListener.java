/*
 * On touch down, before the player spinner opens, rebuilds its two parallel lists: spinnerItems
 * holds ids and spinnerAdapter the matching labels, with -1 for "Me", -2 for "Clan" and then the
 * slot of each seen player. Session cells are read while holding the session lock.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.client.GameSession;
import app.client.Player;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class SelectionTouchListener implements View.OnTouchListener
{
    public final MainActivity activity;

    public SelectionTouchListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        MainActivity activity = this.activity;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            activity.spinnerItems.clear();
            activity.spinnerItems.add(-1);

            activity.spinnerItems.add(-2);

            ArrayList<String> playerNames = new ArrayList<>();

            ArrayList<Integer> players = activity.spinnerItems;
            GameSession session = activity.gameClient.getSession();
            // The cells are walked under session.lock so each seen player's label and slot are
            // collected together.
            synchronized (session.lock)
            {

                for (Player player : session.cells)
                    if (player.seen)
                    {
                        // Labels show the player's name when names are enabled, else the 1-based
                        // slot, so slot 0 reads "1".
                        playerNames.add(activity.settings.namesEnabled ? player.nameStr : (player.slot + 1) + "");
                        players.add(player.slot);
                    }
            }
            activity.spinnerAdapter.clear();
            activity.spinnerAdapter.add(activity.getString(R.string.lbl_Me));
            activity.spinnerAdapter.add(activity.getString(R.string.lbl_Clan));
            activity.spinnerAdapter.addAll(playerNames);
            activity.spinnerAdapter.notifyDataSetChanged();
        }

        // Returning false leaves the touch for the view's own handling.
        return false;
    }
}
