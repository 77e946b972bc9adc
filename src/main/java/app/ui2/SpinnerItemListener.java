package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.client.SizeClass;
import lobby.FilterCategory;

/**
 * CreateGameFragment's spinners. Kind 0 sets the clan-war mode (rows are ordinals 0, 1, 6, 4, 5
 * and 9, the order the screen selects them in), kind 1 the clan-war size (row = ordinal).
 */
public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    private static final int[] MODE_ORDINALS = {0, 1, 6, 4, 5, 9};

    public final CreateGameFragment owner;
    public final int kind;

    public SpinnerItemListener(CreateGameFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (owner.mainActivity == null || position < 0)
            return;
        if (kind == 0)
            owner.mainActivity.settings.cwMode = FilterCategory.VALUES[MODE_ORDINALS[position]];
        else
            owner.mainActivity.settings.cwSize = SizeClass.VALUES[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
