/*
 * Nine game modes, with VALUES caching values() for ordinal lookups.
 */
package app.client;

public enum GameMode {
    FFA, FFA_TIME, TEAMS, TEAMS_TIME, CTF, SURVIVAL, SOCCER, FFA_CLASSIC, DOMINATION;
    public static final GameMode[] VALUES = values();
}
