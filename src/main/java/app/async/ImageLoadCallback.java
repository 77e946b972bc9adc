package app.async;

import android.graphics.Bitmap;

import java.util.LinkedList;

import ads.ImageCallback;
import ads.ImageWithDataCallback;
import ads.ServerResponseHandler;
import ads.SkinStatus;
import ads.WebpDecoder;
import app.ui2.BitmapCallback;

/**
 * Result of one skin load started from the skin cache: stores the bitmap in the cache entry
 * (state 3 loaded, 4 failed with the failure count raised) and passes it on to the slot callback.
 */
public final class ImageLoadCallback implements ImageCallback, ImageWithDataCallback {
    public final ServerResponseHandler cache;
    public final WebpDecoder entry;
    public final BitmapCallback callback;

    public ImageLoadCallback(ServerResponseHandler cache, WebpDecoder entry, BitmapCallback callback) {
        this.cache = cache;
        this.entry = entry;
        this.callback = callback;
    }

    private void store(Bitmap bitmap) {
        synchronized ((LinkedList) cache.target) {
            if (bitmap != null) {
                entry.bitmap = bitmap;
                entry.scale = 3;
            } else {
                entry.scale = 4;
                entry.flags++;
            }
        }
    }

    @Override
    public void onBitmapReady(int id, Bitmap image) {
        store(image);
        // A failed download leaves the slot's current preview in place.
        if (image != null && callback != null) {
            callback.onBitmapReady(id, image);
        }
    }

    @Override
    public void onSkinLoaded(int id, Bitmap image, SkinStatus data) {
        store(image);
        if (callback != null) {
            callback.onSkinLoaded(id, image, data);
        }
    }
}
