package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import app.client.ItemType;

/**
 * Plain message dialogs and the display texts of shop items.
 */
public final class DialogUtil {
    /** The last dialog opened through the error path, so a new one can replace it. */
    public static Dialog currentDialog;

    private DialogUtil() {
    }

    /** Shows a dialog with a title, a message and one button. */
    public static void show(Context context, String title, String message, String okText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(okText, listener).show();
    }

    /** The item's name: string item_&lt;id&gt;, or "#id" when the resource is missing. */
    public static String getName(ItemType item, Resources resources) {
        return text(resources, "item_" + item.id, "#" + item.id);
    }

    /** The item's description: string item_&lt;id&gt;_desc, or "" when the resource is missing. */
    public static String getDescription(ItemType item, Resources resources) {
        return text(resources, "item_" + item.id + "_desc", "");
    }

    private static String text(Resources resources, String name, String fallback) {
        int id = resources.getIdentifier(name, "string", "software.torrozo.orborous");
        return id != 0 ? resources.getString(id) : fallback;
    }
}
