/*
 * Gives a CircleImageView a rounded-rectangle outline. Its bounds come from the avatar's q field
 * rounded out to whole pixels, and its corner radius is half their width.
 */
package app.ui.outline;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CircleOutlineProvider extends ViewOutlineProvider {
    public final CircleImageView avatar;

    public CircleOutlineProvider(CircleImageView view) {
        avatar = view;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        final Rect rect = new Rect();
        avatar.q.roundOut(rect);
        // The radius is half the width, so a 100 px wide rect gets radius 50 and a square rect
        // becomes a full circle.
        outline.setRoundRect(rect, ((float) rect.width()) / 2.0f);
    }
}
