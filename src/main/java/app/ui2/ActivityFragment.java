/*
 * Holds the hosting activity, cast to MainActivity on attach and cleared on detach, so subclasses
 * may use mainActivity only while attached.
 */
package app.ui2;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import software.torrozo.orborous.application.MainActivity;

public abstract class ActivityFragment extends Fragment {
    public MainActivity mainActivity;

    @Override
    public final void onAttach(Activity activity) {
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public final void onDetach() {
        mainActivity = null;
        super.onDetach();
    }
}
