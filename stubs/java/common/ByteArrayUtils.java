// Stand-in for emoji2's EmojiCompat.MetadataRepoLoaderCallback as ActionTask's emoji branch names it (common.ByteArrayUtils): fail = loading failed.
package common;

public class ByteArrayUtils {
    public void fail(Throwable error) {
    }
}
