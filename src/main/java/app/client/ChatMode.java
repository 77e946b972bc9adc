package app.client;

/**
 * Chat channel of a line and of the chat input: ordinal 1 is the clan channel.
 */
public enum ChatMode {
    PUBLIC,
    CLAN
}
