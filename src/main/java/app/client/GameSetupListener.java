package app.client;

/**
 * Listener on GameClient.stateListeners: server shutdown countdown, idle warning, connection
 * changes, setup/join state codes and the idle timeout.
 */
public interface GameSetupListener {
    void onShutdownWarning(int seconds);

    void onIdleWarning(int seconds);

    void onConnectionChange(int state);

    void onStateChanged(int code);

    void onTimeout();
}
