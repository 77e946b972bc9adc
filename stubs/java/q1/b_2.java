// Stand-in for DataTransport's PersistedEvent (obfuscated q1.b_2).
package q1;

import transport.TransportContext;

public final class b_2 {
    public final long id;
    public final TransportContext context;
    public final j1.h_2 event;

    public b_2(long id, TransportContext context, j1.h_2 event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
