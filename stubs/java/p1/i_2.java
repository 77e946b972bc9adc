// Stand-in for DataTransport's Uploader (obfuscated p1.i_2): a = context, c = event store, d = work scheduler, f = synchronization guard; a(context, attempt) = upload (nothing is sent here).
package p1;

import android.content.Context;

import scheduling.ContextScheduler;
import storage.EventStore;
import transport.TransportContext;

public class i_2 {
    public final Context a;
    public final EventStore c;
    public final ContextScheduler.WorkScheduler d;
    public final r1.c f;

    public i_2(Context context, EventStore store, ContextScheduler.WorkScheduler scheduler, r1.c guard) {
        this.a = context;
        this.c = store;
        this.d = scheduler;
        this.f = guard;
    }

    public void a(TransportContext context, int attempt) {
    }
}
