/*
 * Two callbacks over raw ArrayLists: update takes cells, foods and a frame time, and removeDead
 * takes cells only.
 */
package app.client;

import java.util.ArrayList;

public interface EntityListener {
    void update(ArrayList cells, ArrayList foods, float deltaTime);
    void removeDead(ArrayList cells);
}
