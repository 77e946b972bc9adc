// Stand-in for the libwebp JNI binding (com.google.webp.libwebpJNI): the same three calls, done by the libwebp tools that
// the Maven package scrimage-webp ships (cwebp, dwebp), as no libwebp JNI library is served. (The app's
// System.loadLibrary("webp") loads Debian's libwebp, which has no JNI glue, so WebpDecoder and ImageShareFragment land here.)
package com.google.webp;

import com.sksamuel.scrimage.ImmutableImage;
import com.sksamuel.scrimage.webp.WebpWriter;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class libwebpJNI {
    private libwebpJNI() {
    }

    static BufferedImage decode(byte[] data, long size) {
        byte[] bytes = Arrays.copyOf(data, (int) Math.min(size, data.length));
        if (bytes.length < 12 || !new String(bytes, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(bytes, 8, 4, StandardCharsets.US_ASCII).equals("WEBP"))
            return null;
        try {
            return ImmutableImage.loader().fromBytes(bytes).awt();
        } catch (Exception e) {
            return null;
        }
    }

    /** WebPGetInfo: 1 and the image's size when data is a WebP image, else 0. */
    public static int WebPGetInfo(byte[] data, long size, int[] width, int[] height) {
        BufferedImage image = decode(data, size);
        if (image == null)
            return 0;
        width[0] = image.getWidth();
        height[0] = image.getHeight();
        return 1;
    }

    /** WebPDecodeARGB: A, R, G, B bytes a pixel, row by row, and the size; null when data is not WebP. */
    public static byte[] WebPDecodeARGB(byte[] data, long size, int[] width, int[] height) {
        BufferedImage image = decode(data, size);
        if (image == null)
            return null;
        width[0] = image.getWidth();
        height[0] = image.getHeight();
        byte[] argb = new byte[width[0] * height[0] * 4];
        for (int y = 0, i = 0; y < height[0]; y++)
            for (int x = 0; x < width[0]; x++, i += 4) {
                int pixel = image.getRGB(x, y);
                argb[i] = (byte) (pixel >>> 24);
                argb[i + 1] = (byte) (pixel >>> 16);
                argb[i + 2] = (byte) (pixel >>> 8);
                argb[i + 3] = (byte) pixel;
            }
        return argb;
    }

    /** WebPEncodeRGBA (its SWIG wrapper): R, G, B, A bytes a pixel in rows of stride bytes, lossy at quality 0..100; outputSize[0] = the length. */
    public static byte[] wrap_WebPEncodeRGBA(byte[] rgba, int unused1, int unused2, int[] outputSize, int width, int height, int stride, float quality) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                image.setRGB(x, y, (rgba[i + 3] & 255) << 24 | (rgba[i] & 255) << 16 | (rgba[i + 1] & 255) << 8 | (rgba[i + 2] & 255));
            }
        try {
            byte[] webp = ImmutableImage.fromAwt(image).bytes(WebpWriter.DEFAULT.withQ(Math.round(quality)));
            outputSize[0] = webp.length;
            return webp;
        } catch (Exception e) {
            outputSize[0] = 0;
            return new byte[0];
        }
    }
}
