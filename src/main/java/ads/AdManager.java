/*
 * Holds the app's single interstitial ad slot and the timing and attempt counters around it.
 * isReady, loadAd and show each run initialize2 lazily on first use; it starts the consent update,
 * Audience Network and MobileAds setup. loadAd picks an ad type and unit, then starts a request
 * whose AdLoadListener fills ad and clears loading. show displays the stored ad, and
 * AdEventListener later clears the slot and reloads. The three entry points synchronize on the
 * manager, while the callbacks write the public fields directly.
 */
package ads;

import android.os.Looper;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.Pe;

import java.util.concurrent.Executor;
import java.util.logging.Level;

import logging.AppLogger;
import sensor.FcmTokenTask;
import software.torrozo.orborous.application.MainActivity;

public final class AdManager
{
    public final MainActivity context;
    public AdType adType = AdType.ADMOB_VIT;
    public H1.a_2 ad = null;
    public final R2.e_2 adHelper;
    /**
     * Incremented every time loadAd gets past its guards, even if the request throws; its parity
     * picks the ad type.
     */
    public int loadAttempts = 0;
    /**
     * Milliseconds from System.nanoTime, a monotonic clock rather than wall time.
     */
    public long lastShowTime = 0;
    /**
     * Set by loadAd to 240000 on the first attempt and 120000 on later ones.
     */
    public long timeoutMs = 240000; //4 min
    /**
     * True from request start until AdLoadListener reports success or failure; it blocks duplicate
     * requests.
     */
    public boolean loading = false;
    public long lastRequestTime = 0;
    public boolean blocked = false;
    /**
     * Set at the very start of initialize2, so the loadAd call made inside it does not re-enter
     * initialization.
     */
    public boolean initialized = false;
    public r2.Q_2 consentInfo = null;

    public AdManager(MainActivity context, R2.e_2 adHelper)
    {
        this.context = context;
        this.adHelper = adHelper;
    }

    /**
     * Failures are only logged, so the caller keeps running.
     */
    public static void initFacebook()
    {
        try
        {
            com.facebook.x_2.l();
        }
        catch (Exception e)
        {
            AppLogger.log(Level.SEVERE, "AdManager " + e.getMessage(), e);
        }
    }

    public void recordShowTime()
    {
        // Integer division by 1000000 converts nanoseconds to milliseconds, e.g. 5000000000 ns
        // gives 5000.
        lastShowTime = System.nanoTime() / 1000000;
    }

    public void initialize2(MainActivity activity, boolean loadAdHere)
    {
        initialized = true;

        // Each setup step has its own try block, so one failing step does not skip the others.
        try
        {
            R2.e_2 debugHelper = new R2.e_2();
            consentInfo = (r2.Q_2) r2.d.c(activity).v.b_3();
            // For status values 3 or 1 only initFacebook runs. Any other value flags info.e under
            // the info.d lock and queues the update task, which reports back through
            // MainActivityBinding.
            if (consentInfo.a() == 3 || consentInfo.a() == 1)
                initFacebook();
            else
            {
                r2.Q_2 info = consentInfo;
                MainActivityBinding onUpdated = new MainActivityBinding(this, activity);
                synchronized (info.d)
                {
                    info.e = true;
                }
                // Request a consent information update on the consent client's executor
                r2.d consentClient = info.b;
                Pe updateTask = new Pe(consentClient, activity, debugHelper, onUpdated, formError ->
                    {

                    }, 3, false);
                ((Executor) consentClient.r).execute(updateTask);
            }
        }
        catch (Exception e)
        {
            AppLogger.log(Level.SEVERE, "AdManager " + e.getMessage(), e);
        }

        try
        {
            AdSettings.setMediationService("Admob");
            AudienceNetworkAds.buildInitSettings(activity).withInitListener((AudienceNetworkAds.InitResult initResult) ->
            {
            }).initialize();
        }
        catch (Exception e)
        {
            AppLogger.log(Level.SEVERE, "AdManager " + e.getMessage(), e);
        }

        try
        {
            MobileAds.a(activity, new AdStatusLogger());
        }
        catch (Exception e)
        {
            AppLogger.log(Level.SEVERE, "AdManager " + e.getMessage(), e);
        }

        // Passing false lets a caller initialize without starting a load.
        if (loadAdHere)
            loadAd(activity);
    }

    public synchronized boolean isReady(MainActivity activity)
    {
        // The first call both initializes and starts a load, so this early call usually returns
        // false.
        if (!initialized)
            initialize2(activity, true);

        if (ad == null)
            return false;

        return true;
    }

    public synchronized void loadAd(MainActivity activity)
    {
        if (!initialized)
            initialize2(activity, true);

        AppLogger.log(Level.INFO, "AdManager " + "LoadAd isSP=" + (activity.gameClient.connectionPhase == 1));
        // A second guard throttles requests: with lastRequestTime 10000 and now 10500, the 500 ms
        // gap is under 1000 and the call is ignored.
        if (loading || ad != null)
            return;
        else if (System.nanoTime() / 1000000 - lastRequestTime < 1000)
        {
            AppLogger.log(Level.INFO, "AdManager " + "LoadAd ignored due to rapid requests");
            return;
        }

        try
        {
            timeoutMs = loadAttempts > 0 ? 120000 : 240000;
            //Don't do AdType VIT during Single Player
            adType = AdType.ADMOB_IT;
            // Even attempts use NS when connectionPhase is 1 and VIT otherwise, and odd attempts
            // use IT; outside phase 1 attempts 0, 1, 2 give VIT, IT, VIT.
            if (loadAttempts % 2 == 0)
                adType = activity.gameClient.connectionPhase == 1 ? AdType.ADMOB_NS : AdType.ADMOB_VIT;

            AppLogger.log(Level.INFO, "AdManager " + String.format("LoadAd %s %d", adType, loadAttempts));
            if (ad != null)
            {
                ad = null;
            }

            loading = true;
            // Stamped before the request, so the 1000 ms throttle counts from when the request
            // starts.
            lastRequestTime = System.nanoTime() / 1000000;

            r2.l_2 params = new r2.l_2();
			v1.e_2 request = new v1.e_2(params);
            // The unit string follows adType: VIT takes the first, IT the second, and NS falls
            // through to the third.
            H1.a_2.a(activity, adType == AdType.ADMOB_VIT ? "ca-app-pub-0000000000000000/0000000001" : adType == AdType.ADMOB_IT ? "ca-app-pub-0000000000000000/0000000002" : "ca-app-pub-0000000000000000/0000000003",
                    request,
                    new AdLoadListener(this, activity));
        }
        finally
        {
            ++loadAttempts;
        }
    }

    public synchronized boolean show(MainActivity activity)
    {
        if (!initialized)
            initialize2(activity, true);

        // Any ad type other than the three listed returns false without touching the ad.
        switch (adType)
        {
            case ADMOB_IT:
            case ADMOB_VIT:
            case ADMOB_NS:
                break;
            default:
                return false;
        }

        if (ad == null)
            return false;
        else
        {
            // The slot is not cleared here; AdEventListener clears it and reloads when the display
            // callbacks fire.
            ad.b(activity);

            return true;
        }
    }

    public void showConsentForm(MainActivity activity)
    {
        FcmTokenTask onAcquired = new FcmTokenTask(this, 4, activity);
        D2.i_2 onError = new D2.i_2(20);

        r2.m_2 consentInformation = (r2.m_2) r2.d.c(activity).t.b_3();

        // The consent lookup above runs before this check, but the form is built only on the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("Method must be call on main thread.");

        r2.o_2 form = (r2.o_2) consentInformation.b.get();
        // When no form exists, a code 3 error goes to onError and nothing is shown.
        if (form == null)
        {
            r2.P_2 error = new r2.P_2(3, "No available form can be built.");
            onError.d(error.a());
            return;
        }

        r2.e_2 formFactory = (r2.e_2) consentInformation.a.b_3();
        r2.d consentClient = formFactory.a;

        // Build the form loader from the consent client's components
        p0.k_2 clientComponent = consentClient.q;
        r2.M_2 formProvider = r2.M_2.a(new r2.h_2(clientComponent, 1));
        p0.k_2 formHolder = new p0.k_2(form);
        r2.n handler = new r2.n();
        p0.k_2 clientComponent2 = consentClient.q;
        r2.M_2 executorProvider = (r2.M_2) consentClient.r;
        r2.t_2 requestHandler = new r2.t_2(clientComponent2, formProvider, consentClient.u, consentClient.w, handler, executorProvider);
        r2.r_2 controller = new r2.r_2(formProvider, requestHandler);
        r2.M_2 loaderProvider = r2.M_2.a(new B1.o_2(clientComponent2, consentClient.s, formProvider, executorProvider, formHolder, controller));
        // handler was just created, so q should be unset; setting it twice throws.
        if (handler.q != null)
            throw new IllegalStateException();
        handler.q = loaderProvider;

        ((r2.k_2) handler.b_3()).a(onAcquired, onError);
    }
}
