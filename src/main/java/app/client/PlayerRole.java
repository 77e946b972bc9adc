/*
 * Three roles; the static block calls values() and ignores the returned array.
 */
package app.client;

public enum PlayerRole {
    LOBBYGOER,
    GAME_PLAYER,
    GAME_SPECTATOR;

    static {
        values();
    }

}
