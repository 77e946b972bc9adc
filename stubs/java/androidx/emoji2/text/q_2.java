// Stand-in for emoji2's FontRequestMetadataLoader (obfuscated androidx.emoji2.text.q_2): s = lock, u = executor, a = load.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class q_2 {
    public final Object s = new Object();
    public Executor u;

    public void a(k_2 callback) {
    }
}
