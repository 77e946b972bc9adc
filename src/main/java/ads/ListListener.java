/*
 * Callback that receives a loaded list of entries as a raw, untyped ArrayList.
 */
package ads;

import java.util.ArrayList;

public interface ListListener {
    void onListLoaded(ArrayList entries);
}
