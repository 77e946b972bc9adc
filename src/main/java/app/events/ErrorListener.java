package app.events;

import app.protocol.JoinResult;

public interface ErrorListener {
    /**
     * Callback that is handed a failed connect, join or create result and its value.
     */
    void showJoinResult(JoinResult result, int value);
}
