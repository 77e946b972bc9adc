/*
 * Applies a control mode picked in the owning DebugGestureMenu's dialog. When the counter has
 * moved off startValue, it chooses Um.SHAKE, Um.FLICK or Um.NONE and passes that with true to
 * owner.settings.k. The menu is finished whether or not anything was saved.
 */
package app.ui;

import android.content.DialogInterface;

import com.google.android.gms.internal.ads.Um;
import com.google.android.gms.internal.ads.Ym;

import java.util.concurrent.atomic.AtomicInteger;

public final class ControlModeClickListener
implements
		DialogInterface.OnClickListener
{
	public final DebugGestureMenu owner;
	public final AtomicInteger counter;
	public final int startValue;
	public final int shakeValue;
	public final int flickValue;

	public ControlModeClickListener(DebugGestureMenu owner, AtomicInteger counter, int startValue, int shakeValue, int flickValue)
	{
		this.owner = owner;
		this.counter = counter;
		this.startValue = startValue;
		this.shakeValue = shakeValue;
		this.flickValue = flickValue;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
        DebugGestureMenu owner = this.owner;
        AtomicInteger counter = this.counter;
        // A counter still at startValue saves nothing. With startValue 0, shakeValue 1 and
        // flickValue 2, a counter of 2 picks FLICK and a counter of 5 picks NONE.
        if(counter.get() != startValue)
        {
            int value = counter.get();
            int shakeValue = this.shakeValue;
            Ym settings = owner.settings;
            if(value == shakeValue)
                settings.k(Um.SHAKE, true);
            else
            if(counter.get() == flickValue)
                settings.k(Um.FLICK, true);
            else
                settings.k(Um.NONE, true);
        }
        owner.finish();
	}
}
