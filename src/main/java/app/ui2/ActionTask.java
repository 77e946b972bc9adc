/*
 * Runs one of nine branches of deferred work chosen by kind. Each branch reads its receiver,
 * payload and extra from the three Object fields and casts them to the types that kind expects.
 * Kinds 0 to 3 act on the main activity: they show localized server errors with an optional retry
 * button, record earned items, send a match request and report challenge outcomes. Kind 4 handles
 * a purchase consume result, kind 5 runs an intent handler and then signals completion, kind 6
 * starts emoji font loading on a given executor, and every other kind finishes a login request.
 * Callers must store objects whose types match the kind, because a mismatch only fails as a
 * ClassCastException inside run.
 */
package app.ui2;

import android.view.View;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import app.client.CacheStats;
import app.client.ErrorKind;
import app.client.GameEngine;
import app.client.GameMode;
import app.client.ItemType;
import app.client.Player;
import C0.f;
import app.tasks.Completer;
import intents.IntentHandler;
import listeners.RetryClickListener;
import ads.IapManager;
import logging.AppLogger;
import dialogs.DialogUtil;
import androidx.emoji2.text.k_2;
import androidx.emoji2.text.l_2;
import androidx.emoji2.text.q_2;
import androidx.emoji2.text.r_2;
import fonts.FontProviderHelper;
import runtime.KotlinIntrinsics;
import common.ByteArrayUtils;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class ActionTask implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 7 have their own case, and any other value falls
     * through to the default login branch.
     */
    public final int kind;
    /**
     * Receiver of the action, such as the activity, purchase manager, intent handler or loader,
     * cast per kind in run.
     */
    public final Object target;
    /**
     * Payload and extra carry the branch's two arguments, for example the message and retry value
     * for kind 0 or the collection and game mode for kind 1.
     */
    public final Object payload;
    public final Object extra;

    /**
     * Builds a kind 4 task. The product string goes into payload and the result into extra, the
     * same order run casts them in.
     */
    public ActionTask(IapManager iapManager, f purchaseResult, String str) {
        this.kind = 4;
        this.target = iapManager;
        this.extra = purchaseResult;
        this.payload = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                String str2 = (String) this.payload;
                String str3 = (String) this.extra;
                DefaultHandler defaultHandler = MainActivity.DEFAULT_MESSAGE_LISTENER;
                // getClass throws NullPointerException here when the activity is null, before any
                // string work.
                mainActivity.getClass();
                // Known server messages are replaced by localized text
                if (str2.equals("No such user found.")) {
                    str2 = mainActivity.getString(R.string.noSuchPlayerFound);
                } else if (str2.equals("No open public clans exist.")) {
                    str2 = mainActivity.getString(R.string.noOpenClansExist);
                } else if (str2.equals("You aren't invited to that clan.")) {
                    str2 = mainActivity.getString(R.string.yourNotInvitedToThatClan);
                } else if (str2.equals("No such clan exists.")) {
                    str2 = mainActivity.getString(R.string.noSuchClanExists);
                } else if (str2.equals("That clan is full.")) {
                    str2 = mainActivity.getString(R.string.clanFull);
                } else if (str2.equals("Other user is not a member of your clan.")) {
                    str2 = mainActivity.getString(R.string.otherUserNotInYourClan);
                } else if (str2.equals("You can't be your own friend.")) {
                    str2 = mainActivity.getString(R.string.cantBeOwnFriend);
                } else if (str2.equals("A clan with that name already exists.")) {
                    str2 = mainActivity.getString(R.string.clanNameUsed);
                } else if (str2.equals("Cannot apply new XP boost until current boost expires.")) {
                    str2 = mainActivity.getString(R.string.cantStackBoost);
                } else if (str2.equals("Cannot apply new Length boost until current boost expires.")) {
                    str2 = mainActivity.getString(R.string.cantStackLengthBoost);
                } else if (str2.equals("This purchase has already been redeemed.")) {
                    str2 = mainActivity.getString(R.string.purchaseRedeemed);
                } else if (str2.equals("You can't remove yourself. Leave clan instead.")) {
                    str2 = mainActivity.getString(R.string.cantRemoveYourself);
                } else if (str2.equals("You aren't in a clan.")) {
                    str2 = mainActivity.getString(R.string.yourNotInClan);
                } else if (str2.equals("Not currently supported.")) {
                    str2 = mainActivity.getString(R.string.notCurrentlySupported);
                } else if (str2.equals("Name is invalid.")) {
                    str2 = mainActivity.getString(R.string.nameIsInvalid);
                } else if (str2.startsWith("That player does not meet the minimum level requirement to join this clan:")) {
                    str2 = str2.replace("That player does not meet the minimum level requirement to join this clan:", mainActivity.getString(R.string.playerDoesntMeetClanLevel));
                } else if (str2.startsWith("You don't own the team:")) {
                    str2 = str2.replace("You don't own the team:", mainActivity.getString(R.string.notYourTeam));
                } else if (str2.equals("User has already been invited.")) {
                    str2 = mainActivity.getString(R.string.alreadyInvited);
                } else if (str2.startsWith("Maximum players allowed on the team:")) {
                    str2 = str2.replace("Maximum players allowed on the team:", mainActivity.getString(R.string.tooManyPlayersOnTeam));
                } else if (str2.equals("Name is already in use.")) {
                    str2 = mainActivity.getString(R.string.nameIsInUse);
                } else if (str2.equals("User is not in the team.")) {
                    str2 = mainActivity.getString(R.string.userNotInTeam);
                } else if (str2.startsWith("You are not invited to team:")) {
                    str2 = str2.replace("You are not invited to team:", mainActivity.getString(R.string.notInvitedToTeam));
                } else if (str2.startsWith("Team does not exist:")) {
                    str2 = str2.replace("Team does not exist:", mainActivity.getString(R.string.teamDoesntExist));
                } else if (str2.equals("Please wait a minute before sending another report.")) {
                    str2 = mainActivity.getString(R.string.reportSpam);
                }
                // Without a retry value the error goes through the shared dialog helper. Otherwise
                // a custom dialog gets a retry button wired to that value and the localized retry
                // text.
                if (str3 == null || str3.isEmpty()) {
                    DialogUtil.show(mainActivity, mainActivity.getString(R.string.error), str2, mainActivity.getString(R.string.ok), null);
                } else {
                    String string = mainActivity.getString(R.string.error);
                    String string2 = mainActivity.getString(R.string.ok);
                    String string3 = mainActivity.getString(R.string.retry);
                    String string4 = mainActivity.getString(R.string.retryString);
                    Dialog dialog = DialogUtil.currentDialog;
                    // Only one such dialog appears at a time. If the shared current dialog is
                    // still showing, the retry dialog is skipped entirely rather than queued.
                    if (dialog == null || !dialog.isShowing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setTitle(string);
                        builder.setMessage(str2);
                        builder.setNeutralButton(string2, null);
                        Button button = new Button(mainActivity);
                        button.setText(string3);
                        button.setOnClickListener(new RetryClickListener(mainActivity, str3, string4));
                        builder.setView(button);
                        // Stored in the shared field so that the next error sees it and can skip.
                        DialogUtil.currentDialog = builder.create();
                        DialogUtil.currentDialog.show();
                    }
                }
                return;
            case 1:
                MainActivity mainActivity3 = (MainActivity) this.target;
                Collection<ItemType> collection = (Collection) this.payload;
                GameMode gameMode = (GameMode) this.extra;
                // Each item is queued on pendingItems, and the background runner is posted to the
                // UI thread once per item, so three items post it three times.
                for (ItemType itemType : collection) {
                    mainActivity3.pendingItems.add(itemType);
                    mainActivity3.runOnUiThread(mainActivity3.backgroundTaskRunner);
                }
                // Stats and achievements are only updated when the client's connection phase is 1;
                // otherwise the items stay only in pendingItems. statsByMode is expected to hold
                // an entry for this game mode so that addAll has a target.
                if (mainActivity3.gameClient.connectionPhase == 1) {
                    ((CacheStats) mainActivity3.settings.requestQueue.sequenceCounter).labels.addAll(collection);
                    ((CacheStats) mainActivity3.settings.statsByMode.get(gameMode)).labels.addAll(collection);
                    for (ItemType itemType2 : collection) {
                        mainActivity3.networkHandler.insertEarnedAchievement(itemType2);
                    }
                    return;
                }
                return;
            case 2:
                MainActivity mainActivity4 = (MainActivity) this.target;
                Player player = (Player) this.payload;
                GameEngine gameRoom = (GameEngine) this.extra;
                DefaultHandler defaultHandler2 = MainActivity.DEFAULT_MESSAGE_LISTENER;
                mainActivity4.getClass();
                // Acts only if the player's session id equals the channel count and the event came
                // from the local server engine, so reports from any other engine are ignored.
                if (player.endpoint.sessionId == mainActivity4.gameClient.channel.getCount() && gameRoom == mainActivity4.localServer) {
                    // Passes a new CacheStats built from the queue counter and a fresh HashSet
                    // holding the current requests, together with the restart, switch and pause
                    // values.
                    mainActivity4.sendMatchRequest(new CacheStats((CacheStats) mainActivity4.settings.requestQueue.sequenceCounter), new HashSet(mainActivity4.settings.requestQueue.currentRequests), mainActivity4.restartCount, mainActivity4.lastSwitchTime, mainActivity4.switchCount, mainActivity4.lastPauseTime);
                    return;
                }
                return;
            case 3:
                MainActivity mainActivity5 = (MainActivity) this.target;
                boolean alwaysNotify = mainActivity5.settings.alwaysNotify;
                String name = (String) this.payload;
                // Errors about the own player are only shown when always-notify is set
                if (alwaysNotify || !name.equals(mainActivity5.settings.accountName)) {
                    // Branches on ErrorKind's declaration order, so reordering that enum changes
                    // which message each outcome shows. Ordinals 3 and 4 share the not-online
                    // message, and any ordinal above 6 shows nothing.
                    switch (((ErrorKind) this.extra).ordinal()) {
                        case 0:
                            DialogUtil.show(mainActivity5, name, mainActivity5.getString(R.string.challenge_busy), mainActivity5.getString(R.string.ok), null);
                            break;
                        case 1:
                            // For the own account this ordinal shows no dialog and instead hides
                            // the status text unless the local game is paused. Because of the
                            // outer check, that path is only reached when alwaysNotify is true.
                            if (!name.equals(mainActivity5.settings.accountName)) {
                                DialogUtil.show(mainActivity5, name, mainActivity5.getString(R.string.challenge_accepted), mainActivity5.getString(R.string.ok), null);
                                break;
                            }
                            if (!mainActivity5.localGamePaused) {
                                mainActivity5.statusText.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            DialogUtil.show(mainActivity5, mainActivity5.getString(R.string.error), mainActivity5.getString(R.string.challenge_failed), mainActivity5.getString(R.string.ok), null);
                            break;
                        case 3:
                        case 4:
                            DialogUtil.show(mainActivity5, mainActivity5.getString(R.string.error), mainActivity5.getString(R.string.challenge_not_online), mainActivity5.getString(R.string.ok), null);
                            break;
                        case 5:
                            DialogUtil.show(mainActivity5, name, mainActivity5.getString(R.string.challenge_declined), mainActivity5.getString(R.string.ok), null);
                            break;
                        case 6:
                            DialogUtil.show(mainActivity5, mainActivity5.getString(R.string.error), mainActivity5.getString(R.string.challenge_invalid), mainActivity5.getString(R.string.ok), null);
                            break;
                        default:
                            break;
                    }
                }
                return;
            case 4:
                IapManager iapManager = (IapManager) this.target;
                f purchaseResult = (f) this.extra;
                String str6 = (String) this.payload;
                iapManager.getClass();
                try {
                    // A nonzero code is logged with the product string and the result's c field,
                    // and nothing else changes.
                    if (purchaseResult.b != 0) {
                        AppLogger.log(Level.SEVERE, "IAPManager.consumeAsync " + str6 + " " + purchaseResult.c);
                        return;
                    }
                    // On success, a product id containing remove_ads clears the manager's host
                    // reference; other products change nothing.
                    if (str6.contains("remove_ads")) {
                        iapManager.host = null;
                    }
                    return;
                } catch (Exception e) {
                    AppLogger.log(Level.SEVERE, e.getMessage(), e);
                    return;
                }
            case 5:
                IntentHandler intentHandler = (IntentHandler) this.target;
                Intent intent = (Intent) this.payload;
                Completer completer = (Completer) this.extra;
                intentHandler.getClass();
                // The finally block completes the completer with null even when handle throws, so
                // waiters are released; the exception still propagates out of run.
                try {
                    intentHandler.handle(intent);
                } finally {
                    completer.complete(null);
                }
                return;
            case 6:
                l_2 emojiInitializer = (l_2) this.target;
                ByteArrayUtils selfUtils = (ByteArrayUtils) this.payload;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                emojiInitializer.getClass();
                try {
                    r_2 fontRequestHolder = FontProviderHelper.getFontProvider(emojiInitializer.p);
                    // A missing provider is turned into an exception so that it takes the same
                    // failure path as any other error below.
                    if (fontRequestHolder == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    q_2 emojiLoader = fontRequestHolder.a;
                    // Assigns the executor while holding the loader's s object as a lock, then
                    // starts loading with a k_2 built from the same payload object and executor.
                    synchronized (emojiLoader.s) {
                        emojiLoader.u = threadPoolExecutor;
                    }
                    fontRequestHolder.a.a(new k_2(selfUtils, threadPoolExecutor));
                    return;
                } catch (Throwable th3) {
                    selfUtils.fail(th3);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 7:
                com.facebook.login.c this$0 = (com.facebook.login.c) this.target;
                // Each argument is checked for null against its parameter name, which throws
                // before any login step runs.
                KotlinIntrinsics.checkNotNullParameter(this$0, "this$0");
                com.facebook.login.q_2 loginRequest = (com.facebook.login.q_2) this.payload;
                KotlinIntrinsics.checkNotNullParameter(loginRequest, "$request");
                Bundle extras = (Bundle) this.extra;
                KotlinIntrinsics.checkNotNullParameter(extras, "$values");
                try {
                    // j runs first. On success, r receives the extras and a null error; on a q_2
                    // failure, r receives null extras and the exception.
                    this$0.j(loginRequest, extras);
                    this$0.r(loginRequest, extras, null);
                    return;
                } catch (com.facebook.q_2 facebookException) {
                    this$0.r(loginRequest, null, facebookException);
                    return;
                }
            // Reached by any kind other than 0 to 7, including the value 8.
            default:
                com.facebook.login.E_2 this$02 = (com.facebook.login.E_2) this.target;
                KotlinIntrinsics.checkNotNullParameter(this$02, "this$0");
                com.facebook.login.q_2 loginRequest2 = (com.facebook.login.q_2) this.payload;
                KotlinIntrinsics.checkNotNullParameter(loginRequest2, "$request");
                Bundle extras2 = (Bundle) this.extra;
                KotlinIntrinsics.checkNotNullParameter(extras2, "$extras");
                try {
                    // j then q run on success. On a y_2 failure, its p object's s, a() and q (as a
                    // string) go to p; on other q_2 failures only the message is passed, with null
                    // for the other two arguments.
                    this$02.j(loginRequest2, extras2);
                    this$02.q(loginRequest2, extras2);
                    return;
                } catch (com.facebook.y_2 facebookException2) {
                    com.facebook.u_2 requestError = facebookException2.p;
                    this$02.p(loginRequest2, requestError.s, requestError.a(), String.valueOf(requestError.q));
                    return;
                } catch (com.facebook.q_2 facebookException3) {
                    this$02.p(loginRequest2, null, facebookException3.getMessage(), null);
                    return;
                }
        }
    }

    /**
     * General constructor used for every kind. The argument order is target, payload, extra, kind,
     * and callers must match the casts that run applies for that kind.
     */
    public ActionTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
        this.extra = obj3;
    }
}
