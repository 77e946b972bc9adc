package app.events;

import app.errors.ErrorInfo;

public interface ErrorListener {
    /**
     * Callback that is handed the ErrorInfo describing a failure.
     */
    void onError(ErrorInfo error);
}
