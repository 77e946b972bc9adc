/*
 * Declares one callback that receives a loaded, raw-typed list.
 */
package ads;

import java.util.ArrayList;

public interface ItemsListener {
    void onItemsLoaded(ArrayList entries);
}
