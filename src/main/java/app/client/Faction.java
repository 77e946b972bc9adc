/*
 * Four factions; VALUES caches values() so lookups by ordinal avoid building a new array each
 * time.
 */
package app.client;

public enum Faction {
    INVALID, NEBULOUS, ORBOROUS, REBELLIOUS; public static final Faction[] VALUES = values();
}
