/*
 * Receives the outcome of a load started by AdManager.loadAd and writes it back into that
 * manager's ad and loading fields. Both the failure and the success path clear loading, which lets
 * a later loadAd call issue a new request. On success the ad also gets an AdEventListener attached
 * before it is stored.
 */
package ads;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.va;

import java.util.logging.Level;

import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;

public final class AdLoadListener extends H1.b_2
{
    public final AdManager manager;
    public final MainActivity activity;

    public AdLoadListener(AdManager manager, MainActivity activity)
    {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void b(v1.j_2 loadAdError)
    {
        // No retry happens here; the next loadAd call retries, and because loadAttempts was
        // already incremented it picks a different ad type.
        manager.ad = null;
        manager.loading = false;
        AppLogger.log(Level.SEVERE, "AdManager InterstitialAd onAdFailedToLoad:" + loadAdError.b);
    }

    @Override
    public void d(Object object)
    {
        H1.a_2 ad = (H1.a_2) object;
        AdEventListener listener = new AdEventListener(this);
        va adImpl = (va) ad;
        try
        {
            C1.J_2 callbackHolder = adImpl.c;
            // When the holder is null no event listener is attached, but the ad is still stored
            // and can be shown.
            if (callbackHolder != null)
                callbackHolder.i2(new C1.s_2(listener));
        }
        catch (RemoteException e)
        {
            adlog.ErrorLogger.logError("#007 Could not call remote method.", e);
        }

        // The ad is stored only after callback registration, so a shown ad normally already
        // reports its events.
        manager.ad = ad;
        manager.loading = false;
        AppLogger.log(Level.INFO, "AdManager onAdLoaded");
    }
}
