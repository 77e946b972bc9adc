/*
 * Applies one UI change chosen by kind, using the int value and the target given at construction.
 * Most kinds treat target as MainActivity; the default kind expects an ArenaFragment, so a
 * mismatched target fails its cast.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;

import util.DensityUtil;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class UiUpdateRunnable implements Runnable
{
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Arguments come as value, kind, target, not in the order the fields are assigned.
     */
    public UiUpdateRunnable(int value, int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run()
    {
        final int intValue = value;
        switch (kind)
        {
            // Kinds 3, 4 and 6 share one rule: show the logo only while the top layout is visible,
            // chat is hidden and the value is not in blockedIds.
            case 3:
                MainActivity activity3 = (MainActivity) target;
                if (activity3.topLayout.getVisibility() == View.VISIBLE && !activity3.chatFragment.isVisible() && !activity3.blockedIds.contains(intValue))
                    activity3.logoView.setVisibility(View.VISIBLE);
                return;
            case 6:
                MainActivity activity2 = (MainActivity) target;
                if (activity2.topLayout.getVisibility() == View.VISIBLE && !activity2.chatFragment.isVisible() && !activity2.blockedIds.contains(intValue))
                    activity2.logoView.setVisibility(View.VISIBLE);
                return;
            case 1:
                MainActivity activity1 = (MainActivity) target;
                // A negative value clears the status text and stops.
                if (intValue < 0)
                {
                    activity1.setStatusText(null);
                    break;
                }

                // Otherwise the status shows the disconnect label followed by " - " and the value,
                // such as "... - 3"; at exactly 5 a warning dialog with an OK button is also
                // shown.
                activity1.setStatusText(activity1.getString(R.string.lbl_disconnect) + " - " + intValue);
                if (intValue == 5)
                {
                    AlertDialog d = (new AlertDialog.Builder(activity1)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(activity1.getString(R.string.lblWarning))
                            .setMessage(activity1.getString(R.string.lbl_disconnect))
                            .setPositiveButton(activity1.getString(R.string.ok), new DialogActionListener(activity1, 3)))
                            .create();
                    DensityUtil.showDialog(activity1, DensityUtil.prepareDialog(d, 8, 8), d, 8);
                }
                break;
            case 4:
                MainActivity activity = (MainActivity) target;
                if (activity.topLayout.getVisibility() == View.VISIBLE && !activity.chatFragment.isVisible() && !activity.blockedIds.contains(intValue))
                    activity.logoView.setVisibility(View.VISIBLE);
                break;
            case 5:
                MainActivity activity4 = (MainActivity) target;
                activity4.setStatusText(activity4.getString(R.string.lbl_you_died) + " " + intValue);
                break;
            case 0:
                MainActivity activity5 = (MainActivity) target;
                activity5.applyMode(intValue);
                break;
            case 2:
                MainActivity activity6 = (MainActivity) target;
                // Kind 2 stores the value as touchMode and reveals the action button.
                activity6.touchMode = intValue;
                activity6.actionButton.setVisibility(View.VISIBLE);
                break;
            default:
                ArenaFragment fragment = (ArenaFragment) target;
                // The arena fragment is left unchanged while detached; otherwise the value becomes
                // tokenCount, the check control is re-enabled and the view is refreshed.
                if (fragment.mainActivity == null)
                    return;
                fragment.tokenCount = intValue;
                fragment.enableCheck.setEnabled(true);
                fragment.refreshOnUiThread();
                break;
        }
    }
}
