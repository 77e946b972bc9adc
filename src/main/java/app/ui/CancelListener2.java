/*
 * Cancel listener switched on kind: kind 0 finishes a DebugGestureMenu target, and any other kind
 * hands the cancel to a DialogFragment target, passing the fragment's own mDialog rather than the
 * received dialog and skipping the call when mDialog is null.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class CancelListener2
implements
		DialogInterface.OnCancelListener
{
	public final int kind;
	public final Object target;

	public CancelListener2(Object target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
        switch (this.kind)
        {
            case 0:
                ((DebugGestureMenu)this.target).finish();
                break;
            default:
                DialogFragment dialog2 = (DialogFragment) this.target;
                Dialog dialog3 = dialog2.mDialog;
                if(dialog3 != null)
                    dialog2.onCancel(dialog3);
                break;
        }
	}
}
