/*
 * Callback that receives two untyped lists in one call.
 */
package ads;

import java.util.ArrayList;

public interface ListsCallback
{
    void onStatusListLoaded(ArrayList pods, ArrayList powerUps);
}
