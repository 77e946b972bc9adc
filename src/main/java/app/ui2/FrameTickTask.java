/*
 * On each tick in game mode 11 while not paused, decides whether an interstitial ad is due and
 * either shows it or starts loading it. It clears the session's waiting flag when an ad is shown.
 * Afterwards it posts a UI update to the main thread when the client is not spectating and the
 * first flag is set.
 */
package app.ui2;

import ads.AdManager;
import app.client.GameSession;
import software.torrozo.orborous.application.MainActivity;

public final class FrameTickTask implements Runnable
{
	public final MainActivity activity;
    public final GameSession state;
    public final boolean flag1;
    public final boolean flag2;

    public FrameTickTask(MainActivity activity, GameSession state, boolean flag1, boolean flag2)
    {
    	this.activity = activity;
        this.state = state;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

	@Override
	public void run()
	{
		MainActivity activity = this.activity;
        GameSession state = this.state;
		boolean framesToRcv = flag1;
        boolean pixelPerfect = flag2;

	    if (activity.gameMode == 11 && !activity.paused)
	    {
	    	AdManager adManager = activity.adManager;
	    	boolean showInterstit;
	    	if (!adManager.blocked)
	    	{
	    		float rate = activity.gameClient.score;
	    		int frames = GameSession.updateCount.get();
	    		boolean due;
	    		// Lazy initialization and the due check both run while holding the ad manager's
	    		// monitor.
	    		synchronized (adManager)
	    		{
	    			if (!adManager.initialized)
	    				adManager.initialize2(activity, true);
	    			// Frames played at 60 per second, in milliseconds
	    			int playedMs = frames * 1000 / 60;
	    			long elapsed = System.nanoTime() / 1000000L - adManager.lastShowTime;
	    			if (Float.isNaN(rate) || Float.isInfinite(rate))
	    				rate = 1.0F;
	    			float clamped = rate < 1.0F ? 1.0F : rate;
	    			if (clamped > 2.0F)
	    				clamped = 2.0F;
	    			// The score, reset to 1 when NaN or infinite and clamped to 1..2, divides the
	    			// timeout: with timeoutMs 120000 and score 1.5 the interval is 80000 ms,
	    			// reached after 80 s since the last show or 4800 played frames.
	    			float interval = adManager.timeoutMs / clamped;
	    			due = elapsed >= interval || playedMs >= interval;
	    		}
	    		if (due)
	    		{
	    			if (activity.adManager.isReady(activity))
	    			{
	    				showInterstit = activity.adManager.show(activity);
	    				activity.adShowing = showInterstit;
	    			}
	    			else
	    			{
	    				// When no ad is ready, a load starts and nothing shows on this tick; a
	    				// later due tick can show it.
	    				activity.adManager.loadAd(activity);
	    				showInterstit = false;
	    			}
	    		}
	    		else
	    			showInterstit = false;
	    	}
	    	else
	    		showInterstit = false;

	    	if (showInterstit)
	    		state.waiting = false;
	    }

        if (!activity.gameClient.spectating && framesToRcv)
        {
            // The second flag selects 3 rather than 1 as the first UiUpdateRunnable argument.
            int baseDelay = pixelPerfect ? 3 : 1;
            activity.runOnUiThread(new UiUpdateRunnable(baseDelay, 2, activity));
        }
	}
}
