package ads;

import model.ArenaSize;

/**
 * Plain mutable holder. details and label start null, and count starts at 0.
 */
public final class ItemData {
    public ArenaSize details;
    public String label;
    public int count;
}
