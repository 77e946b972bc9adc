/*
 * Decodes the default avatar drawable on the background thread, scales it to 256 by 256 and posts
 * it to the fragment on the UI thread as a Cy of kind 25; any exception is posted as its message
 * under kind 26. doInBackground returns null on every path.
 */
package loaders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.android.gms.internal.ads.Cy;

import app.client.Avatar;
import app.ui2.AvatarFragment;
import software.torrozo.orborous.application.MainActivity;

/**
 * Loads an avatar source image off the UI thread. Kind 2: AvatarFragment's "use default" choice,
 * the default avatar's drawable at 256x256, delivered like ImageLoadTask's bitmaps (Cy 25/26).
 */
public final class BackgroundTask extends AsyncTask<Void, Void, Bitmap> {
    public final Object target;
    public final int kind;

    public BackgroundTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Bitmap doInBackground(Void[] params) {
        AvatarFragment fragment = (AvatarFragment) target;
        MainActivity activity = fragment.mainActivity;
        // A fragment without its activity gets nothing posted.
        if (activity == null)
            return null;
        try {
            int id = activity.getResources().getIdentifier(Avatar.DEFAULT.type.toString(), "drawable", activity.getPackageName());
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), id), 256, 256, true);
            // Cy 25 clears the pending flag and sets the bitmap as the editor's source.
            activity.runOnUiThread(new Cy(fragment, bitmap, 25, false));
        } catch (Exception e) {
            activity.runOnUiThread(new Cy(fragment, e.getMessage(), 26, false));
        }
        return null;
    }
}
