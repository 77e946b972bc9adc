package client;

/**
 * Why GameClient.connect opens a connection; the ordinal goes to the server with the connect
 * request.
 */
public enum RequestType {
    PLAY,
    FIND_GROUP,
    RECONNECT,
    CHALLENGE
}
