/*
 * Runs one of several unrelated actions on a target object, chosen by the integer type, with code
 * as that action's argument, so one Runnable class can be posted for all of them. The list
 * constructor fixes type 5 and the EventRelay constructor fixes type 10; the generic constructor
 * takes type directly. Any type without its own case falls to the default, which treats target as
 * a SystemForegroundService. Fragment cases enable or disable buttons from a status code, while
 * case 6 resubmits itself with an increased code to retry.
 */
package app.ui2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.emoji2.text.h_2;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.gms.internal.ads.FG;
import com.google.android.gms.internal.ads.Fe;
import com.google.android.gms.internal.ads.IG;
import com.google.android.gms.internal.ads.K4;
import com.google.android.gms.internal.ads.e0_2;
import com.google.android.gms.internal.ads.ne;
import com.google.android.gms.internal.ads.oe;
import com.google.android.gms.internal.ads.sG;
import com.google.android.gms.internal.ads.se;
import com.google.android.gms.internal.ads.t5;
import com.google.android.gms.internal.ads.tG;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import events.EventRelay;
import logging.LogHelper;
import service.ServiceWatcher;
import util.FastMath;

public final class CallbackRunnable implements Runnable
{
    /**
     * type selects the branch in run; code is that branch's argument, read as a status, delay,
     * focus change or id depending on the branch.
     */
    public final int type, code;
    public final Object target;

    public CallbackRunnable(List callbacks, int code, Throwable error)
    {
        this.type = 5;
        // Rejects a null list with the given message before anything is copied.
        FastMath.checkNotNull(callbacks, "initCallbacks cannot be null");
        // Copies the callbacks so later changes to the caller's list do not alter what run
        // iterates.
        this.target = new ArrayList<>(callbacks);
        this.code = code;
    }

    /**
     * The caller picks type here, so it must pair it with a target of the class that branch casts
     * to, e.g. type 4 with a ServiceWatcher.
     */
    public CallbackRunnable(int code, int type, Object target) {
        this.type = type;
        this.target = target;
        this.code = code;
    }

    public CallbackRunnable(EventRelay relay, int code, Bundle extras) {
        this.type = 10;
        this.target = relay;
        this.code = code;
    }

    @Override
    public final void run()
    {
        switch (type)
        {
            // Only code 1 calls a() on each callback; other codes touch each element without
            // calling it.
            case 5:
                List list = (List) this.target;
                int size = list.size();
                if (this.code != 1) {
                    for (int i = 0; i < size; i++) {
                        ((h_2) list.get(i)).getClass();
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        ((h_2) list.get(i)).a();
                    }
                }
                return;
            case 0:
                GameSetupFragment setupFragment = (GameSetupFragment) target;
                // A null mainActivity means the fragment is detached, so its widgets are left
                // alone; the same guard appears in cases 1 to 3.
                if (setupFragment.mainActivity != null)
                {
                    // Codes 9 and 7 lock both buttons and code 1 unlocks them; any other code
                    // leaves them as they are.
                    if (code == 9 || code == 7)
                    {
                        setupFragment.confirmButton.setEnabled(false);
                        setupFragment.backButton.setEnabled(false);
                    }
                    else if (code == 1)
                    {
                        setupFragment.confirmButton.setEnabled(true);
                        setupFragment.backButton.setEnabled(true);
                    }
                }
                break;
            case 1:
                GameLobbyFragment mainFragment = (GameLobbyFragment) target;
                if (mainFragment.mainActivity != null)
                {
                    // Codes 4, 3 and 2 disable every lobby control and code 1 re-enables the same
                    // eleven, so both lists must be edited together.
                    if (code == 4 || code == 3 || code == 2)
                    {
                        mainFragment.playButton.setEnabled(false);
                        mainFragment.clanButton.setEnabled(false);
                        mainFragment.reconnectButton.setEnabled(false);
                        mainFragment.profileButton.setEnabled(false);
                        mainFragment.friendsButton.setEnabled(false);
                        mainFragment.findGroupButton.setEnabled(false);
                        mainFragment.regionSpinner.setEnabled(false);
                        mainFragment.modeSpinner.setEnabled(false);
                        mainFragment.chatButton.setEnabled(false);
                        mainFragment.helpButton.setEnabled(false);
                        mainFragment.groupButton.setEnabled(false);
                    }
                    else if (code == 1)
                    {
                        mainFragment.playButton.setEnabled(true);
                        mainFragment.clanButton.setEnabled(true);
                        mainFragment.reconnectButton.setEnabled(true);
                        mainFragment.profileButton.setEnabled(true);
                        mainFragment.friendsButton.setEnabled(true);
                        mainFragment.findGroupButton.setEnabled(true);
                        mainFragment.regionSpinner.setEnabled(true);
                        mainFragment.modeSpinner.setEnabled(true);
                        mainFragment.chatButton.setEnabled(true);
                        mainFragment.helpButton.setEnabled(true);
                        mainFragment.groupButton.setEnabled(true);
                    }
                }
                break;
            case 2:
                CreateGameFragment2 createGameFragment = (CreateGameFragment2) target;
                final int readyState = code;
                if (createGameFragment.mainActivity != null)
                {
                    if (readyState == 9 || readyState == 7)
                    {
                        createGameFragment.createButton.setEnabled(false);
                        createGameFragment.cancelButton.setEnabled(false);
                    }
                    else if (readyState == 1)
                    {
                        createGameFragment.createButton.setEnabled(true);
                        createGameFragment.cancelButton.setEnabled(true);
                    }
                }
                break;
            case 3:
                PrivateGameFragment privateFragment = (PrivateGameFragment) target;
                if (privateFragment.mainActivity != null)
                {
                    if (code == 9 || code == 7)
                    {
                        privateFragment.createButton.setEnabled(false);
                        privateFragment.cancelButton.setEnabled(false);
                    }
                    else if (code == 1)
                    {
                        privateFragment.createButton.setEnabled(true);
                        privateFragment.cancelButton.setEnabled(true);
                    }
                }
                break;
            case 4:
                ServiceWatcher serviceWatcher = (ServiceWatcher) target;
                // Hands code to the watcher unchanged; unlike the fragment cases, no activity
                // check is made here.
                serviceWatcher.onStateChanged(code);
                return;
            case 6:
                // code doubles as the attempt number and the delay in seconds: 0 runs at once, and
                // a run with code 3 sleeps three seconds before fetching.
                int delay = code;
                t5 client = (t5) target;
                if (delay > 0) {
                    try {
                        Thread.sleep(delay * 1000);
                    } catch (InterruptedException ignored) {
                    }
                }
                // Any failure while reading package info or calling e0_2.i leaves info null, which
                // is stored in j and then counts as a reason to retry.
                K4 info = null;
                try {
                    PackageManager packageManager = client.a.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(client.a.getPackageName(), 0);
                    Context context = client.a;
                    info = e0_2.i(context, context.getPackageName(), Integer.toString(packageInfo.versionCode));
                } catch (Throwable ignored) {
                }
                ((t5) target).j = info;
                // Retry a few times while the fetched info is missing or incomplete
                if (code < 4 && (info == null || !info.r0() || info.y0().equals("0000000000000000000000000000000000000000000000000000000000000000") || !info.s0() || !info.w0().B() || info.w0().z() == -2)) {
                    // Each retry is a new CallbackRunnable with code + 1, so a chain started at 0
                    // runs at most five times (codes 0 to 4) with waits of 0, 1, 2, 3 and 4
                    // seconds; nothing is resubmitted unless retryClient.n is true.
                    int next = code + 1;
                    t5 retryClient = (t5) target;
                    if (retryClient.n) {
                        // The retry is submitted to b rather than run inline, so its sleep does
                        // not block the current thread.
                        Future future = retryClient.b.submit(new CallbackRunnable(next, 6, retryClient));
                        if (next == 0) {
                            retryClient.k = future;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 7:
                // Forwards code as the window visibility to the E view only when one is set; case
                // 8 does the same through the u field.
                oe embeddedView = ((ne) target).E;
                if (embeddedView != null) {
                    ((se) embeddedView).onWindowVisibilityChanged(code);
                    break;
                }
                break;
            case 8:
                oe webView = ((Fe) target).u;
                if (webView != null) {
                    ((se) webView).onWindowVisibilityChanged(code);
                    break;
                }
                break;
            case 9:
                int focusChange = code;
                tG focusManager = ((sG) target).b;
                // -3 only calls b(3); -2 first calls C(0, ...) on the player, passing 2 when n()
                // is true and 1 otherwise, then calls b(2).
                if (focusChange == -3 || focusChange == -2) {
                    if (focusChange != -2) {
                        focusManager.b(3);
                    } else {
                        FG control = focusManager.c;
                        if (control != null) {
                            IG player = control.p;
                            boolean playWhenReady = player.n();
                            player.C(0, !playWhenReady ? 1 : 2, playWhenReady);
                        }
                        focusManager.b(2);
                    }
                    break;
                }
                // -1 calls C(-1, ...) with the same 1-or-2 choice and then a(); 1 calls b(1)
                // before C(1, 1, ...); any other value is only logged.
                if (focusChange != -1) {
                    if (focusChange != 1) {
                        LogHelper.log(focusChange, "Unknown focus change type: ", "AudioFocusManager");
                        break;
                    } else {
                        focusManager.b(1);
                        FG control = focusManager.c;
                        if (control != null) {
                            IG player = control.p;
                            boolean playWhenReady = player.n();
                            player.C(1, 1, playWhenReady);
                            break;
                        }
                    }
                } else {
                    FG control = focusManager.c;
                    if (control != null) {
                        IG player = control.p;
                        boolean playWhenReady = player.n();
                        player.C(-1, !playWhenReady ? 1 : 2, playWhenReady);
                    }
                    focusManager.a();
                    break;
                }
                break;
            case 10:
                ((EventRelay) target).callback.onEvent(code);
                return;
            default:
                ((SystemForegroundService) target).t.cancel(code);
                return;
        }
    }
}
