// Stand-in for Google Mobile Ads' AdOverlay controller (renamed overlay.OverlayController): state and its activity.
package overlay;

import android.app.Activity;

public class OverlayController {
    public int state;
    public Activity activity;
}
