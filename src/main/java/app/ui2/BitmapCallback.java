/*
 * Relays image-loading results to whatever owner it was built with, so the owner's type depends on
 * which callback fires. The two skin callbacks cast owner to SkinsFragment and update the preview
 * slot at index, skipping the update once the fragment has no mainActivity. The product-details
 * callback casts owner to IapManager and posts a BillingFlowTask to the main activity's UI thread.
 */
package app.ui2;

import android.graphics.Bitmap;

import java.util.ArrayList;

import ads.BillingFlowTask;
import ads.IapManager;
import ads.ImageCallback;
import ads.ImageWithDataCallback;
import ads.SkinStatus;
import com.android.billingclient.api.ProductDetailsResponseListener;
import software.torrozo.orborous.application.MainActivity;

public final class BitmapCallback implements ImageCallback, ImageWithDataCallback, ProductDetailsResponseListener
{
    /**
     * Either a SkinsFragment or an IapManager; pairing it with the wrong callback throws
     * ClassCastException at the cast.
     */
    public final Object owner;
    public final int index;

    public BitmapCallback(Object owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onBitmapReady(int version, Bitmap bitmap)
    {
        String tag = SkinsFragment.TAG;
        SkinsFragment fragment = (SkinsFragment) owner;
        if (fragment.mainActivity != null)
        {
            fragment.setPreview(index, bitmap);
        }
    }

    @Override
    public void onSkinLoaded(int version, Bitmap bitmap, SkinStatus status)
    {
        String tag = SkinsFragment.TAG;
        SkinsFragment fragment = (SkinsFragment) owner;
        if (fragment.mainActivity != null)
        {
            fragment.setPreview(index, bitmap);
            fragment.setStatus(index, status);
        }
    }

    @Override
    public void onImagesLoaded(C0.f purchaseResult, ArrayList bitmaps)
    {
        IapManager manager = (IapManager) owner;
        manager.getClass();
        BillingFlowTask task = new BillingFlowTask(manager, purchaseResult, bitmaps, index);
        ((MainActivity) manager.context).runOnUiThread(task);
    }
}
