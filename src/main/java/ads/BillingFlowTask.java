/*
 * Runs one of two deferred jobs, picked by the mode its constructor sets. Mode 0 takes the first
 * product detail from a query result and builds parameters for it with its offer token. It passes
 * them with the activity to the manager's billing client and marks the manager initialized once
 * that call returns. Mode 1 runs an I2.a_2 on the uploader's event store through the guard, then
 * uploads for the transport context when a network is connected or hands the upload to the guard
 * when not. When the guard throws r1.a_2, it schedules a retry with the next attempt number.
 */
package ads;

import C1.F0;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.internal.ads.dk;

import logging.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import software.torrozo.orborous.application.MainActivity;

public final class BillingFlowTask implements Runnable{
    
    /**
     * 0 selects the purchase job and 1 the upload job; run casts the Object fields to the types
     * the matching constructor stored.
     */
    public final int mode;
    public final Object owner;
    public final Object payload;
    public final Object extra;
    public final int attempt;

    public BillingFlowTask(IapManager o, C0.f p, ArrayList exd, int i) {
        mode=0;
        owner = o;
        payload = p;
        extra = exd;
        attempt = i;
    }
    
    public BillingFlowTask(p1.i_2 o, transport.TransportContext p, int i, Runnable exd) {
        mode=1;
        owner = o;
        payload = p;
        attempt = i;
        extra = exd;
    }

    @Override
    public final void run() {
        switch(mode)
        {
            case 0:
                IapManager iapManager = (IapManager)owner;
                C0.f result = (C0.f)payload;            
                
                try
                {
                    // A failed or empty result is only logged here; on an empty list the get(0)
                    // below throws, and the catch logs it instead of launching anything.
                    if (result.b != 0 || ((List)extra).size() < 1) {
                        AppLogger.log(Level.WARNING, "IAPManager.queryProductDetailsAsync " + result.c + " " + ((List)extra).size());
                    }

                    if(!((C0.b_2) iapManager.billingClient).c()) return;
                    ArrayList productDetailsParamsList = new ArrayList<>();
                    // builder for the product details params: q holds the product, r the offer token
                    dk paramsBuilder = new dk(2);
                    C0.i_2 productDetails = (C0.i_2)((List)extra).get(0);
                    paramsBuilder.q = productDetails;
                    if (productDetails.a() != null) {
                        String offerToken = productDetails.a().b;
                        if (offerToken != null) {
                            paramsBuilder.r = offerToken;
                        }
                    }
                    C0.i_2 checkedDetails = (C0.i_2) paramsBuilder.q;
                    if (checkedDetails == null) {
                        throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                    }
                    // The offer token is required only when the details' h is set; otherwise a
                    // null r is accepted.
                    if (checkedDetails.h != null && (String) paramsBuilder.r == null) {
                        throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                    }
                    productDetailsParamsList.add(new C0.c(paramsBuilder));

                    A0.c builder = new A0.c();
                    C0.d options = new C0.d(0);
                    options.q = true;
                    builder.r = options;
                    builder.q = new ArrayList<>(productDetailsParamsList);
                    // The attempt int is passed on as a decimal string, e.g. 3 becomes "3".
                    builder.p = ""+attempt;

                    F0 billingFlowParams = builder.f();
                    ((C0.b_2) iapManager.billingClient).d((MainActivity)iapManager.context, billingFlowParams);
                    
                    // Reached only when d returns without throwing, so any failure above leaves
                    // the flag unchanged.
                    iapManager.initialized = true;
                }
                catch (Exception e)
                {
                    AppLogger.log(Level.SEVERE, e.getMessage(), e);
                }
                break;
            default:
                transport.TransportContext transportContext = (transport.TransportContext)payload;
                p1.i_2 uploader = (p1.i_2)owner;
            
                r1.c guard = uploader.f;
                int attempt_ = attempt;
                Runnable run = (Runnable)extra;
                try {
                    storage.EventStore eventStore = uploader.c;
                    // A null event store fails here with a NullPointerException, which the r1.a_2
                    // catch below does not handle.
                    Objects.requireNonNull(eventStore);
                    ((q1.j_2) guard).g(new I2.a_2(eventStore,16));
                    ConnectivityManager cm = (ConnectivityManager)uploader.a.getSystemService("connectivity");
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                                          activeNetwork.isConnected();

                    // With no active connected network the upload is not run now but handed to the
                    // guard as a p1.f carrying the same attempt number.
                    if (!isConnected) {
                        ((q1.j_2) guard).g(new p1.f(uploader,transportContext,attempt_));
                        return;
                    }
                    uploader.a(transportContext,attempt_);
                } catch (r1.a_2 ex) {
                    int i = attempt_;
                    scheduling.ContextScheduler.WorkScheduler retryScheduler = uploader.d;
                    // The retry uses the next attempt number, e.g. a failure on attempt 2 is
                    // scheduled as attempt 3.
                    retryScheduler.schedule(transportContext,(i + 1), false);
                } finally {
                    // The callback runs on every exit, including the offline early return and the
                    // retry path.
                    run.run();
                }
                break;
        }
    }
    
    
}
