/*
 * Holds a DefaultScheduler and a Looper in final fields; DEFAULT pairs a new DefaultScheduler with
 * the main Looper.
 */
package api;

import android.os.Looper;

import scheduling.DefaultScheduler;

public final class ApiContext {

    public static final ApiContext DEFAULT = new ApiContext(new DefaultScheduler(), Looper.getMainLooper());

    public final Looper looper;
    public final DefaultScheduler scheduler;

    public ApiContext(DefaultScheduler scheduler, Looper looper) {
        this.scheduler = scheduler;
        this.looper = looper;
    }
}
