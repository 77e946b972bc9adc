/*
 * Reacts to a tap on a list or grid item, with the kind given at construction deciding how the
 * owning fragment is cast and what happens. Kind 1 pastes a byte into a pattern editor's selected
 * cells. Kind 0 either explains why an avatar is still locked or offers equip, share and delete
 * actions. Any other kind switches to mode 22 for the tapped lobby player. The owner must be the
 * fragment type that matches the kind, or the cast fails at tap time.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Arrays;

import app.client.Avatar;
import dialogs.DialogUtil;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;
import progress.XpMath;

public final class ItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * Cast in onItemClick to PatternEditorFragment, AvatarSkinFragment or LobbyFragment3 according
     * to kind.
     */
    public final ActivityFragment owner;
    public final int kind;

    public ItemClickListener(ActivityFragment activityFragment, int kind)
    {
        this.kind = kind;
        owner = activityFragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id)
    {
        switch (kind)
        {
            case 1: {
                PatternEditorFragment fragment = (PatternEditorFragment) owner;
                // Taps are ignored unless the editor's busy flag is set.
                if (!fragment.busy)
                    return;
                byte byteToPaste = (byte) fragment.gridAdapter.getItem(i);
                // Every position whose selection flag is set receives the tapped byte, so flags
                // {true,false,true} overwrite sourceBytes[0] and [2] only. The flags are then all
                // cleared so the next paste starts from an empty selection.
                for (int j = 0; j < fragment.selectedFlags.length; j++)
                    if (fragment.selectedFlags[j])
                        fragment.sourceBytes[j] = byteToPaste;
                Arrays.fill(fragment.selectedFlags, false);
                fragment.refreshOnUiThread();
                return;
            }
            case 0: {
                AvatarSkinFragment fragment = (AvatarSkinFragment) owner;
                if (fragment.mainActivity == null)
                    return;
                // The avatar is read from the adapter at the tapped position, the same index later
                // given to the action listeners.
                Avatar avatar = fragment.avatarAdapter.getItem(i);
                // The unlock test is computed once; the checks below only pick which unmet
                // requirement to describe, so when it passes none of them fire and the action
                // dialog opens.
                boolean satisfiesAll = Avatar.isUnlocked(avatar, fragment.selectedAvatars, fragment.ownedOrbIds, XpMath.levelForXp(fragment.orbId), fragment.orbEnergy, fragment.orbPower, fragment.orbDefense, fragment.orbSpeedStat, fragment.orbLuck, fragment.orbCharm, fragment.orbWisdom, fragment.orbStamina, fragment.orbVitality, fragment.orbAgility, fragment.orbMagic, fragment.orbFortune);
                // Checks run in a fixed order and the first requirement that is set (a non-null
                // item, or a value other than -1) wins; an avatar needing level 10 and 50 power
                // that fails the test reports only the level.
                if (avatar.requiredItem != null && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedToUnlock) + " " + DialogUtil.getName(avatar.requiredItem, fragment.getResources()));
                    return;
                }
                if (avatar.requiredLevel != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedToReach) + " " + avatar.requiredLevel);
                    return;
                }
                if (avatar.requiredPower != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredPower + " " + fragment.getString(R.string.stat_power));
                    return;
                }
                if (avatar.requiredDefense != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredDefense + " " + fragment.getString(R.string.stat_defense));
                    return;
                }
                if (avatar.requiredSpeed != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredSpeed + " " + fragment.getString(R.string.stat_speed));
                    return;
                }
                if (avatar.requiredLuck != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredLuck + " " + fragment.getString(R.string.stat_luck));
                    return;
                }
                if (avatar.requiredCharm != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredCharm + " " + fragment.getString(R.string.stat_charm));
                    return;
                }
                if (avatar.requiredWisdom != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredWisdom + " " + fragment.getString(R.string.stat_wisdom));
                    return;
                }
                if (avatar.requiredStamina != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredStamina + " " + fragment.getString(R.string.stat_stamina));
                    return;
                }
                if (avatar.requiredVitality != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredVitality + " " + fragment.getString(R.string.stat_vitality));
                    return;
                }
                if (avatar.requiredAgility != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredAgility + " " + fragment.getString(R.string.stat_agility));
                    return;
                }
                if (avatar.requiredMagic != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredMagic + " " + fragment.getString(R.string.stat_magic));
                    return;
                }
                if (avatar.requiredFortune != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredFortune + " " + fragment.getString(R.string.stat_fortune));
                    return;
                }
                if (avatar.requiredEnergy != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, fragment.getString(R.string.lblNeedAtLeast) + " " + avatar.requiredEnergy + " " + fragment.getString(R.string.stat_energy));
                    return;
                }
                // requiredOther has no text of its own, so its dialog gets an empty message.
                if (avatar.requiredOther != -1 && !satisfiesAll)
                {
                    AvatarSkinFragment.showAvatarDialog(fragment, avatar, "");
                    return;
                }
                // Reached when the avatar is unlocked, or when the test fails but no requirement
                // field is set; all three buttons carry the tapped position, with codes 2, 1 and 0
                // for delete, share and equip.
                AlertDialog.Builder alert = new AlertDialog.Builder(fragment.mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(fragment.mainActivity.getString(R.string.lbl_Select_Action)).setMessage(null).setNegativeButton(fragment.mainActivity.getString(R.string.delete_skin), new OptionDialogListener(this, i, 2)).setNeutralButton(fragment.mainActivity.getString(R.string.share_skin), new OptionDialogListener(this, i, 1)).setPositiveButton(fragment.mainActivity.getString(R.string.lblEquip), new OptionDialogListener(this, i, 0));
                alert.show();
                return;
            }
            default: {
                LobbyFragment3 fragment = (LobbyFragment3) owner;
                if (fragment.mainActivity == null)
                    return;

                // A position at or beyond the list size is ignored rather than read.
                if (i >= fragment.players.size())
                    return;

                // The list holds boxed Integers; -2 and other negative entries get a message
                // instead of opening a player.
                int selectedPlayer = (Integer) fragment.players.get(i);

                // Must be tested before the <= -1 check, which -2 would also satisfy.
                if (selectedPlayer == -2)
                {
                    Toast.makeText(fragment.mainActivity, fragment.getString(R.string.nothing_happened_msg), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (selectedPlayer <= -1)
                {
                    Toast.makeText(fragment.mainActivity, fragment.getString(R.string.public_info_msg), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A non-negative entry is taken as the friend id, and the pending token and text
                // are reset before switching to mode 22.
                fragment.mainActivity.friendId = selectedPlayer;
                fragment.mainActivity.pendingToken = "";
                fragment.mainActivity.pendingText = null;
                fragment.mainActivity.setMode(22);
                return;
            }
        }
    }
}
