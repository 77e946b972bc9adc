// Stand-in for Play services' OnCompleteListener (renamed app.tasks.ResultListener), under the method name the game's listener declares.
package app.tasks;

public interface ResultListener {
    void onTokenFetched(PendingTask task);
}
