// Stand-in for androidx LocalBroadcastManager (obfuscated T.c): a = getInstance, b = registerReceiver. Receivers are kept; nothing is broadcast.
package T;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public final class c {
    private static final c INSTANCE = new c();

    public final List<BroadcastReceiver> receivers = new ArrayList<>();

    public static c a(Context context) {
        return INSTANCE;
    }

    public void b(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
    }
}
