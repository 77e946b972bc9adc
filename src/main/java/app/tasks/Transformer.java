/*
 * Maps a value to a PendingTask. ListenerDispatcher kind 4 also uses one as its lock.
 */
package app.tasks;

public interface Transformer {
    PendingTask transform(Object value);
}
