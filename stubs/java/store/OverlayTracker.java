// Stand-in for Google Mobile Ads' overlay tracker (renamed store.OverlayTracker): token, details, open; fireEvent (dropped).
package store;

import java.util.HashMap;

public class OverlayTracker {
    public String token;
    public Object details;
    public boolean open;

    public void fireEvent(HashMap params, String name) {
    }
}
