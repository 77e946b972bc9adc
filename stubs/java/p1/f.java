// Stand-in for DataTransport's deferred-upload critical section (obfuscated p1.f): reschedules the attempt (nothing is sent here).
package p1;

import sync.GuardedWork;
import transport.TransportContext;

public final class f implements GuardedWork {
    public final i_2 uploader;
    public final TransportContext context;
    public final int attempt;

    public f(i_2 uploader, TransportContext context, int attempt) {
        this.uploader = uploader;
        this.context = context;
        this.attempt = attempt;
    }

    @Override
    public Object runDatabaseTask() {
        uploader.d.schedule(context, attempt + 1, false);
        return null;
    }
}
