// Stand-in for DataTransport's event-store cleanup critical section (obfuscated I2.a_2; kind 16 = clean up expired events): nothing is stored here.
package I2;

import storage.EventStore;
import sync.GuardedWork;

public final class a_2 implements GuardedWork {
    public final EventStore store;
    public final int kind;

    public a_2(EventStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object runDatabaseTask() {
        return null;
    }
}
