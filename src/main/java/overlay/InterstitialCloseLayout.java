/*
 * Builds a frame holding a single close button for an interstitial overlay, styled and timed by
 * values read from FlagRegistry. Clicks on the frame and on the button both reach onClick. onClick
 * marks the listening OverlayController with state 2 and finishes its activity. The button's icon,
 * sizing and optional fade-in are all fixed in the constructor.
 */
package overlay;

import app.ads.Avatar;

import config.FlagRegistry;

import adutil.DisplayUtils;
import adutil.ErrorLogger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.internal.ads.Y7;

public final class InterstitialCloseLayout extends FrameLayout implements View.OnClickListener {
    public final ImageButton closeButton;
    /**
     * Must be an OverlayController when non-null, since onClick casts it; when it is null, clicks
     * do nothing.
     */
    public final CloseListener listener;

    public InterstitialCloseLayout(
            Context context, ItemInfoScreen itemHolder, CloseListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(this);
        this.closeButton = new ImageButton(context);
        // Empty or "default" uses the platform btn_dialog icon, and "white" or "black" loads a
        // bundled drawable. Any other value, a null Resources object or a missing resource also
        // ends on btn_dialog.
        String closeButtonImage =
                (String) FlagRegistry.instance.flags.get(
                        Y7.S0);
        if (TextUtils.isEmpty(closeButtonImage) || "default".equals(closeButtonImage)) {
            this.closeButton.setImageResource(android.R.drawable.btn_dialog);
        } else {
            Resources resources = Avatar.instance.resourceSource.getResources();
            if (resources != null) {
                Drawable closeButtonDrawable = null;
                try {
                    if ("white".equals(closeButtonImage)) {
                        closeButtonDrawable = resources.getDrawable(R.drawable.ads_close_white);
                    } else if ("black".equals(closeButtonImage)) {
                        closeButtonDrawable = resources.getDrawable(R.drawable.ads_close_black);
                    }
                } catch (Resources.NotFoundException e) {
                    ErrorLogger.logDebug("Close button resource not found, falling back to default.");
                }
                if (closeButtonDrawable == null) {
                    this.closeButton.setImageResource(android.R.drawable.btn_dialog);
                } else {
                    this.closeButton.setImageDrawable(closeButtonDrawable);
                    // CENTER scaling applies only to the bundled icons; the platform icon keeps
                    // the default scale type.
                    this.closeButton.setScaleType(android.widget.ImageView.ScaleType.CENTER);
                }
            } else {
                this.closeButton.setImageResource(android.R.drawable.btn_dialog);
            }
        }
        // With a transparent background only the icon shows. The top padding is converted from 0,
        // and the other sides come from itemHolder.
        this.closeButton.setBackgroundColor(0);
        this.closeButton.setOnClickListener(this);
        this.closeButton.setPadding(
                DisplayUtils.toPixels(
                        context,
                        itemHolder.paddingLeft),
                DisplayUtils.toPixelsWithMetrics(context.getResources().getDisplayMetrics(), 0),
                DisplayUtils.toPixelsWithMetrics(
                        context.getResources().getDisplayMetrics(),
                        itemHolder.paddingRight),
                DisplayUtils.toPixelsWithMetrics(
                        context.getResources().getDisplayMetrics(),
                        itemHolder.paddingBottom));
        this.closeButton.setContentDescription("Interstitial close button");
        // The frame area covers the icon plus its padding. With buttonSize 32, paddingLeft 4,
        // paddingRight 4 and paddingBottom 6, the size before conversion is 40 wide and 38 high;
        // gravity 17 is Gravity.CENTER.
        addView(
                this.closeButton,
                new FrameLayout.LayoutParams(
                        DisplayUtils.toPixelsWithMetrics(
                                context.getResources().getDisplayMetrics(),
                                itemHolder.buttonSize
                                        + itemHolder.paddingLeft
                                        + itemHolder.paddingRight),
                        DisplayUtils.toPixelsWithMetrics(
                                context.getResources().getDisplayMetrics(),
                                itemHolder.buttonSize + itemHolder.paddingBottom),
                        17));
        // The flag must hold a Long, since it is unboxed directly; it serves as the fade-in
        // duration in milliseconds.
        long delay =
                ((Long)
                                FlagRegistry.instance.flags.get(
                                        Y7.T0))
                        .longValue();
        // A delay of zero or less skips the fade and leaves the button at its normal opacity.
        if (delay > 0) {
            // A FadeListener is attached only when the U0 flag is true; otherwise the animation
            // runs with no listener.
            FadeListener animator =
                    ((Boolean)
                                    FlagRegistry.instance.flags.get(Y7.U0))
                            .booleanValue()
                            ? new FadeListener(
                                    this,
                                    0)
                            : null;
            this.closeButton.setAlpha(0.0f);
            this.closeButton
                    .animate()
                    .alpha(1.0f)
                    .setDuration(delay)
                    .setListener(animator);
        }
    }

    @Override
    public final void onClick(View view) {
        CloseListener closeButtonListener = this.listener;
        if (closeButtonListener != null) {
            OverlayController act = (OverlayController) closeButtonListener;
            act.state = 2;
            act.activity.finish();
        }
    }
}
