/*
 * Holds request queues and the dispatcher threads that drain them. The constructor builds a cache
 * queue and a network queue, both priority queues, along with two lists, four empty dispatcher
 * slots and a response delivery on the main looper. start replaces any earlier dispatchers with
 * one cache dispatcher and four network dispatchers that share those queues. add2 registers a
 * request, numbers it and places it on the cache queue. GameSettings also stores per-mode stats in
 * these same fields.
 */
package ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.C2_2;
import com.google.android.gms.internal.ads.M3_2;
import com.google.android.gms.internal.ads.Q3_2;
import com.google.android.gms.internal.ads.R3_2;
import com.google.android.gms.internal.ads.V3_2;
import com.google.android.gms.internal.ads.Wp;
import com.google.android.gms.internal.ads.f4_2;
import com.google.android.gms.internal.ads.l5;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestQueue {

    /** The cache triage queue. */
    public Object cacheQueue;

    /** The set of requests that have been added to this queue. */
    public HashSet currentRequests;

    /** The queue of requests waiting for the network dispatchers. */
    public Object networkQueue;

    /** The delivery bound to the main looper. */
    public Object responseDelivery;

    /** Used for generating monotonically-increasing sequence numbers for requests. */
    public Object sequenceCounter;

    /**
     * Given to the constructor and handed to every dispatcher that start creates.
     */
    public Object cache;
    /**
     * Given to the constructor, then cast to Q3_2 when start builds the network dispatchers.
     */
    public Object network;
    public Object networkDispatchers;
    public Object finishedListeners;
    public Object waitingRequests;
    public Object cacheDispatcher;

    public RequestQueue(f4_2 cache, l5 network) {
        Wp responseDelivery = new Wp(new Handler(Looper.getMainLooper()));
        this.sequenceCounter = new AtomicInteger();
        this.currentRequests = new HashSet();
        this.cacheQueue = new PriorityBlockingQueue();
        this.networkQueue = new PriorityBlockingQueue();
        this.finishedListeners = new ArrayList();
        this.waitingRequests = new ArrayList();
        this.cache = cache;
        this.network = network;
        // Four slots, matching the fixed number of network dispatchers that start creates.
        this.networkDispatchers = new R3_2[4];
        this.responseDelivery = responseDelivery;
    }

    /**
     * Starts the dispatchers in this queue.
     */
    public void start() {
        // Any dispatcher left from an earlier start is flagged and interrupted before a new one
        // takes its place in the fields.
        M3_2 cacheDispatcher = (M3_2) this.cacheDispatcher;
        if (cacheDispatcher != null) {
            cacheDispatcher.s = true;
            cacheDispatcher.interrupt();
        }
        R3_2[] networkDispatcherArr = (R3_2[]) this.networkDispatchers;
        for (int i = 0; i < 4; i++) {
            R3_2 networkDispatcher = networkDispatcherArr[i];
            if (networkDispatcher != null) {
                networkDispatcher.s = true;
                networkDispatcher.interrupt();
            }
        }
        PriorityBlockingQueue priorityBlockingQueue = (PriorityBlockingQueue) this.cacheQueue;
        PriorityBlockingQueue priorityBlockingQueue2 = (PriorityBlockingQueue) this.networkQueue;
        f4_2 cache = (f4_2) this.cache;
        Wp responseDelivery = (Wp) this.responseDelivery;
        M3_2 cacheDispatcher2 = new M3_2(priorityBlockingQueue, priorityBlockingQueue2, cache, responseDelivery);
        this.cacheDispatcher = cacheDispatcher2;
        cacheDispatcher2.start();
        // All four network dispatchers take from the same network queue.
        for (int i2 = 0; i2 < 4; i2++) {
            PriorityBlockingQueue priorityBlockingQueue3 = (PriorityBlockingQueue) this.networkQueue;
            Q3_2 networkStack = (Q3_2) this.network;
            f4_2 cache2 = (f4_2) this.cache;
            Wp responseDelivery2 = (Wp) this.responseDelivery;
            R3_2 networkDispatcher2 = new R3_2(priorityBlockingQueue3, networkStack, cache2, responseDelivery2);
            ((R3_2[]) this.networkDispatchers)[i2] = networkDispatcher2;
            networkDispatcher2.start();
        }
    }

    public void add2(V3_2 request) {
        request.w = this;
        // The set is guarded by its own lock, so any other code touching currentRequests must lock
        // it the same way.
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        // With incrementAndGet, the first request gets number 1 and each later one a larger
        // number.
        request.v = ((AtomicInteger) sequenceCounter).incrementAndGet();
        request.d("add-to-queue");

        // Runs before the request is queued; with an empty waiting list it does nothing.
        processWaiting();

        ((PriorityBlockingQueue) cacheQueue).add(request);
    }

    /**
     * Only the first waiting entry is examined, and the list stays locked meanwhile.
     */
    public void processWaiting() {
        synchronized ((ArrayList) waitingRequests) {
            Iterator it = ((ArrayList) waitingRequests).iterator();
            if (it.hasNext()) {
                C2_2.n(it.next());
                // Any registered entry ends in a NullPointerException.
                throw null;
            }
        }
    }

    /**
     * Leaves every field null, while start and add2 need the fields that the other constructor
     * sets.
     */
    public RequestQueue() {}

}
