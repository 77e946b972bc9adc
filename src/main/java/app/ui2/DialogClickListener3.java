/*
 * Handles a dialog button press for the avatar skin screen; the kind passed at construction picks
 * the action, and the pressed button index is ignored. Kind 1 starts a coin purchase for
 * "ORB_SKIN_MAP", and any other kind goes back and sets mode 13.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DialogClickListener3
  implements DialogInterface.OnClickListener
{
  public final AvatarSkinFragment owner;
  public final int kind;

  public DialogClickListener3(AvatarSkinFragment paramActivityFragment, int paramInt)
  {
    this.kind = paramInt;
    owner = paramActivityFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    switch (kind)
    {

      // Default and kind 0 run the same steps, and each branch does nothing while the fragment has
      // no activity.
      default:
        if (owner.mainActivity == null)
          return;
        owner.mainActivity.onBackPressed();
        owner.mainActivity.setMode(13);
        return;
      case 1:
        AvatarSkinFragment local1 = owner;
        if (local1.mainActivity == null)
          return;
        local1.mainActivity.onConnectionLost.coinPurchase("ORB_SKIN_MAP", 0, local1);
        return;
      case 0:
        if (owner.mainActivity == null)
          return;
        owner.mainActivity.onBackPressed();
        owner.mainActivity.setMode(13);
        return;
    }
  }
}
