/*
 * Carries an overlay's text fields, click target, optional Intent, listener and close-button flag
 * across process boundaries as a Parcelable. The listener travels as an IBinder. The convenience
 * constructors wrap it in a BinderWrapper, the main constructor unwraps it again, and
 * writeToParcel wraps it once more.
 */
package overlay;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.ads.ParcelCreator;
import app.ipc.BinderWrapper;

import com.facebook.appevents.g_2;

import parcel.ParcelableBase;

public final class OverlayInfo extends ParcelableBase {
    public static final Parcelable.Creator<OverlayInfo> CREATOR = new ParcelCreator(2);
    public final String name;
    public final String description;
    public final String title;
    public final String body;
    public final String callToAction;
    public final String iconUrl;
    public final String clickUrl;
    public final Intent intent;
    public final OverlayListener delegate;
    public final boolean showCloseButton;

    public OverlayInfo(
            String name,
            String description,
            String title,
            String body,
            String callToAction,
            String iconUrl,
            String clickUrl,
            Intent intent,
            IBinder delegate,
            boolean showCloseButton) {
        this.name = name;
        this.description = description;
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.clickUrl = clickUrl;
        this.intent = intent;
        this.delegate = (OverlayListener) BinderWrapper.unwrap(BinderWrapper.asInterface(delegate));
        this.showCloseButton = showCloseButton;
    }

    /**
     * Leaves intent null and showCloseButton false.
     */
    public OverlayInfo(
            String name,
            String description,
            String title,
            String body,
            String callToAction,
            String iconUrl,
            String clickUrl,
            OverlayListener delegate) {
        this(
                name,
                description,
                title,
                body,
                callToAction,
                iconUrl,
                clickUrl,
                null,
                new BinderWrapper(delegate),
                false);
    }

    /**
     * Used when only an Intent is shown: every text field is null and showCloseButton is false.
     */
    public OverlayInfo(Intent intent, OverlayListener delegate) {
        this(null, null, null, null, null, null, null, intent, new BinderWrapper(delegate), false);
    }

    /**
     * Writes each field under a numeric id from 2 to 11, between the opening A call and the
     * closing E call that takes the start position A returned. Changing an id or the order changes
     * the parcel layout.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = g_2.A(out, 20293);
        g_2.v(out, 2, this.name);
        g_2.v(out, 3, this.description);
        g_2.v(out, 4, this.title);
        g_2.v(out, 5, this.body);
        g_2.v(out, 6, this.callToAction);
        g_2.v(out, 7, this.iconUrl);
        g_2.v(out, 8, this.clickUrl);
        g_2.u(out, 9, this.intent, flags);
        g_2.t(out, 10, new BinderWrapper(this.delegate));
        // The boolean has no helper call here: a header for id 11 is written, then an int, 1 for
        // true or 0 for false.
        g_2.H(out, 11, 4);
        out.writeInt(this.showCloseButton ? 1 : 0);
        g_2.E(out, start);
    }
}
