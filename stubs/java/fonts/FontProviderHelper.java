// Stand-in for emoji2's DefaultEmojiCompatConfig helper (renamed fonts.FontProviderHelper): no font provider on this device (null).
package fonts;

import androidx.emoji2.text.r_2;

public final class FontProviderHelper {
    private FontProviderHelper() {
    }

    public static r_2 getFontProvider(Object context) {
        return null;
    }
}
