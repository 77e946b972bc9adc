// Stand-in for a fragment class that fragment/FragmentCallbacks names androidx.fragment.app.F_2 (not in the fragment AAR; type only).
package androidx.fragment.app;

public class F_2 {
}
