// Stand-in for Firebase's ComponentFactory (renamed analytics.HudState): getTarget = create from a container.
package analytics;

import com.google.android.gms.internal.ads.Ed;

public interface HudState {
    Object getTarget(Ed container);
}
