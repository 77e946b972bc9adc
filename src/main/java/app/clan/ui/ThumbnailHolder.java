/*
 * Pairs an avatar with the grid cell view it belongs to, plus a bitmap field that starts null.
 */
package app.clan.ui;

import app.client.Avatar;

import android.graphics.Bitmap;
import android.view.View;

public final class ThumbnailHolder {
    public final View view;
    public final Avatar item;
    public Bitmap thumbnail;

    public ThumbnailHolder(Avatar item, View view) {
        this.item = item;
        this.view = view;
    }
}
