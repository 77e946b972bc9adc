// Stand-in for emoji2's FontRequestEmojiCompatConfig initializer (obfuscated androidx.emoji2.text.l_2): p = its context.
package androidx.emoji2.text;

import android.content.Context;

public class l_2 {
    public final Context p;

    public l_2(Context context) {
        this.p = context;
    }
}
