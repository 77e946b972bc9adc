// Stand-in for the libwebp JNI binding's output-size holder (renamed webp.EncodeParams).
package webp;

public final class EncodeParams {
    public static final int[] outputSize = new int[1];

    private EncodeParams() {
    }
}
