// Stand-in for emoji2's loader callback wrapper (obfuscated androidx.emoji2.text.k_2): the callback and its executor.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public class k_2 {
    public final Object callback;
    public final ThreadPoolExecutor executor;

    public k_2(Object callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
