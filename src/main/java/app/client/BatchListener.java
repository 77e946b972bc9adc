/*
 * Single-method callback: onBatch delivers one batch as seven arrays of ints, statuses,
 * visibilities, flags, regions, factions and shorts.
 */
package app.client;

public interface BatchListener {
                      void onBatch(
                    int[] iArr,
                    GameStatus[] gameStatusArr,
                    Visibility[] visibilityArr,
                    boolean[] zArr,
                    Region[] regionArr,
                    Faction[] factionArr,
                    short[] sArr);
}
