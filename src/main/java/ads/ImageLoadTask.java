/*
 * Downloads an image from a URL on a background thread, decodes it full-size as ARGB_8888 and
 * scales it to 256 by 256. It then passes it to runOnUiThread of the AvatarFragment's mainActivity
 * inside a Cy with code 25. Any failure posts the exception message with code 26 instead. Nothing
 * is posted while the fragment has no mainActivity.
 */
package ads;

import app.ui2.AvatarFragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.android.gms.internal.ads.Cy;

import java.io.InputStream;
import java.net.URL;

public final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap>
{
    public final String url;
    public final AvatarFragment target;

    public ImageLoadTask(String url, AvatarFragment target)
    {
        this.url = url;
        this.target = target;
    }

    @Override
    public final Bitmap doInBackground(Void[] params)
    {
        try {
            try (InputStream in = new URL(url).openStream()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inScaled = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inMutable = false;
            Bitmap decoded = BitmapFactory.decodeStream(in, null, opts);
            // Filtering is on, and the output is always 256 by 256, whatever the source's aspect
            // ratio.
            final Bitmap bitmap = Bitmap.createScaledBitmap(decoded, 256, 256, true);
            Activity main = target.mainActivity;
            if (main != null) {
                main.runOnUiThread(new Cy(target, bitmap, 25, false));
            }
            }
        }
        catch (Exception e)
        {
            final String msg = e.getMessage();
            Activity main = target.mainActivity;
            if (main != null) {
                main.runOnUiThread(new Cy(target, msg, 26, false));
            }
        }

        // Every path returns null; the bitmap reaches the fragment only through the UI-thread post
        // above.
        return null;
    }

    @Override
    public final void onPostExecute(Bitmap result)
    {
        Activity main = target.mainActivity;
        if (main != null) {
            main.runOnUiThread(new Cy(target, result, 25, false));
        }
    }
}
