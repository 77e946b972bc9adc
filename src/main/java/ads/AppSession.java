/*
 * Sends account, clan, team, friend, stats, skin and purchase requests to the backend's
 * /api/account endpoints and keeps the local signed-in state. Each request method builds a
 * form-encoded body, usually Game, Version and the URL-encoded login ticket from
 * activity.settings. It then hands the body to sendRequest or postRequest, which start a task on
 * the one shared single-thread executor together with a response handler chosen per endpoint. Most
 * methods return without sending anything when no ticket is stored, while the stats, price and
 * login calls also work signed out. Most failures while building a body are reported through
 * Shared.notifyError or alertError on activity.onTeamUpdate. initGoogleSignIn must run before
 * signOut, because signOut uses the Google client it creates.
 */
package ads;

import app.ui2.CallbackTask;
import app.ui2.PlayerListFragment;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import app.client.ClanRole;
import app.client.GameServiceProvider;
import app.client.GameMode;
import app.client.Visibility;
import logging.AppLogger;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;
import util.Shared;

/**
 * Client for the backend's /api/account endpoints and holder of the
 * signed-in session state: sign-in and sign-out, clans, teams, friends,
 * stats, skins and purchases.
 *
 * <p>Most requests are posted through {@link #sendRequest(String, String, int, JsonCallback)}.
 */
public final class AppSession {

    //Configuration
    public static final GameServiceProvider rankMap = new GameServiceProvider();
    /**
     * Read by the request tasks, which then use the fallback address; nothing sets it.
     */
    public static boolean useFallbackHost = false;
    /**
     * Volatile, so a value written by one thread is visible to reads on other threads.
     */
    public static volatile String serverClientId = null;

    static {
        // Runs once when the class loads, before any instance exists, and links each of the five
        // ClanRole values to a rank from -1 for INVALID up to 3 for LEADER; a new role needs its
        // own link here.
        rankMap.link(ClanRole.INVALID, -1);
        rankMap.link(ClanRole.MEMBER, 0);
        rankMap.link(ClanRole.ELDER, 1);
        rankMap.link(ClanRole.ADMIN, 2);
        rankMap.link(ClanRole.LEADER, 3);
    }


    // Networking & backend integration
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Only signOut writes this field in this class, and it always writes false.
     */
    public boolean signedIn;

    /**
     * Supplies the login ticket and account fields in settings, the onTeamUpdate channel used for
     * errors and listeners, and the game client used after clan member changes.
     */
    public MainActivity activity;
    /**
     * Null until initGoogleSignIn builds it; signOut calls it without a null check.
     */
    public U1.a_2 googleClient;

    /**
     * Only stores the activity; googleClient stays null and signedIn stays false until other calls
     * change them.
     */
    public AppSession(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Works signed out because the ticket is appended only when one is stored; a null gameMode is
     * sent as GameMode=ALL, and StatsCallback receives the same gameMode, null included, with
     * statsCallback.
     */
    public final void requestClanStats(GameMode gameMode, String clanName, GameViewCallbacks statsCallback) {
        try {
            String request = "Game=Orborous&Version=69&ClanName=" + URLEncoder.encode(clanName, "UTF-8") + "&GameMode=" + URLEncoder.encode(gameMode
                    == null ? "ALL" : gameMode.toString(), "UTF-8");
            if(activity.settings.loginTicket != null) {
                request += "&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            }
            sendRequest("/api/account/GetClanStats", request, 1, new StatsCallback(this, gameMode, statsCallback, 1));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request stats. "), activity.onTeamUpdate);
        }
    }

    /**
     * Central path for most calls: the endpoint path, expected success code and handler go into a
     * PostRequestTask, which is started on the shared executor with the body as its argument. The
     * method returns at once and the reply arrives later through the callback. If starting the
     * task throws, the stack trace is printed and the caller gets no error.
     */
    public final void sendRequest(String url, String request, int successResponseCode, JsonCallback callback) {
        try {
            new PostRequestTask(this, successResponseCode, url, callback).executeOnExecutor(executor, request);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used to invite an account into your clan
     * @param invitedAccountId The account of the player you want to invite
     */
    public final void sendClanInvite(int invitedAccountId) {
        // When signed out, nothing is sent and no error is shown; most methods below begin with
        // this same check.
        if(activity.settings.loginTicket == null)
            return;

        try {
            // The ticket is URL-encoded because getAccountId expects a comma inside it, and
            // URLEncoder turns a comma into %2C.
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&InvitedAccountID=" + invitedAccountId;
            sendRequest("/api/account/SendClanInvite", request, 1, new ClanRequestCallback(this, 1));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to send clan invite: "), activity.onTeamUpdate);
        }
    }

    /**
     * Posts a signed-in request to an /api/account/ endpoint.
     * <br>
     * The body starts with Game, Version and Ticket; nothing is sent when not
     * signed in. String values are URL-encoded, other values are sent as their
     * string form. Results are delivered to the {@code listener} callback.
     * @param apiName   endpoint name (resolved under /api/account/)
     * @param jsonBody  request parameters
     * @param listener  handler for the response
     */
    public final void postRequest(String apiName, HashMap jsonBody, JsonListener listener) {
        try {
            if(activity.settings.loginTicket == null)
                return;

            String finalUrl = "/api/account/" + apiName;
            String requestBody = "Game=Orborous&Version=69";
            if(activity.settings.loginTicket != null)
                requestBody += "&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");

            //Unpack request items
            Set<String> curKeys = jsonBody.keySet();
            // Each entry becomes &key=value in the HashMap's iteration order. Keys are appended
            // unencoded, so they must already be form-safe, and a null value yields an empty
            // value; for example, oldIndex=2 plus a null Type add &oldIndex=2&Type= in whichever
            // order the map yields them.
            for(String key : curKeys) {
                String value = "";
                Object obj = jsonBody.get(key);
                if(obj != null) {
                    if(obj instanceof String)
                        value = URLEncoder.encode((String) obj, "UTF-8");
                    else
                        value = obj.toString();
                }

                requestBody += "&" + key + "=" + value;
            }

            // Unlike sendRequest, this uses a JsonRequestTask that also receives apiName and no
            // success code; it runs on the same executor, so it queues behind other requests.
            JsonRequestTask request = new JsonRequestTask(this, finalUrl, listener, apiName);
            request.executeOnExecutor(executor, requestBody);
        } catch (Exception excp) {
            // Failures are only logged at SEVERE level; the listener is not called from here.
            AppLogger.log(Level.SEVERE, excp.getMessage(), excp);
        }
    }

    /**
     * Used to invite an account into your team
     * @param teamId The ID of the team
     * @param invitedAccountId The account of the player you want to invite
     */
    public final void sendTeamInvite(int teamId, int invitedAccountId) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&TeamID=" + teamId + "&InvitedAccountID=" + invitedAccountId;
            // The reply goes to ErrorResponseHandler with 2, the same handler class that
            // removeClanMember and removeFriend use with 4 and 6.
            sendRequest("/api/account/SendTeamInvite", request, 1, new ErrorResponseHandler(this, 2));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to send team invite: "), activity.onTeamUpdate);
        }
    }

    /**
     * Sets the clan name
     * @param clanName The new clan name
     */
    public final void setClanName(String clanName) {
        // There is no signed-in check here: with a null ticket, URLEncoder.encode throws, so
        // nothing is sent and the catch reports the failure through notifyError.
        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&ClanName=" + URLEncoder.encode(clanName, "UTF-8");
            sendRequest("/api/account/SetClanName", request, 1, new ClanInfoCallback(this, 5));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to update clan info: "), activity.onTeamUpdate);
        }
    }

    /**
     * payload is sent as PurchaseToken along with signature and the target account id; itemTag and
     * itemType are not sent but go to CallbackTask with the reply. A null payload or signature
     * throws during encoding and is both alerted and logged.
     */
    public final void redeemPurchase(int targetAccountId, String itemType, String itemTag, String payload, String signature) {

        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&PurchaseToken=" + URLEncoder.encode(payload, "UTF-8");
            request += "&Signature=" + URLEncoder.encode(signature, "UTF-8");
            request += "&TargetAccountID=" + targetAccountId;
            sendRequest("/api/account/RedeemPurchase", request, 1, new CallbackTask(this, itemTag, itemType, 1));
        }
        catch(Exception e) {
            Shared.alertError(e, new StringBuilder("Failed to activate purchase: "), activity.onTeamUpdate);
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    public final void addFriend(int friendAccountId) {

        if(activity.settings.loginTicket == null)
            return;

        try {
            // This body starts with Ticket, puts Version last and has no Game field, unlike most
            // requests here; removeFriend builds the same shape.
            String request = "Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&FriendAccountID=" + friendAccountId;
            request += "&Version=69";
            sendRequest("/api/account/AddFriend", request, 1, new ClanRequestCallback(this, 5));

        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request friend: "), activity.onTeamUpdate);
        }
    }

    /**
     * itemType is URL-encoded and itemId appended as a plain int; listener receives the outcome
     * through ServerResponseHandler with 5. A null itemType throws during encoding and is reported
     * through notifyError.
     */
    public final void coinPurchase(String itemType, int itemId, StatusListener listener) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&ItemType=" + URLEncoder.encode(itemType, "UTF-8") + "&ItemID=" + itemId;
            sendRequest("/api/account/CoinPurchase", request, 1, new ServerResponseHandler(this, listener, 5));

        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to make coin purchase: "), activity.onTeamUpdate);
        }
    }

    /**
     * Builds sign-in options from the defaults with an ID token request for the
     * server client, then creates the Google sign-in client.
     */
    public final void initGoogleSignIn(Context context) {
        // The work starts from the default options and copies out the fields that the rebuilt
        // options reuse.
        GoogleSignInOptions defaults = GoogleSignInOptions.z;
        new HashSet<>();
        new HashMap<>();
        b2.F_2.i(defaults);
        ArrayList defaultScopes = defaults.q;
        HashSet scopeSet = new HashSet<>(defaultScopes);
        String existingServerId = defaults.v;
        Account account = defaults.r;
        String hostedDomain = defaults.w;
        HashMap extensions = GoogleSignInOptions.l(defaults.x);
        String logSessionId = defaults.y;
        b2.F_2.e("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
        // The condition passed here holds only when the defaults carry no server id or already
        // carry this same id string.
        b2.F_2.a("two different server client ids provided",
                existingServerId == null || existingServerId.equals("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"));
        // When the scope set holds both C and B, B is dropped; when it holds only one of them, the
        // set is left unchanged.
        if (scopeSet.contains(GoogleSignInOptions.C)) {
            Scope scope = GoogleSignInOptions.B;
            if (scopeSet.contains(scope)) {
                scopeSet.remove(scope);
            }
        }
        // A is added when there is no account or the set already has scopes; with an account and
        // an empty set, nothing is added.
        if (account == null || !scopeSet.isEmpty()) {
            scopeSet.add(GoogleSignInOptions.A);
        }
        ArrayList scopeList = new ArrayList<>(scopeSet);
        boolean defaultT = defaults.t;
        boolean defaultU = defaults.u;
        // Apart from the literal values and the adjusted scope list, each argument here was copied
        // from the defaults above.
        GoogleSignInOptions evaluatedOptions = new GoogleSignInOptions(3, scopeList, account, true, defaultT, defaultU,
                "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", hostedDomain, extensions, logSessionId);
        R2.e_2 mapper = new R2.e_2();
        // getMainLooper returns the main thread's looper regardless of which thread calls this
        // method.
        Looper mainLooper = Looper.getMainLooper();
        Z1.e_2 settings = new Z1.e_2(mapper, mainLooper);
        m2.e_2 api = T1.a_2.a;
        // This replaces any earlier client; signOut depends on this field having been set.
        googleClient = new U1.a_2(context, api, evaluatedOptions, settings);
    }


    public final void createClan(String clanName) {


        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&ClanName=" + URLEncoder.encode(clanName, "UTF-8");
            // The reply goes to ClanInfoCallback with 0; setClanName, leaveTeam, signOut and
            // promoteClanMember use the same class with 5, 1, 2 and 3.
            sendRequest("/api/account/CreateClan", request, 1, new ClanInfoCallback(this, 0));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to create clan: "), activity.onTeamUpdate);
        }
    }

    /**
     * Local sign-out always happens, but the server request that signs out all devices is sent
     * only when firebaseSignout is true and a ticket exists. The login failure paths pass false,
     * so they clear local state without sending a request.
     */
    public final void signOut(boolean firebaseSignout) {

        //Sign out all devices on the server
        if(firebaseSignout && activity.settings.loginTicket != null) {
            try {
                // The body is built with the ticket before the fields below clear it, so the
                // queued request still carries the ticket.
                sendRequest("/api/account/SignOutAllDevices", "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8"), 1, new ClanInfoCallback(this, 2));
            } catch (Exception excp) {
                Shared.alertError(excp, new StringBuilder("Failed to Sign out all devices: "), activity.onTeamUpdate);
                AppLogger.log(Level.SEVERE, excp.getMessage(), excp);
            }
        }

        // This must be read before loginTicket is cleared below; signing out when already signed
        // out then skips the listener reset.
        boolean trueSignOut = (activity.settings.loginTicket != null);

        //Set signed-out state
        signedIn = false;
        // Resets the fields to an empty name, INVALID role, no clan, no ticket and -1 on
        // onScoreUpdate. The ticket checks elsewhere in this class then treat the user as signed
        // out.
        activity.settings.accountName = "";
        activity.settings.clanRole = ClanRole.INVALID;
        activity.settings.clanName = null;
        activity.settings.loginTicket = null;
        activity.onScoreUpdate.set(-1);

        if(com.facebook.x_2.p.get()) {
            com.facebook.login.LoginManager.j.c().d();
        }

        // These calls need initGoogleSignIn to have run; with a null googleClient they throw after
        // local state has already been reset.
        googleClient.c();
        googleClient.e();

        //Notify listeners only when a signed-in session ended
        if(trueSignOut)
            for(GameViewCallbacks l : (java.util.concurrent.ConcurrentLinkedQueue<GameViewCallbacks>) activity.onTeamUpdate.target)
                l.clearState();
    }

    /**
     * The id is the text before the first comma of the ticket, so a ticket "42,xyz" gives 42. A
     * null ticket, a non-numeric first part or any other exception returns -1, so -1 also covers
     * the signed-out case.
     */
    public final int getAccountId() {
        try {
            return Integer.valueOf(activity.settings.loginTicket.split(",")[0]);
        }
        catch(Exception e) {
            return -1;
        }
    }

    public final void getActiveEffects(BoundsListener listener) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            // The reply goes to ServerResponseHandler with 4, which passes it on to listener.
            sendRequest("/api/account/GetActiveEffects", "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8"), 1, new ServerResponseHandler(this, listener, 4));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request active effects: "), activity.onTeamUpdate);
        }
    }

    // Requests
    public final void getClanInvites(ListListener callback) {

        if(activity.settings.loginTicket == null)
            return;

        try {
            sendRequest("/api/account/GetClanInvites", "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8"), 1, new ServerResponseHandler(this, callback, 9));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request friend: "), activity.onTeamUpdate);
        }
    }

    /**
     * Count is fixed at 100 while startIndex varies; with startIndex 200 the body ends with
     * &StartIndex=200&Count=100.
     */
    public final void getClanMembers(String clanName, int startIndex, ListUpdateListener listener) {

        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8") +
                    "&ClanName=" + URLEncoder.encode(clanName, "UTF-8") + "&StartIndex=" + startIndex + "&Count=100";
            sendRequest("/api/account/GetClanMembers", request, 1, new ServerResponseHandler(this, listener, 11));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request clan members: "), activity.onTeamUpdate);
        }
    }

    /**
     * This is sent whether or not the user is signed in, adding the ticket only when present, and
     * its reply goes to CoinPurchaseCallback instead of ServerResponseHandler.
     */
    public final void getPurchasePrices(ListListener listener) {
        try {
            String url = "/api/account/GetPurchasePrices";
            String request = "Game=Orborous&Version=69" + (activity.settings.loginTicket != null ? ("&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8")) : "");
            sendRequest(url, request, 1, new CoinPurchaseCallback(this, listener, 0));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request purchase prices: "), activity.onTeamUpdate);
        }
    }



    /**
     * nameList is sent as Count, so startIndex 0 and nameList 50 add &StartIndex=0&Count=50.
     */
    public final void getFriends(int startIndex, int nameList, EntriesListener listener) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8") +
                    "&" + "StartIndex=" + startIndex + "&Count=" + nameList;
            sendRequest("/api/account/GetFriends", request, 1, new ServerResponseHandler(this, listener, 7));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request friend: "), activity.onTeamUpdate);
        }
    }

    /**
     * type goes out through toString without URL encoding, so its text must already be form-safe.
     * Failures here are both alerted and logged.
     */
    public final void getSkinIds(Scope2 type, ListsCallback listsCallback) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69" +
                    "&" + "Type=" + type.toString();
            if(activity.settings.loginTicket != null)
                request += "&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            sendRequest("/api/account/GetSkinIDs", request, 1, new ServerResponseHandler(this, listsCallback, 16));

        }
        catch(Exception e) {
            Shared.alertError(e, new StringBuilder("Failed to GetSkinIDs: "), activity.onTeamUpdate);
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }


    public final void getTeamList(ItemsListener listener) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            sendRequest("/api/account/GetTeamList", request, 1, new ServerResponseHandler(this, listener, 8));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request friend: "), activity.onTeamUpdate);
        }
    }

    public final void joinClan(String clanName) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8") + "&ClanName=" + URLEncoder.encode(clanName, "UTF-8");
            sendRequest("/api/account/JoinClan", request, 1, new ClanRequestCallback(this, 0));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to accept clan invite: "), activity.onTeamUpdate);
        }
    }
    /**
     * Used to leave a team
     * @param teamId The ID of the team
     */
    public final void leaveTeam(int teamId) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&TeamID=" + teamId;
            // This is the only call here that passes 0 as the success code; every other call
            // passes 1.
            sendRequest("/api/account/LeaveTeam", request, 0, new ClanInfoCallback(this, 1));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to leave team: "), activity.onTeamUpdate);
        }

    }

    // Login
    public final void googleLogin( String account) {

        // No ticket is needed: account goes out as authToken together with the stored Firebase
        // token, both URL-encoded. A null Firebase token throws during encoding and ends in the
        // catch below.
        try {
            String firebase = activity.settings.currentFbToken;
            sendRequest("/api/account/GoogleLogin", "Game=Orborous&Version=69&authToken=" + URLEncoder.encode(account, "UTF-8") + "&FirebaseToken=" + URLEncoder.encode(firebase, "UTF-8"), 1,
                    new AccountResponseHandler(this, 1));

        }
        catch(Exception e) {
            // On failure, local state is cleared without a server request, the user sees the
            // could_not_log_in text with Code 4 and the exception message, and the error is
            // logged.
            signOut(false);
            activity.onTeamUpdate.notifyEvent(activity.getString(R.string.could_not_log_in) + "" + " Code 4. " + e.getMessage());
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /** The Facebook sign-in's access token goes to the server as GoogleLogin's id token does; kind 0 reads the reply. */
    public final void facebookLogin(String accessToken) {
        // This fails the same way as googleLogin, but the message carries no code and nothing is
        // logged.
        try {
            sendRequest("/api/account/FacebookLogin", "Game=Orborous&Version=69&authToken=" + URLEncoder.encode(accessToken, "UTF-8") + "&FirebaseToken=" + URLEncoder.encode(activity.settings.currentFbToken, "UTF-8"), 1,
                    new AccountResponseHandler(this, 0));
        }
        catch(Exception e) {
            signOut(false);
            activity.onTeamUpdate.notifyEvent(activity.getString(R.string.could_not_log_in) + " " + e.getMessage());
        }
    }

    /**
     * Sent through postRequest, so it is silently dropped when signed out. Type holds the Scope2
     * object itself, which postRequest sends through toString without encoding.
     */
    public final void moveSkin(int oldIndex, int newIndex, Scope2 type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        Shared.putIntPair(oldIndex, hashMap, "oldIndex", newIndex, "newIndex");
        hashMap.put("Type", type);
        postRequest("MoveSkin", hashMap, new R2.e_2());
    }

    /**
     * When signed out, it returns before the pause and kickClient. If building the request fails,
     * the catch reports the error and the method still goes on to both.
     */
    public final void promoteClanMember(int accountId) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&MemberAccountID=" + accountId;
            sendRequest("/api/account/PromoteClanMember", request, 1, new ClanInfoCallback(this, 3));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to promote clan member: "), activity.onTeamUpdate);
        }


        //Brief pause, then notify about the changed member
        try { Thread.sleep(250); } catch (InterruptedException e) { e.printStackTrace(); }

        // The request was only queued on the executor, so the 250 ms sleep blocks the calling
        // thread without waiting for the reply before kickClient runs with the same account id.
        activity.gameClient.kickClient(accountId);
    }


    /**
     * Follows the same flow as promoteClanMember: queue the request, pause, then call kickClient,
     * which still runs when building the request failed.
     */
    public final void removeClanMember(int accountId) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&MemberAccountID=" + accountId;
            sendRequest("/api/account/RemoveClanMember", request, 1, new ErrorResponseHandler(this, 4));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to remove clan member: "), activity.onTeamUpdate);
        }


        //Brief pause, then notify about the changed member
        try { Thread.sleep(250); } catch (InterruptedException e) { e.printStackTrace(); }

        activity.gameClient.kickClient(accountId);
    }


    public final void removeFriend(int friendAccountId) {
        if(activity.settings.loginTicket == null)
            return;

        try {
            // This body has the same shape as addFriend's: Ticket first, no Game field and Version
            // last.
            String request = "Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            request += "&FriendAccountID=" + friendAccountId;
            request += "&Version=69";
            sendRequest("/api/account/RemoveFriend", request, 1, new ErrorResponseHandler(this, 6));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to remove friend: "), activity.onTeamUpdate);
        }
    }

    /**
     * badUserID is sent as AccountID; cmsLocalInfo is not sent but goes to ProfileCallback with
     * the reply.
     */
    public final void reportPlayer(int badUserID, int reportType, long auxiliaryData, String reportMessage, String cmsLocalInfo) {

        if(activity.settings.loginTicket == null)
            return;

        try {
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8") + "&AccountID=" + badUserID + "&ReportType=";
            // Each report code maps to a name, with 4 as OTHER and 5 as INAPPROPRIATE_SKIN; for
            // example, 3 adds &ReportType=SPAM. Any other code throws inside the try, so the catch
            // alerts and logs and nothing is sent.
            switch (reportType) {
                case 1:
                    request += "HARASSMENT";
                    break;
                case 2:
                    request += "THREATS";
                    break;
                case 3:
                    request += "SPAM";
                    break;
                case 5:
                    request += "INAPPROPRIATE_SKIN";
                    break;
                case 4:
                    request += "OTHER";
                    break;
                default:
                    //Unknown report type
                    throw new NullPointerException();
            }
            // auxiliaryData is sent as a plain number and the message is URL-encoded; a null
            // message throws into the same catch.
            request += "&AuxData=" + auxiliaryData + "&Message=" + URLEncoder.encode(reportMessage, "UTF-8");
            sendRequest("/api/account/Report", request, 1, new ProfileCallback(this, cmsLocalInfo, 1));
        }
        catch(Exception e) {
            Shared.alertError(e, new StringBuilder("Failed to report: "), activity.onTeamUpdate);
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    public final void getAchievementStats(boolean isClan, PlayerListFragment callback) {

        try {
            // isClan picks the clan or the player endpoint, and both share the optional ticket and
            // the ServerResponseHandler with 12 that feeds the fragment.
            String url = "/api/account/" + (isClan ? "GetClanAchievementStats" : "GetAchievementStats");
            String request = "Game=Orborous&Version=69" + (activity.settings.loginTicket != null ? ("&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8")) : "");
            sendRequest(url, request, 1, new ServerResponseHandler(this, callback, 12));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request achievement stats. "), activity.onTeamUpdate);
        }
    }

    /**
     * Get info about a clan
     */
    public final void getClanInfo() {
        if(activity.settings.loginTicket == null)
            return;

        try {
            String url = "/api/account/GetClanInfo";
            // Only the ticket is sent here; no clan name is included.
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            sendRequest(url, request, 1, new ClanRequestCallback(this, 2));

        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request clan info: "), activity.onTeamUpdate);
        }

    }

    public final void getMyPurchases() {

        if(activity.settings.loginTicket == null)
            return;

        try {
            String url = "/api/account/GetMyPurchases";
            String request = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            // The reply goes to AccountResponseHandler with 3; the login calls use the same
            // handler class with 0 and 1.
            sendRequest(url, request, 1, new AccountResponseHandler(this, 3));
        }
        catch(Exception e) {
            Shared.alertError(e, new StringBuilder("Failed to request purchases: "), activity.onTeamUpdate);
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }

    }


    public final void getPlayerStats(GameMode gameMode, int accountId, GameViewCallbacks purchaseListener) {
        try {
            // This has the same shape as requestClanStats but is keyed by AccountId; StatsCallback
            // gets 0 here where requestClanStats passes 1.
            String request = "Game=Orborous&Version=69&AccountId=" + accountId + "&GameMode=" + URLEncoder.encode(gameMode == null ? "ALL" : gameMode.toString(), "UTF-8");
            if(activity.settings.loginTicket != null)
                request += "&Ticket=" + URLEncoder.encode(activity.settings.loginTicket, "UTF-8");
            sendRequest("/api/account/GetPlayerStats", request, 1, new StatsCallback(this, gameMode, purchaseListener, 0));
        }
        catch(Exception e) {
            Shared.notifyError(e, new StringBuilder("Failed to request stats. "), activity.onTeamUpdate);
        }
    }
}
