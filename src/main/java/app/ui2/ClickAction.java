/*
 * Handles clicks for one skin slot. SkinsFragment.bindSlot creates one instance per button,
 * passing the slot index and an action of 0, 1 or 2. Action 0 places a Bundle and the slot bitmap
 * on mainActivity and switches it with setMode(50). Action 1 opens a numeric dialog whose OK
 * button is handled by a DialogActionListener built from this action. Every other action value
 * makes the slot's skin the current avatar and navigates back.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.ui.DialogActionListener;
import util.DensityUtil;

public final class ClickAction implements View.OnClickListener
{
    public final SkinsFragment owner;
    public final int index;
    public final int action;

    /**
     * The fields are final, so each instance stays tied to one fragment, one slot and one action.
     */
    public ClickAction(SkinsFragment owner, int index, int action)
    {
        this.action = action;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view)
    {
        switch (action)
        {
            case 0:
                Bundle bundle = new Bundle();
                // The value stored under "price" is owner.uploadedCount, which is -1 until
                // SkinsFragment has loaded its count.
                bundle.putLong("price", owner.uploadedCount);
                bundle.putInt("index", index);
                // MODE carries the ordinal of the scope derived from the static
                // SkinsFragment.mode, so every slot shares the same value.
                bundle.putInt("MODE", DensityUtil.toScope(SkinsFragment.mode).ordinal());
                owner.mainActivity.detailArguments = bundle;
                // The Bundle and bitmap are stored on mainActivity before setMode is called.
                owner.mainActivity.savedBitmap = owner.bitmaps[index];
                owner.mainActivity.setMode(50);
                break;
            case 1:
                AlertDialog.Builder mdBuilder = new AlertDialog.Builder(owner.mainActivity);
                mdBuilder.setTitle(owner.mainActivity.getString(R.string.move_to_slot));
                final EditText input = new EditText(owner.mainActivity);
                // Slots are shown 1-based, so index 0 pre-fills "1" and index 19 pre-fills "20".
                input.setText((index + 1) + "");
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                mdBuilder.setView(input);

                // The typed value is not read here. It is handed to DialogActionListener together
                // with this action and the input field.
                mdBuilder.setPositiveButton(owner.mainActivity.getString(R.string.ok), new DialogActionListener(this, input, 8));

                mdBuilder.setNegativeButton(owner.mainActivity.getString(R.string.cancel), null);
                AlertDialog md = mdBuilder.create();
                View vg = DensityUtil.prepareDialog(md, 8, 8);
                DensityUtil.showDialog(owner.mainActivity, vg, md, 8);
                break;
            // The default branch covers action 2 and any other value. skinIds[index] is 0 for an
            // empty slot, and setStatus keeps the select button disabled in that case.
            default:
                owner.mainActivity.avatarBitmap = owner.bitmaps[index];
                owner.mainActivity.avatarIndex = owner.skinIds[index];
                owner.mainActivity.onBackPressed();
        }
    }
}
