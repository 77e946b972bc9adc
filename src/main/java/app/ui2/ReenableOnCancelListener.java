/*
 * Handles a dialog being cancelled. Action 0 treats the target as a StoreFragment and re-enables
 * its remove-ads button; any other action calls cancel on the target as a P_2.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.View;

public final class ReenableOnCancelListener implements DialogInterface.OnCancelListener
{
    public final int action;
    public final View.OnCreateContextMenuListener target;
    
    public ReenableOnCancelListener(View.OnCreateContextMenuListener target, int action)
    {
        this.action = action;
        this.target = target;
    }
    
    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        // The cast depends on the action, so a target of a different type than the action expects
        // throws ClassCastException.
        switch (action)
        {
            case 0:
                StoreFragment target = (StoreFragment)this.target;
                target.removeAdsButton.setEnabled(true);
                break;
                
            default:
                com.facebook.internal.P_2 target1 = (com.facebook.internal.P_2)this.target;
                target1.cancel();
                break;
        }
    }
}
