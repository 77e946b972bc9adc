// Stand-in for a menu-provider entry of androidx's MenuHostHelper that NotificationParams names androidx.fragment.app.D_2 (not in the fragment AAR): a = the provider, t() = invalidate its menu.
package androidx.fragment.app;

public class D_2 {
    public Provider a;

    /** The menu provider. */
    public interface Provider {
        void t();
    }
}
