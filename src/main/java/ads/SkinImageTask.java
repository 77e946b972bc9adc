/*
 * Fetches a skin bitmap on a background thread from the settings' skinUrlBase with the skin id
 * appended, and decodes it full-size as ARGB_8888. It then logs the outcome and passes the id and
 * bitmap to the listener on the UI thread.
 */
package ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;

import logging.AppLogger;
import app.async.ImageLoadCallback;

public final class SkinImageTask extends AsyncTask<Void, Void, Bitmap>
{
    public final AppSession session;
    public final int skinId;
    public final ImageCallback listener;

    public SkinImageTask(AppSession session, int skinId, ImageLoadCallback listener)
    {
        this.session = session;
        this.skinId = skinId;
        this.listener = listener;
    }

    @Override
    public final Bitmap doInBackground(Void[] params)
    {
        Bitmap bitmap = null;

        try
        {
            // The id is appended as decimal text with no separator, so a base ending in id= with
            // skin 42 ends in id=42.
            URL newurl = new URL(session.activity.settings.skinUrlBase + skinId);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inScaled = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inMutable = false;
            try (InputStream in = newurl.openConnection().getInputStream())
            {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
        }
        catch (Exception e)
        {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }

        // Any failure is logged and leaves bitmap null, which the listener then receives as the
        // result.
        return bitmap;
    }

    @Override
    public final void onPostExecute(Bitmap result)
    {
        AppLogger.log(Level.INFO, new StringBuilder().append("GotSkin ").append(skinId).append(result != null ? " SUCCESS" : " FAILED").toString());
        listener.onBitmapReady(skinId, result);
    }

}
