package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.text.NumberFormat;

import ads.Scope2;

/**
 * Small UI helpers of the game: dialogs shown without leaving immersive mode, and text built from
 * a resource string.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    /** Sets the window flags before the dialog is shown and returns its decor view. */
    public static View prepareDialog(Dialog dialog, int flags, int mask) {
        Window window = dialog.getWindow();
        window.setFlags(flags, mask);
        return window.getDecorView();
    }

    /** Shows the dialog with the activity's system UI visibility, then clears the flags again. */
    public static void showDialog(Activity activity, View decor, Dialog dialog, int flags) {
        dialog.show();
        decor.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(flags);
    }

    /** The builder's text followed by the resource string. */
    public static String appendString(Context context, int resId, StringBuilder text) {
        text.append(context.getString(resId));
        return text.toString();
    }

    /** The builder's text followed by the number and the suffix, as in "starting in 3...". */
    public static String formatWithSuffix(StringBuilder text, int number, String suffix) {
        text.append(number);
        text.append(suffix);
        return text.toString();
    }

    /** The number between the prefix and the suffix, as in "[12]". */
    public static String wrapNumber(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    /** Loads a sound resource into the pool and returns its sound id. */
    public static int loadSound(int priority, SoundPool pool, Context context, int resId) {
        return pool.load(context, resId, priority);
    }

    /** The builder's text followed by the formatted number, shown in the view. */
    public static void setFormattedText(NumberFormat format, long value, StringBuilder text, TextView view) {
        text.append(format.format(value));
        view.setText(text.toString());
    }

    /** The skin scope of a skins-screen mode: 1 the account's skins, 2 the clan's. */
    public static Scope2 toScope(int mode) {
        return Scope2.values()[mode - 1];
    }
}
