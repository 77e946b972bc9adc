// Stand-in for emoji2's FontRequestEmojiCompatConfig (obfuscated androidx.emoji2.text.r_2): a = its metadata loader.
package androidx.emoji2.text;

public class r_2 {
    public final q_2 a;

    public r_2(q_2 loader) {
        this.a = loader;
    }
}
