/*
 * Wraps a Job as a Runnable so it can run on another thread. It can also post an object to the
 * main thread through one Handler on the main looper, which is created on first use and shared by
 * every instance.
 */
package app.task;

import app.ads.TextureSlot;
import work.Job;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.Cy;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MainThreadTask implements Runnable {
   public static Handler mainHandler;

   public final AtomicBoolean started;
   public final AtomicBoolean finished;
   public final TaskCallbacks callbacks;
   public final Job task;
   public volatile int state;

   public MainThreadTask(Job job) {
      super();
      task = job;
      // The task starts at state 1. Because the field is volatile, later writes are visible to
      // other threads.
      state = 1;
      started = new AtomicBoolean();
      finished = new AtomicBoolean();
      callbacks = new TaskCallbacks(this, new TextureSlot(this, 5));
   }

   public final void postToMain(Object o) {
      Handler handler;
      // the main-thread handler is created lazily and shared by all tasks
      synchronized (MainThreadTask.class) {
         if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
         }
         handler = mainHandler;
      }
      // The runnable built from this task and the object runs later on the main thread, not inline
      // in the caller.
      handler.post(new Cy(this, o, 23, false));
   }

   @Override
   public final void run() {
      this.task.execute();
   }
}
