// Stand-in for emoji2's EmojiCompat.InitCallback (obfuscated androidx.emoji2.text.h_2; emoji2 is not served here): a = onInitialized.
package androidx.emoji2.text;

public class h_2 {
    public void a() {
    }
}
