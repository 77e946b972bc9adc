/*
 * Handles clicks for PatternEditorFragment, choosing its behaviour from the action code given at
 * construction. Code 2 goes back. Code 3 clears the selection flags (and, when the editor's static
 * mode is 1, also fills sourceBytes with -1), then refreshes. Codes 0 and 1 rebuild and open the
 * primary or secondary spinner. Any other code asks for bulk-edit confirmation, whose Yes runs
 * ClickHandler code 13.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import app.ui.ClickHandler;
import software.torrozo.orborous.R;

public final class DialogClickListener implements View.OnClickListener {
	public DialogClickListener(PatternEditorFragment patternEditorFragment, int i) {
		this.action = i;
		this.owner = patternEditorFragment;
	}

	public final int action;
	public final PatternEditorFragment owner;

	@Override
	public final void onClick(View v) {
		switch (this.action) {
			case 2:
				this.owner.mainActivity.onBackPressed();
				return;
			default:
				break;
			case 3:
				if (PatternEditorFragment.mode == 1)
					Arrays.fill(owner.sourceBytes, (byte) -1);
				Arrays.fill(owner.selectedFlags, false);
				owner.refreshOnUiThread();
				return;
			case 0:
				// The listener is detached while the adapter and selection are reset, then a new
				// SelectionListener is attached, so the programmatic reset is not reported as a
				// user choice. performClick opens the list straight away.
				this.owner.primarySpinner.setOnItemSelectedListener(null);
				final ArrayAdapter primaryAdapter = PatternEditorFragment.createAdapter(this.owner);
				this.owner.primarySpinner.setAdapter(primaryAdapter);
				primaryAdapter.notifyDataSetChanged();
				owner.primarySpinner.setSelection(0, false);
				owner.primarySpinner.performClick();
				owner.primarySpinner.setOnItemSelectedListener(new SelectionListener(this, 1));
				return;
			case 1:
				// Same sequence as case 0, applied to the secondary spinner, with
				// SelectionListener code 2 instead of 1.
				this.owner.secondarySpinner.setOnItemSelectedListener(null);
				final ArrayAdapter secondaryAdapter = PatternEditorFragment.createAdapter(this.owner);
				this.owner.secondarySpinner.setAdapter(secondaryAdapter);
				secondaryAdapter.notifyDataSetChanged();
				owner.secondarySpinner.setSelection(0, false);
				owner.secondarySpinner.performClick();
				owner.secondarySpinner.setOnItemSelectedListener(new SelectionListener(this, 2));
				return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.mainActivity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(this.owner.getString(R.string.client_bulkedit));
		// The message shows the selected count formatted for the default locale, so 1234 becomes
		// 1,234 in an English locale. The unit text depends on the editor's static mode.
		builder.setMessage(this.owner.getString(R.string.button_continue) + "\n" + this.owner.getString(R.string.client_selected) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(this.owner.selectedCount) + " " + (PatternEditorFragment.mode == 1 ? this.owner.getString(R.string.client_paixel) : this.owner.getString(R.string.client_paixels) + this.owner.getString(R.string.client_paixel)));
		builder.setPositiveButton(this.owner.getString(R.string.button_yes), new ClickHandler(this, 13));
		builder.setNegativeButton(this.owner.getString(R.string.client_cancel), null);
		builder.show();
	}
}
