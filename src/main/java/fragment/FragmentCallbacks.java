/*
 * Extends the start, stop, pause and resume hooks with detach, purchase-listener attachment,
 * release and fragment binding.
 */
package fragment;

import androidx.fragment.app.F_2;
import v1.PurchaseListener;

public interface FragmentCallbacks extends LifecycleCallbacks {
    void onDetach();

    void attachListener(PurchaseListener listener);

    void release();

    void setFragment(F_2 fragment);
}
