/*
 * Declares one callback that receives a loaded, raw-typed list of entries.
 */
package ads;

import java.util.ArrayList;

public interface EntriesListener {
    void onEntriesLoaded(ArrayList entries);
}
