/*
 * Turns a Base64 string into an Android Bitmap. It uses the libwebp JNI binding when that library
 * loads and falls back to BitmapFactory otherwise.
 */
package ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.webp.libwebpJNI;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.logging.Level;

import logging.AppLogger;

public final class WebpDecoder {
	
	public static int bufferSize = 16384;
	public static boolean nativeLoaded = false;
	
	public final int format;
	public Bitmap bitmap = null;
	public int scale = 1;
	public int flags = 0;

	/**
	 * Create an empty decoder.
	 */
	public WebpDecoder(int fmt) {
		this.format = fmt;
	}
	
	public WebpDecoder(int fmt, Bitmap bmp) {
		this.format = fmt;
		this.bitmap = bmp;
		this.scale = 3;
	}

	/**
	 * Synchronized so that concurrent first calls load the library only once. A failed load leaves
	 * nativeLoaded false, so each later call tries to load it again.
	 */
	public static synchronized void loadNative() {
		if (!nativeLoaded) {
			try {
				System.loadLibrary("webp");
				nativeLoaded = true;
			}
			catch (UnsatisfiedLinkError e) {
				AppLogger.log(Level.SEVERE, e.getMessage());
			}
			catch (Exception ex) {
				AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
			}
		}
	}

	public static Bitmap decode(String base64) {
		byte[] b = Base64.decode(base64, Base64.DEFAULT);
		Bitmap bitmap = null;

		int[] width = new int[1];
		int[] height = new int[1];
		
		loadNative();

		// Fall back to the platform decoder when libwebp is unavailable or the data is not WebP.
		if (nativeLoaded) {
			// WebPGetInfo returns 0 when libwebp rejects the header. In that case the bytes go to
			// BitmapFactory, which returns null for data it cannot decode.
			if (libwebpJNI.WebPGetInfo(b, b.length, width, height) == 0) {
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			}
			else {
				byte[] pixels = libwebpJNI
						.WebPDecodeARGB(b, b.length, width, height);
				// ByteBuffer reads big-endian by default, so each group of four bytes in A, R, G,
				// B order forms one ARGB int. For example, a 2x2 image yields 16 bytes and
				// therefore 4 ints.
				IntBuffer buf = ByteBuffer.wrap(pixels).asIntBuffer();
				int[] pixel = new int[pixels.length / 4];
				buf.get(pixel);
				bitmap = Bitmap.createBitmap(pixel, width[0], height[0],
						Bitmap.Config.ARGB_8888);
			}
		}
		else {
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		}

		return bitmap;
	}

}
