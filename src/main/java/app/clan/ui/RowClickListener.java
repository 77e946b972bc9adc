/*
 * Handles the positive button of a leave or decline dialog. When an activity is present, it calls
 * leaveTeam with the stored id and then reloads the team list into the owner's data. Both mode
 * branches run the same steps, so the mode does not change the result.
 */
package app.clan.ui;

import ads.ItemsListener;

import android.content.DialogInterface;

import software.torrozo.orborous.application.MainActivity;

public final class RowClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final RowAdapter owner;
    public final int id;

    public RowClickListener(RowAdapter owner, int id, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (mode) {
            case 0: {
                RowAdapter adapter = this.owner;
                MainActivity activity = adapter.activity;
                // A null activity makes the click a no-op, so both the leave and the reload are
                // skipped.
                if (activity != null) {
                    // leaveTeam is called first, so the refreshed list is requested only after
                    // that call returns.
                    activity.onConnectionLost.leaveTeam(this.id);
                    adapter.activity.onConnectionLost.getTeamList((ItemsListener) adapter.data);
                }

                return;
            }
            default: {
                RowAdapter adapter = this.owner;
                MainActivity activity = adapter.activity;
                if (activity != null) {
                    activity.onConnectionLost.leaveTeam(this.id);
                    adapter.activity.onConnectionLost.getTeamList((ItemsListener) adapter.data);
                }

                return;
            }
        }
    }
}
