// Stand-in for Google Mobile Ads' digest helper (renamed requestlog.Digests): hash = hex digest of the text, null when the algorithm is missing.
package requestlog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Digests {
    private Digests() {
    }

    public static String hash(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
