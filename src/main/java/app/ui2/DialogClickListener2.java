/*
 * Handles a dialog button for four unrelated owners, chosen by mode. Mode 0 queues the owning
 * ArenaFragment for its saved arena mode, and mode 1 restores the stats and achievements databases
 * from external storage for a SettingsFragment2's activity. Mode 2 calls d() on a Facebook
 * LoginManager under a SafeGuard check, and any other mode rebuilds the content of a j_2 dialog
 * fragment. The owner is held as Object and cast per mode, so the mode given to the constructor
 * must match the owner's type or onClick throws ClassCastException.
 */
package app.ui2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.logging.Level;

import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final Object owner;

    public final int mode;

    public DialogClickListener2(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                app.ui2.ArenaFragment fragment = (app.ui2.ArenaFragment) this.owner;
                if (fragment.mainActivity != null) {
                    arena.ArenaMode arenaMode = fragment.mainActivity.settings.arenaMode;
                    // Sends false to mark a request confirmed through the payment dialog, unlike
                    // ArenaFragment's direct call with true.
                    fragment.mainActivity.gameClient.sendArenaQueueRequest(arenaMode, false);
                }
                break;
            }
            case 1: {
                app.ui2.SettingsFragment2 fragment = (app.ui2.SettingsFragment2) this.owner;
                MainActivity activity = fragment.mainActivity;
                if (activity != null) {
                    String sdStatus = Environment.getExternalStorageState();
                    // The restore is tried only when storage is mounted, read-only or writable. In
                    // any other state the current databases are left alone, but stats are still
                    // reloaded below.
                    if ("mounted_ro".equals(sdStatus) || "mounted".equals(sdStatus)) {
                        // Restore the databases from external storage, keeping the current ones as temp copies
                        try {
                            File srcSD = Environment.getExternalStorageDirectory();
                            File srcData = Environment.getDataDirectory();
                            File srcStats = new File(srcSD, "//Orborous//stats.db");
                            File dstStats = activity.getDatabasePath("stats.db");
                            File dstStats2 = activity.getDatabasePath("stats_temp.db");
                            File srcAch = new File(srcSD, "//Orborous//achievements.db");
                            File dstAch = activity.getDatabasePath("achievements.db");
                            File dstAch2 = activity.getDatabasePath("achievements_temp.db");
                            // Old temp copies are deleted first so the renames can succeed. The
                            // current files are moved aside because Files.copy without options
                            // throws if the destination already exists.
                            dstStats2.delete();
                            dstAch2.delete();
                            dstStats.renameTo(dstStats2);
                            dstAch.renameTo(dstAch2);
                            java.nio.file.Files.copy(srcStats.toPath(), dstStats.toPath());
                            java.nio.file.Files.copy(srcAch.toPath(), dstAch.toPath());
                        } catch (Exception e) {
                            // Any exception is only logged, and steps already done are not undone.
                            AppLogger.log(Level.SEVERE, e.getMessage(), e);
                        }
                    }
                    // Runs whether or not the restore happened, so stats load from whatever files
                    // now sit at the database paths.
                    activity.settings.loadSinglePlayerStats(activity, activity.networkHandler);
                }
                break;
            }
            case 2: {
                com.facebook.login.LoginManager loginManager = (com.facebook.login.LoginManager) this.owner;
                // Does nothing when SafeGuard reports LoginButtonHandler as blocked. Any Throwable
                // from the null check or from d() is handed to SafeGuard.handle.
                if (!safety.SafeGuard.isBlocked(loginui.LoginButtonHandler.class)) {
                    try {
                        runtime.KotlinIntrinsics.checkNotNullParameter(loginManager, "$loginManager");
                        loginManager.d();
                    } catch (Throwable blackListExc) {
                        safety.SafeGuard.handle(loginui.LoginButtonHandler.class, blackListExc);
                    }
                }
                return;
            }
            default: {
                com.facebook.login.j_2 dialogFragment = (com.facebook.login.j_2) this.owner;
                runtime.KotlinIntrinsics.checkNotNullParameter(dialogFragment, "this$0");
                // The view from W0(false) replaces the dialog's content only when t0 is set, and
                // d1 runs only when I0 is set.
                View previousView = dialogFragment.W0(false);
                Dialog dialog = dialogFragment.t0;
                if (dialog != null) {
                    dialog.setContentView(previousView);
                }
                com.facebook.login.q_2 request = dialogFragment.I0;
                if (request != null) {
                    dialogFragment.d1(request);
                }
                return;
            }
        }
    }
}
