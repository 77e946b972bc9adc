// Stand-in for emoji2's EmojiCompat.InitCallback (renamed emoji.EmojiInitCallback).
package emoji;

public abstract class EmojiInitCallback {
    public void onInitialized() {
    }
}
