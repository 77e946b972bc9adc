// Stand-in for emoji2's EmojiCompat (emoji2 is not served here): get, mInitLock, mInitCallbacks, getLoadState (1 = LOAD_STATE_SUCCEEDED).
package androidx.emoji2.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EmojiCompat {
    private static final EmojiCompat INSTANCE = new EmojiCompat();

    public final ReentrantReadWriteLock mInitLock = new ReentrantReadWriteLock();
    public final Collection mInitCallbacks = new ArrayList();

    public static EmojiCompat get() {
        return INSTANCE;
    }

    public int getLoadState() {
        return 1;
    }
}
