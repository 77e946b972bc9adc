/*
 * Creates a started request queue whose disk cache lives in an admob_volley folder under the app
 * cache directory and whose network stack is this class. Its c override first tries an
 * AssetFetcher when the request's q is 0, its r string fully matches the regex stored in the flag
 * registry under Y7.W3, and the availability check returns 0. A non-null fetched response is
 * returned as is, and every other outcome falls through to the superclass's c.
 */
package app.ui;

import android.content.Context;

import app.adclient.AdClientUtil;
import app.config.ClientRegistry;
import app.config.FlagRegistry;
import app.playservices.AssetFetcher;
import app.playservices.PurchaseIds;

import com.google.android.gms.internal.ads.T3_2;
import com.google.android.gms.internal.ads.V3_2;
import com.google.android.gms.internal.ads.Y7;
import com.google.android.gms.internal.ads.f4_2;
import com.google.android.gms.internal.ads.l5;
import com.google.android.gms.internal.ads.yv;

import ads.RequestQueue;

import java.io.File;
import java.util.regex.Pattern;

public final class AssetAwareHttpStack extends l5
{
	public final Context context;

	public AssetAwareHttpStack(Context context)
	{
		super(5);
		this.context = context;
	}

	public static RequestQueue createQueue(Context context)
	{
		AssetAwareHttpStack stack = new AssetAwareHttpStack(context);
		int volleyFlag = yv.a;
		File cacheDir = new File(context.getCacheDir(), "admob_volley");

		File dir = new File(cacheDir.getPath());
		f4_2 cache = new f4_2(dir);

		RequestQueue queue = new RequestQueue(cache, stack);
		queue.start();

		return queue;
	}
	@Override
	public final T3_2 c(V3_2 request)
	{
		// Requests matching the configured pattern are served from Play services when available
		if (request.q == 0)
		{
			if(Pattern.matches((String) FlagRegistry.instance.flags.get(Y7.W3), request.r))
			{
				AdClientUtil clientUtil = ClientRegistry.instance.clientUtil;
				PurchaseIds instance = PurchaseIds.instance;
				Context context = this.context;
				if (instance.checkAvailability(context, 13400000) == 0)
				{
					T3_2 response = new AssetFetcher(context, 2).fetch(request);

					if (response != null)
					{
						AdLog.debug("Got gmscore asset response: " + request.r);
						return response;
					}

					// A null fetch is only logged; control then drops to the call below, so the
					// request still reaches the superclass's c.
					AdLog.debug("Failed to get gmscore asset response: " + request.r);
				}
			}
		}

		return super.c(request);
	}
}
