/*
 * Callback that receives an updated list of items as a raw, untyped ArrayList.
 */
package ads;

import java.util.ArrayList;

public interface ListUpdateListener {
    void onListUpdated(ArrayList items);
}
