/*
 * Runs one of many small actions, chosen by the kind given at construction, against a single
 * target object that each case casts to the type it expects. The actions cover task listeners,
 * WorkManager delegation, ad callbacks, connection handling and fragment UI updates. Target and
 * kind are fixed once the object is built, so the caller must pair each kind with the matching
 * target type; a mismatch shows up only as a ClassCastException inside run. Kind 11 reposts itself
 * for each animation frame, and kind 14 loops on its own thread and posts kind 13 to the UI
 * thread.
 */
package app.tasks;

import adclient.AdLoaderTask;
import adclient.AdRequestTask;
import adclient.InitializationTask;
import adclient.LoadFailureListener;

import adlog.ErrorLogger;

import android.app.Activity;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import api.ApiClient;

import app.client.GameClient;
import app.client.GameSession;
import uimode.ClanWarState;
import app.network.LogEvents;
import C0.f;
import app.network.PurchaseResults;
import app.network.ServiceConnector;
import app.ui.BaseWrapper;
import app.ui.ViewRefresher;
import app.ui2.AvatarFragment;
import app.ui2.ChatFragment;
import app.ui2.DailyQuestFragment;
import app.ui2.FriendChatFragment;
import app.ui2.GameRoomFragment;
import app.ui2.AppFragment;
import app.ui2.LobbyFragment;
import app.ui2.LobbyFragment2;
import app.ui2.RefreshTimerTask;

import autoscroll.AutoScroller;
import autoscroll.ScrollAnimator;

import com.google.android.gms.internal.ads.Cy;
import com.google.android.gms.internal.ads.ma;
import com.google.android.gms.internal.ads.nd;

import connection.ApiCallback;
import connection.ClientConnection;
import connection.ConnectionRequest;

import constraints.ConstraintChecker;

import futures.ResultFuture;

import ops.PendingOperation;

import overlay.OverlayTask;

import sensor.ReconnectTask;

import signout.SignOutNotice;

import status.ConnectionStatus;

import text.StringUtils;

import tracking.TrackedTask;

import viewsupport.ViewHelper;

import workmanager.WorkRuntime;

import workspec.WorkEntry;

import worksupport.FailureResult;
import worksupport.RetryResult;
import worksupport.WorkLogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import software.torrozo.orborous.application.MainActivity;

public final class DelegatingRunnable implements Runnable {
    /**
     * Each case casts this to its own type. Only kind 7 allows it to be null.
     */
    public final Object target;
    public final int kind;

        @Override
        public final void run() {
            switch (kind) {
                // Used by ListenerDispatcher kind 0. The listener runs under the dispatcher's
                // lock, the same lock that guarded the null check in onTaskResult.
                case 0: {
                    ListenerDispatcher instance = (ListenerDispatcher) this.target;
                    synchronized(instance.lock) {
                        CancelListener listener = (CancelListener)instance.listener;
                        if (listener != null) {
                            listener.onCanceled();
                        }
                    }
                    return;
                }
                case 1: {
                    Object state = ((TrackedTask)this.target).state;
                    return;
                }
                // Delegating work start. It reads the delegate class name from the input data,
                // builds the delegate through the worker factory, finds this work's WorkEntry and
                // checks its constraints before starting the delegate. Each early exit hands a
                // FailureResult or RetryResult to worker.x.j.
                case 2: {
                    ConstraintTrackingWorker worker = (ConstraintTrackingWorker)this.target;
                    String className = worker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                    // TextUtils.isEmpty covers both null and "", and either one fails the work
                    // instead of retrying it.
                    if (TextUtils.isEmpty(className)) {
                        WorkLogger.get().error(ConstraintTrackingWorker.z, "No worker to delegate to.");
                        FailureResult failure = new FailureResult();
                        worker.x.j(failure);
                        return;
                    }

                    worker.y = worker.getWorkerFactory().a(worker.getApplicationContext(), className, worker.u);
                    // A null from the factory also ends in failure rather than retry.
                    if (worker.y == null) {
                        WorkLogger.get().debug(ConstraintTrackingWorker.z, "No worker to delegate to.");
                        FailureResult failure = new FailureResult();
                        worker.x.j(failure);
                        return;
                    }

                    // The entry is looked up by the worker id as a string. Without it there are no
                    // constraints to check, so the work fails.
                    WorkEntry workEntry = WorkRuntime.getInstance(worker.getApplicationContext()).database.specDao().find(worker.getId().toString());
                    if (workEntry == null) {
                        FailureResult failure = new FailureResult();
                        worker.x.j(failure);
                        return;
                    }

                    ConstraintChecker checker = new ConstraintChecker(worker.getApplicationContext(), worker.getTaskExecutor(), worker);
                    checker.setEntries(Collections.singletonList(workEntry));
                    // Unmet constraints produce a retry instead of a failure, so the delegate can
                    // be tried again later.
                    if (!checker.allMet(worker.getId().toString())) {
                        WorkLogger.get().debug(ConstraintTrackingWorker.z, StringUtils.concat("Constraints not met for delegate ", className, ". Requesting retry."));
                        RetryResult retry = new RetryResult();
                        worker.x.j(retry);
                        return;
                    }

                    WorkLogger.get().debug(ConstraintTrackingWorker.z, StringUtils.concat("Constraints met for delegate ", className));

                    ResultFuture future;
                    try {
                        future = worker.y.startWork();
                        // The Cy listener is attached to the delegate's future and runs on the
                        // background executor.
                        Cy cy = new Cy(worker, future, 10, false);
                        future.addListener(cy, worker.getBackgroundExecutor());
                    } catch (Throwable e) {
                        WorkLogger logger = WorkLogger.get();
                        String tag = ConstraintTrackingWorker.z;
                        logger.debug(tag, StringUtils.concat("Delegated worker ", className, " threw exception in startWork."), e);
                        Object workerLock = worker.v;
                        synchronized(workerLock) {
                            if (worker.w) {
                                WorkLogger.get().debug(tag, "Constraints were unmet, Retrying.");
                                RetryResult retry = new RetryResult();
                                worker.x.j(retry);
                            } else {
                                FailureResult failure = new FailureResult();
                                worker.x.j(failure);
                            }
                        }
                    }

                    return;
                }
                // Handles a dropped service connection. It resets the client to state 0 with no
                // service, logs a LogEvents entry carrying DISCONNECTED, and then delivers that
                // same result.
                case 3: {
                    ServiceConnector connector = (ServiceConnector)this.target;
                    connector.client.state = 0;
                    connector.client.service = null;
                    f result = PurchaseResults.DISCONNECTED;
                    connector.client.logEvent(LogEvents.create(24, 6, result));
                    connector.deliverResult(result);
                    return;
                }
                // Reports failure code 1 to the loader's listener when one is set. A
                // RemoteException is logged as a warning instead of propagating.
                case 4: {
                    LoadFailureListener listener = ((AdRequestTask)this.target).loader.listener;
                    if (listener != null) {
                        try {
                            listener.onAdFailedToLoad(1);
                        } catch (RemoteException e) {
                            ErrorLogger.logWarning("Could not notify onAdFailedToLoad event.", e);
                        }
                    }
                    return;
                }
                // Same as kind 4, except that the listener sits directly on the AdLoaderTask.
                case 5: {
                    LoadFailureListener listener = ((AdLoaderTask)this.target).listener;
                    if (listener != null) {
                        try {
                            listener.onAdFailedToLoad(1);
                        } catch (RemoteException e) {
                            ErrorLogger.logWarning("Could not notify onAdFailedToLoad event.", e);
                        }
                    }
                    return;
                }
                // Completes initialization by passing an empty list to callback.W1. A
                // RemoteException is only logged.
                case 6: {
                    ma callback = ((InitializationTask)this.target).callback;
                    if (callback != null) {
                        try {
                            callback.W1(Collections.emptyList());
                        } catch (RemoteException e) {
                            ErrorLogger.logWarning("Could not notify onComplete event.", e);
                        }
                    }
                    return;
                }
                // Calls y(1) only on a non-null target, and logs a RemoteException at error level
                // instead of rethrowing it.
                case 7: {
                    nd remote = (nd)this.target;
                    if (remote != null) {
                        try {
                            remote.y(1);
                        } catch (RemoteException e) {
                            ErrorLogger.logError("#007 Could not call remote method.", e);
                        }
                    }
                    return;
                }
                case 8: {
                    OverlayTask overlayTask = (OverlayTask)this.target;
                    overlayTask.runPending();
                    return;
                }
                // getClass throws a NullPointerException for a null target before start is called.
                // start runs on whichever thread executes this runnable.
                case 9: {
                    Thread.currentThread();
                    BaseWrapper wrapper = (BaseWrapper)this.target;
                    wrapper.getClass();
                    wrapper.start();
                    return;
                }
                case 10: {
                    ((ViewRefresher)this.target).refresh();
                    return;
                }
                // One auto-scroll frame. It returns while animating is off, restarts the timing
                // after a reset, ends the scroll once the ramp-down has passed or shouldAnimate is
                // false, cancels an ongoing touch once, then scrolls by a computed delta and
                // reposts itself.
                case 11: {
                    AutoScroller scroller = (AutoScroller)this.target;
                    if (!scroller.animating) {
                        return;
                    }

                    ScrollAnimator animator = scroller.animator;
                    // A reset restarts timing at the current time with no stop time and stopValue
                    // 0.5.
                    if (scroller.needsReset) {
                        scroller.needsReset = false;
                        long startTime = AnimationUtils.currentAnimationTimeMillis();
                        animator.startTime = startTime;
                        animator.stopTime = -1L;
                        animator.lastTime = startTime;
                        animator.stopValue = 0.5F;
                    }

                    // && binds before ||. With stopTime 1000 and rampDownDuration 500, any frame
                    // after time 1500 stops the scroll, and shouldAnimate returning false stops it
                    // at once.
                    if (animator.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animator.stopTime + animator.rampDownDuration || !scroller.shouldAnimate()) {
                        scroller.animating = false;
                        return;
                    }

                    View view = scroller.target;
                    if (scroller.needsCancel) {
                        scroller.needsCancel = false;
                        long uptime = SystemClock.uptimeMillis();
                        // Action 3 is MotionEvent.ACTION_CANCEL. It is sent once so the view ends
                        // its current gesture before the programmatic scrolling starts.
                        MotionEvent event = MotionEvent.obtain(uptime, uptime, 3, 0.0F, 0.0F, 0);
                        view.onTouchEvent(event);
                        event.recycle();
                    }

                    // A lastTime of 0 means the timing was never started, so there is no previous
                    // frame time to measure against.
                    if (animator.lastTime == 0L) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }

                    long now = AnimationUtils.currentAnimationTimeMillis();
                    float value = animator.computeValue(now);
                    long elapsed = now - animator.lastTime;
                    animator.lastTime = now;
                    // The delta is elapsed × (4v − 4v²) × velocity. The factor is 0 at v = 0 or 1
                    // and peaks at 1 when v = 0.5. For example, 16 ms elapsed with v 0.5 and
                    // velocity 2 scrolls 32 pixels.
                    scroller.listView.scrollListBy((int)(elapsed * (-4.0F * value * value + 4.0F * value) * animator.velocity));
                    // Reading the field makes sure ViewHelper is initialized.
                    Field helperField = ViewHelper.cachedField;
                    // Reposting the same runnable keeps frames coming until one of the stop checks
                    // returns.
                    view.postOnAnimation(this);
                    return;
                }
                case 12: {
                    // The owner is cast to ChatFragment, and the button is touched only while the
                    // fragment still holds its MainActivity.
                    ChatFragment fragment = (ChatFragment)((ReconnectTask)this.target).owner;
                    if (fragment.mainActivity != null) {
                        fragment.sendButton.setEnabled(true);
                    }
                    return;
                }
                case 13:
                    ((AvatarFragment)((DelegatingRunnable)this.target).target).updatePreviewTransform();
                    return;
                case 14:
                    // Movement loop that ticks every 20 ms and returns only when loadingStopped
                    // becomes true. It never posts itself; it runs until then on the thread that
                    // called run.
                    do {
                        AvatarFragment avatarfragment = (AvatarFragment)this.target;
                        if (avatarfragment.loadingStopped) {
                            return;
                        }

                        long currentTime = System.currentTimeMillis();
                        long holdUntil = avatarfragment.holdUntilMillis;
                        // A value of -1 means no hold time is set. Once the current time reaches
                        // holdUntil, each held direction moves by 2 per tick; holding up and right
                        // together adds 2 to both offsetY and offsetX.
                        if (holdUntil != -1L && currentTime >= holdUntil) {
                            if (avatarfragment.movingUp) {
                                avatarfragment.offsetY += 2.0F;
                            }

                            if (avatarfragment.movingDown) {
                                avatarfragment.offsetY -= 2.0F;
                            }

                            if (avatarfragment.movingLeft) {
                                avatarfragment.offsetX -= 2.0F;
                            }

                            if (avatarfragment.movingRight) {
                                avatarfragment.offsetX += 2.0F;
                            }

                            Activity activity = avatarfragment.mainActivity;
                            if (activity != null) {
                                activity.runOnUiThread(new DelegatingRunnable(this, 13));
                            }
                        }

                        try {
                            Thread.sleep(20L);
                        } catch (InterruptedException ignored) {
                        }
                    } while(true);
                case 15: {
                    // Does nothing once the fragment has no MainActivity. Otherwise it copies the
                    // session's gameMode and showTimer into the quest fields and refreshes on the
                    // UI thread.
                    DailyQuestFragment fragment = (DailyQuestFragment)this.target;
                    MainActivity activity = fragment.mainActivity;
                    if (activity == null) {
                        return;
                    }

                    GameSession session = activity.gameClient.getSession();
                    fragment.questDetails = session.gameMode;
                    fragment.questCompleted = session.showTimer;
                    fragment.refreshOnUiThread();
                    return;
                }
                case 16: {
                    // Same as kind 12, but for the friend chat's send button.
                    FriendChatFragment fragment = (FriendChatFragment)((ReconnectTask)this.target).owner;
                    if (fragment.mainActivity != null) {
                        fragment.sendButton.setEnabled(true);
                    }
                    return;
                }
                case 17: {
                    GameRoomFragment fragment = (GameRoomFragment)this.target;
                    if (fragment.mainActivity != null) {
                        fragment.updateOptionVisibility();
                    }
                    return;
                }
                case 18: {
                    // Re-enables the friends, clan, clan-war and arena buttons, only if the owner
                    // still has an activity.
                    RefreshTimerTask task = (RefreshTimerTask)this.target;
                    LobbyFragment2 owner = task.owner;
                    if (owner.mainActivity != null) {
                        owner.friendsButton.setEnabled(true);
                        task.owner.clanButton.setEnabled(true);
                        task.owner.clanWarButton.setEnabled(true);
                        task.owner.arenaButton.setEnabled(true);
                    }
                    return;
                }
                case 19: {
                    // Requests one page at offset pageIndex × 10, so page 2 starts at 20. Clan-war
                    // mode also passes the showAllClanWars setting. In arena mode, arenaMode 1
                    // asks for the arena list and any other value for the team arena list. Any
                    // other mode cancels the timer task.
                    RefreshTimerTask task = (RefreshTimerTask)this.target;
                    LobbyFragment2 owner = task.owner;
                    MainActivity activity = owner.mainActivity;
                    if (activity != null) {
                        ClanWarState mode = activity.privacyMode;
                        GameClient client = activity.gameClient;
                        if (mode == ClanWarState.CLAN_WAR) {
                            client.requestClanWarList(owner.pageIndex * 10, activity.settings.showAllClanWars);
                        } else if (mode == ClanWarState.ARENA) {
                            if (LobbyFragment2.arenaMode == 1) {
                                client.requestArenaList(owner.pageIndex * 10);
                            } else {
                                client.requestTeamArenaList(owner.pageIndex * 10);
                            }
                        } else {
                            task.cancel();
                        }
                    }
                    return;
                }
                case 20: {
                    // Re-enables all six lobby tabs, only while the owner still has an activity.
                    ReconnectTask task = (ReconnectTask)this.target;
                    LobbyFragment owner = (LobbyFragment)task.owner;
                    if (owner.mainActivity != null) {
                        owner.onlineTab.setEnabled(true);
                        ((LobbyFragment)task.owner).roomTab.setEnabled(true);
                        ((LobbyFragment)task.owner).playersTab.setEnabled(true);
                        ((LobbyFragment)task.owner).gamesTab.setEnabled(true);
                        ((LobbyFragment)task.owner).subTabA.setEnabled(true);
                        ((LobbyFragment)task.owner).subTabB.setEnabled(true);
                    }
                    return;
                }
                case 21: {
                    // Acts as a back press on the owning activity when one is present.
                    MainActivity activity = ((LobbyFragment)this.target).mainActivity;
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    return;
                }
                case 22: {
                    AppFragment fragment = (AppFragment)this.target;
                    if (fragment.mainActivity != null) {
                        fragment.updateStats();
                    }
                    return;
                }
                case 23: {
                    // Timeout path. The "No response" warning is logged only when trySetException
                    // returns true, meaning this call set the exception.
                    IOException timeout = new IOException("TIMEOUT");
                    if (((Completer)this.target).trySetException(timeout)) {
                        Log.w("Rpc", "No response");
                    }
                    return;
                }
                case 24:
                    ((ClientConnection)this.target).refresh();
                    return;
                case 25: {
                    // Reaches the ApiClient through the SignOutNotice's connection and disconnects
                    // it.
                    ApiClient client = ((ClientConnection)((SignOutNotice)this.target).connection).client;
                    client.disconnect();
                    return;
                }
                case 26:
                    ((ConnectionRequest)this.target).listener.deliver(new ConnectionStatus(4));
                    return;
                case 27:
                    throw null;
                case 28:
                    // Only an IllegalStateException whose message is the onSaveInstanceState text
                    // is swallowed. Any other message is rethrown.
                    try {
                        androidx.activity.i_2.e((androidx.activity.i_2)this.target);
                    } catch (IllegalStateException e) {
                        if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                            throw e;
                        }
                    }
                    return;
                // Any unlisted kind treats the target as an e_2 and calls endViewTransition on b
                // with c, then calls d.a().
                default: {
                    androidx.fragment.app.e_2 transition = (androidx.fragment.app.e_2)this.target;
                    transition.b.endViewTransition(transition.c);
                    transition.d.a();
                    return;
                }
            }

        }

    public DelegatingRunnable(ApiCallback callback, PendingOperation target) {
        this.kind = 27;
        this.target = target;
    }

    public DelegatingRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The kind argument is ignored, and this constructor always sets kind 1.
     */
    public DelegatingRunnable(TrackedTask target, int kind) {
        this.kind = 1;
        this.target = target;
    }

}
