// Stand-in for the fragment transition-end runnable that DelegatingRunnable names androidx.fragment.app.e_2 (not in the fragment AAR): b = the container, c = the animated view, d = the operation to complete (a()).
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

public class e_2 {
    public ViewGroup b;
    public View c;
    public Completion d;

    /** The finished operation. */
    public interface Completion {
        void a();
    }
}
