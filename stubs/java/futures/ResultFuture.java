// Stand-in for Guava's ListenableFuture as WorkManager uses it (renamed futures.ResultFuture): addListener.
package futures;

import java.util.concurrent.Executor;

public interface ResultFuture {
    void addListener(Runnable listener, Executor executor);
}
