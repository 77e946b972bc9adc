/*
 * Relays interstitial ad events either into the app's AdManager state or to a remote listener
 * object, depending on which constructor built it. The AdLoadListener constructor sets kind 0, and
 * the three overrides then log the event, record show times and clear or reload the manager's
 * single ad slot through the listener's manager and activity. The other constructor sets kind 1,
 * so a() and e() forward to listener.q and log any RemoteException, while c() does nothing. The
 * branch is fixed at construction because kind and target are final.
 */
package ads;

import app.ui2.ToastRunnable;
import logging.AppLogger;

import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.gb;
import com.google.android.gms.internal.ads.pt;

import java.util.logging.Level;

import software.torrozo.orborous.application.MainActivity;

public final class AdEventListener extends v1.q_2
{
    /**
     * Only 0 or 1 is ever assigned; every switch treats any value other than 0 as the forwarding
     * case.
     */
    public final int kind;
    /**
     * Cast to AdLoadListener when kind is 0 and to pt otherwise, so it must match the constructor
     * used.
     */
    public final Object target;

    /**
     * Built by AdLoadListener.d once an ad has loaded, tying these callbacks to that listener's
     * manager and activity.
     */
    public AdEventListener(AdLoadListener listener)
    {
        kind = 0;
        target = listener;
    }

    @Override
    public void c(v1.a_2 adDisplayError)
    {
        switch (kind)
        {
            case 0:
            {
                // Logs the display error carried in field b, then throws the current ad away and
                // asks for a new one.
                AppLogger.log(Level.SEVERE, "AdManager InterstitialAd onAdFailedToShowFullScreenContent: " + adDisplayError.b);
                AdLoadListener owner = (AdLoadListener) target;
                //Try again...
                AdManager owner2 = owner.manager;
                H1.a_2 ad = owner2.ad;
                // Clearing ad first is required, because loadAd returns at once while ad is
                // non-null; it can still skip if a load is in progress or the last request was
                // under 1000 ms ago.
                owner2.ad = null;
                owner2.loadAd(owner.activity);

                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void a()
    {
        switch (kind)
        {
            case 0:
            {
                // Stamps lastShowTime, then shows a toast built with argument 1.
                AppLogger.log(Level.INFO, "AdManager InterstitialAd onInterstitialDismissed");
                ((AdLoadListener) target).manager.recordShowTime();
                MainActivity activity = ((AdLoadListener) target).manager.context;
                // runOnUiThread runs the toast immediately when already on the UI thread and posts
                // it otherwise.
                activity.runOnUiThread(new ToastRunnable(activity, 1));
                break;
            }
            default:
            {
                pt listener = (pt) target;
                b2.F_2.d("#008 Must be called on the main UI thread.");
                adlog.ErrorLogger.logDebug("Adapter called onAdClosed.");
                // A RemoteException is logged and swallowed, so the caller never sees the
                // forwarding failure.
                try
                {
                    ((gb) listener.q).c();
                }
                catch (RemoteException e)
                {
                    adlog.ErrorLogger.logError("#007 Could not call remote method.", e);
                }
                break;
            }
        }
    }

    @Override
    public void e()
    {
        switch (kind)
        {
            case 0:
            {
                // Stamps the show time, then empties the slot and starts the next load while this
                // ad is on screen; isReady reports false until that load completes.
                AppLogger.log(Level.INFO, "AdManager InterstitialAd onAdShowedFullScreenContent");
                ((AdLoadListener) target).manager.recordShowTime();

                    //Free up resources
                AdManager owner = ((AdLoadListener) target).manager;
                owner.ad = null;
                owner.loadAd(((AdLoadListener) target).activity);
                break;
            }
            default:
            {
                pt listener = (pt) target;
                b2.F_2.d("#008 Must be called on the main UI thread.");
                adlog.ErrorLogger.logDebug("Adapter called onAdOpened.");
                try
                {
                    ((gb) listener.q).q();
                }
                catch (RemoteException e)
                {
                    adlog.ErrorLogger.logError("#007 Could not call remote method.", e);
                }
                break;
            }
        }
    }

    /**
     * Selects the forwarding branch and keeps only the listener as target.
     */
    public AdEventListener(AbstractAdViewAdapter target, I1.q_2 listener)
    {
        kind = 1;
        this.target = listener;
    }
}
