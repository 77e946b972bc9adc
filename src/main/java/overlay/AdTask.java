/*
 * Runs one of three jobs picked by kind, reading its input from the untyped target. Kind 0 loads a
 * cached bitmap for an OverlayController, blurs it with RenderScript when enabled, and passes the
 * drawable to the main-thread handler. Kind 1 refreshes the shared debug-logging state from
 * AdIdClient. Any other kind builds a CsiConfiguration from a Yd target and hands it to the shared
 * CSI reporter. The kind must match target's runtime type, because start() casts without checking.
 */
package overlay;

import app.ui.BaseWrapper;
import app.ui.MainThread;

import app.ads.Avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.google.android.gms.internal.ads.Cy;
import com.google.android.gms.internal.ads.Yd;

import adid.AdIdClient;

import adutil.DebugLoggingState;
import adutil.ErrorLogger;

import csi.CsiConfiguration;

import services.ServicesUnavailableException;

import java.io.IOException;

public final class AdTask extends BaseWrapper {
    /**
     * 0 expects an OverlayController, 1 a Context, and any other value a Yd.
     */
    public final int kind;
    public final Object target;

    public AdTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void start() {
        switch (this.kind) {
            case 0:
                // The key comes from the controller's options; a missing entry yields null, and
                // the branch returns without posting anything.
                Bitmap bitmap = (Bitmap)
                        Avatar.instance.bitmapCache.bitmaps.get(
                                ((OverlayController) this.target).params.options.bitmapKey);
                if (bitmap != null) {
                    BitmapDrawable bd;
                    // Blur only when enabled with a radius in (0, 25].
                    if (((OverlayController) this.target).params.options.blurEnabled) {
                        float radius = ((OverlayController) this.target).params.options.blurRadius;
                        // A radius of 0 or 30, for example, skips the blur and wraps the original
                        // bitmap.
                        if (!(radius <= 0.0f || radius > 25.0f)) {
                            try {
                                // Scaling to the bitmap's own width and height keeps its size, so
                                // output matches the input allocation that forEach reads.
                                Bitmap scaledBitmap =
                                        Bitmap.createScaledBitmap(
                                                bitmap,
                                                bitmap.getWidth(),
                                                bitmap.getHeight(),
                                                false);
                                Bitmap output = Bitmap.createBitmap(scaledBitmap);
                                RenderScript renderScript =
                                        RenderScript.create(((OverlayController) this.target).activity);
                                ScriptIntrinsicBlur scriptIntrinsicBlur =
                                        ScriptIntrinsicBlur.create(
                                                renderScript, Element.U8_4(renderScript));
                                Allocation tmpIn =
                                        Allocation.createFromBitmap(renderScript, scaledBitmap);
                                Allocation tmpOut =
                                        Allocation.createFromBitmap(renderScript, output);
                                scriptIntrinsicBlur.setRadius(radius);
                                scriptIntrinsicBlur.setInput(tmpIn);
                                scriptIntrinsicBlur.forEach(tmpOut);
                                // forEach writes the blurred pixels into tmpOut, and copyTo moves
                                // them back into output before the allocations are destroyed.
                                tmpOut.copyTo(output);
                                tmpIn.destroy();
                                tmpOut.destroy();
                                scriptIntrinsicBlur.destroy();
                                renderScript.destroy();
                                bd =
                                        new BitmapDrawable(
                                                ((OverlayController) this.target).activity.getResources(), output);
                            } catch (RuntimeException e) {
                                // Any RuntimeException from the blur steps falls back to an
                                // unblurred drawable of the cached bitmap.
                                bd =
                                        new BitmapDrawable(
                                                ((OverlayController) this.target).activity.getResources(), bitmap);
                            }
                        } else {
                            bd =
                                    new BitmapDrawable(
                                            ((OverlayController) this.target).activity.getResources(), bitmap);
                        }
                    } else {
                        bd =
                                new BitmapDrawable(
                                        ((OverlayController) this.target).activity.getResources(), bitmap);
                    }
                    // The drawable built off the main thread goes to MainThread.handler, together
                    // with this task and the code 17.
                    MainThread.handler.post(new Cy(this, 17, bd));
                    return;
                }
                return;
            case 1:
                boolean adIdFakeForDebugLogging;
                // A failed lookup is logged and treated as false, so the state below is still
                // marked initialized.
                try {
                    adIdFakeForDebugLogging =
                            AdIdClient.isFakeForDebugLogging(((Context) this.target));
                } catch (IOException | IllegalStateException | ServicesUnavailableException e) {
                    ErrorLogger.logError("Fail to get isAdIdFakeForDebugLogging", e);
                    adIdFakeForDebugLogging = false;
                }
                // Both fields change together under the shared lock, so readers holding that lock
                // see a matching pair.
                synchronized (DebugLoggingState.lock) {
                    DebugLoggingState.initialized = true;
                    DebugLoggingState.enabled = adIdFakeForDebugLogging;
                }
                ErrorLogger.logInfo(
                        "Update ad debug logging enablement as " + adIdFakeForDebugLogging);
                return;
            default:
                // The configuration is built from fields e and f.p before locking, so only the
                // reporter call runs while the target's a lock is held.
                CsiConfiguration csiConfiguration =
                        new CsiConfiguration(
                                ((Yd) this.target).e,
                                ((Yd) this.target).f.p);
                synchronized (((Yd) this.target).a) {
                    try {
                        // An IllegalArgumentException from the reporter is logged as a warning and
                        // swallowed, so start() returns normally.
                        Avatar.instance.csiReporter.n(
                                ((Yd) this.target).h, csiConfiguration);
                    } catch (IllegalArgumentException e) {
                        ErrorLogger.logWarning("Cannot config CSI reporter.", e);
                    }
                }
                return;
        }
    }

    /**
     * Shortcut for kind 1, the debug-logging refresh, which needs only a Context.
     */
    public AdTask(Context target) {
        this.kind = 1;
        this.target = target;
    }
}
