/*
 * Runnable that carries one deferred action for the main activity, picked by kind: kind 0 reports
 * a join result, kind 1 shows the join button for a pending request, and any other kind hands a
 * result to the activity's result registry. The second constructor fixes kind 0 and stores the
 * activity, the JoinResult and its return code. The general constructor lets the caller choose the
 * kind. run casts target and extra to the types its kind expects, so each kind needs matching
 * arguments.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.app.AlertDialog;
import android.view.View;

import java.io.Serializable;

import app.client.GameClient;
import app.protocol.JoinResult;
import util.DensityUtil;
import software.torrozo.orborous.application.MainActivity;

public final class ActivityActionTask implements Runnable
{
	public final int kind;
    /**
     * Cast to MainActivity for kinds 0 and 1 and to ComponentActivity for any other kind, so a
     * mismatched object throws ClassCastException in run.
     */
    public final Object target;
    public final int intArg;
    /**
     * Must be a JoinResult for kind 0 and a String for kind 1; for other kinds it is passed on
     * unchanged as the registry result.
     */
    public final Object extra;

    public ActivityActionTask(Object target, int intArg, Serializable extra, int kind)
    {
    	this.kind = kind;
        this.target = target;
        this.intArg = intArg;
        this.extra = extra;
    }

    public ActivityActionTask(MainActivity activity, JoinResult result, int returnCode)
    {
    	this.kind = 0;
    	this.target = activity;
        this.extra = result;
        this.intArg = returnCode;
    }

	@Override
	public void run()
	{
        MainActivity activity;
        
        switch (kind)
        {
        case 0:
        	activity = (MainActivity)target;
        	// Branches on the enum's ordinal, so reordering JoinResult changes which message
        	// appears; ordinals 4 and 5 show the same text, while 6 and anything above 19 reach
        	// the unknown message.
        	switch (((JoinResult)extra).ordinal())
        	{
        	case 0:
        	{
        		GameClient client = activity.gameClient;
        		// A status change is sent only when all four checks hold: the connection phase is
        		// not 1, the client is not spectating, the return code is -1 and the account id is
        		// not -1.
        		if (client.connectionPhase != 1 && !client.spectating && intArg == -1 && activity.onConnectionLost.getAccountId() != -1)
        			client.sendStatusChange(activity.settings.desiredStatus);
        		break;
        	}
        	case 1:
        		activity.showMessage(0, activity.getString(R.string.name_taken));
        		break;
        	case 2:
        		activity.showMessage(0, activity.getString(R.string.invalid_name));
        		break;
        	case 3:
        		activity.showMessage(0, activity.getString(R.string.game_full));
        		break;
        	case 4:
        		activity.showMessage(0, activity.getString(R.string.not_found));
        		break;
        	case 5:
        		activity.showMessage(0, activity.getString(R.string.not_found));
        		break;
        	case 7:
        		activity.showMessage(0, activity.getString(R.string.you_died));
        		break;
        	case 8:
        		activity.showMessage(0, activity.getString(R.string.clan_war) + " " + activity.getString(R.string.not_found));
        		break;
        	case 9:
        		activity.showMessage(0, activity.getString(R.string.clan) + " " + activity.getString(R.string.not_found));
        		break;
        	case 10:
        		activity.showMessage(0, activity.getString(R.string.account) + " " + activity.getString(R.string.not_found));
        		break;
        	case 11:
        		activity.showMessage(0, activity.getString(R.string.no_permission));
        		break;
        	case 12:
        		activity.showMessage(0, activity.getString(R.string.request_timed_out));
        		break;
        	case 13:
        		activity.showMessage(0, activity.getString(R.string.you_are_spectating));
        		break;
        	case 14:
        		activity.showMessage(0, activity.getString(R.string.please_wait));
        		break;
        	case 15:
        		activity.showMessage(0, activity.getString(R.string.currently_in_arena));
        		break;
        	case 16:
        		activity.showMessage(0, activity.getString(R.string.account_in_use));
        		break;
        	case 17:
        	{
        		// The update prompt's positive button hands action 4 to DialogActionListener;
        		// cancel has no listener and just dismisses.
        		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        		builder.setTitle(activity.getString(R.string.update_available));
        		builder.setPositiveButton(activity.getString(R.string.download_update), new DialogActionListener(activity, 4));
        		builder.setNegativeButton(activity.getString(R.string.cancel), null);
        		AlertDialog dialog = builder.create();
        		DensityUtil.showDialog(activity, DensityUtil.prepareDialog(dialog, 8, 8), dialog, 8);
        		break;
        	}
        	case 18:
        		// These two results pass 1 instead of 0 as showMessage's first argument.
        		activity.showMessage(1, activity.getString(R.string.invalid_token));
        		break;
        	case 19:
        		activity.showMessage(1, activity.getString(R.string.account_banned));
        		break;
        	default:
        		activity.showMessage(0, activity.getString(R.string.unknown));
        		break;
        	}
        	break;
        case 1:
        	activity = (MainActivity)target;
        	// Both settings must be on; otherwise the request is dropped and nothing on screen
        	// changes.
        	if (activity.settings.namesEnabled && activity.settings.challengesEnabled)
        	{
        		activity.friendRequestIndex = intArg;
        		activity.joinButton.setVisibility(View.VISIBLE);
        		activity.searchingFor = (String)extra;
        		activity.canJoin = false;
        	}
        	break;
        default:
        	((androidx.activity.ComponentActivity)target).getActivityResultRegistry().dispatchResult(intArg, (Serializable)extra);
        }
	}
}
