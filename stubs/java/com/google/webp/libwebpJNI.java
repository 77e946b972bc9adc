// Stand-in for the libwebp JNI binding. The native library is not here (System.loadLibrary("webp") fails, so callers use BitmapFactory): nothing is decoded or encoded.
package com.google.webp;

public final class libwebpJNI {
    private libwebpJNI() {
    }

    /** Returns 0: the data is not known as WebP. */
    public static int WebPGetInfo(byte[] data, long size, int[] width, int[] height) {
        return 0;
    }

    public static byte[] WebPDecodeARGB(byte[] data, long size, int[] width, int[] height) {
        return null;
    }

    public static byte[] wrap_WebPEncodeRGBA(byte[] rgba, int unused1, int unused2, int[] outputSize, int width, int height, int stride, float quality) {
        outputSize[0] = 0;
        return new byte[0];
    }
}
