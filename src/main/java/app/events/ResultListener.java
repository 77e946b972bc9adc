/*
 * Callback that is handed an ExactTextFilter as its result.
 */
package app.events;

public interface ResultListener {
    void onResult(ExactTextFilter exactTextFilter);
}
