/*
 * Callback receiving an id, a bitmap, and its SkinStatus data.
 */
package ads;

import android.graphics.Bitmap;

public interface ImageWithDataCallback
{
    void onSkinLoaded(int id, Bitmap image, SkinStatus data);
}
