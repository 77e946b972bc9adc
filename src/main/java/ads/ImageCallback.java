/*
 * Callback that receives a bitmap tagged with an integer id.
 */
package ads;

import android.graphics.Bitmap;

public interface ImageCallback
{
    void onBitmapReady(int id, Bitmap image);
}
