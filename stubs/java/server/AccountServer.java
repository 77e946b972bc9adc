// Stand-in for the game's account web server: answers the form posts the app makes to /api/account/<Name>
// (Game=Orborous&Version=69&Ticket=... plus fields) with JSON, on 127.0.0.1 over in-memory state. Every answer
// is computed from what earlier requests stored: accounts (made at their first sign-in with an id token
// "local:<name>" from the Google or Facebook sign-in stand-ins), tickets, names, coins, daily check-ins, Firebase tokens, stats and
// friends. A failed request answers {"Error": text}.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountServer {
    /** Coins a new account starts with and coins one daily check-in gives. */
    public static final long START_COINS = 500, CHECKIN_REWARD = 100;
    /** Server names of the app's Relationship values (C2_2.z). */
    public static final String FRIENDS = "FRIENDS", REQUEST_RECEIVED = "REQUEST_RECEIVED", REQUEST_SENT = "REQUEST_SENT";
    /** The regions the app names a host for. */
    static final String[] REGIONS = {"US_EAST", "EU", "SOUTH_AMERICA", "SOUTH_ASIA"};
    static final String[] STAT_INTS = {"DotsEaten", "BlobsEaten", "BlobsLost", "BiggestBlob", "EjectCount", "SplitCount",
            "AverageScore", "HighestScore", "TimesRestarted", "GamesWon", "ArenasWon", "CWsWon", "CoinsCollected",
            "SMBHCollidedCount", "SMBHEatenCount", "BHCollidedCount", "TBHCollidedCount", "TimesTeleported", "PowerupsUsed"};
    static final String[] STAT_LONGS = {"MassGained", "MassEjected", "LongestLifeMS", "XP"};

    /** The host of region i's game server: a loopback address of its own, so the game server tells the regions apart. */
    static String regionHost(int i) {
        return "127.0.0." + (i + 1);
    }

    /** One endpoint: fills the reply from the form and returns an error text, or null. */
    interface Handler {
        String answer(Map<String, String> form, JSONObject reply) throws JSONException;
    }

    /** One account. */
    public static final class Account {
        public final int id;
        public final String login;
        public String name;
        public long coins = START_COINS;
        public LocalDate lastCheckIn;
        public String firebaseToken;
        /** The clan the account is in (null: none), its ClanRole name there, and when it last signed in. */
        public String clanName, clanRole = "INVALID";
        public java.time.Instant lastPlayed = java.time.Instant.now();
        /** Reports other players made about this account: ReporterID, ReportType, AuxData, Message. */
        public final List<JSONObject> reports = new ArrayList<>();
        /** Active boosts: XP multiplier and start-length boost, each until an epoch second (-1: for good). */
        public int xpMultiplier = 1, lengthBoost;
        public long xpMultiplierUntil, lengthBoostUntil;
        /** Purchase records as GetMyPurchases lists them (Type, OrderID, ActivatedUtc, TargetAccountID, SourceAccountID). */
        public final List<JSONObject> purchases = new ArrayList<>();
        public boolean removeAds, vip;
        /** Stats by game mode name ("ALL" = overall): stat name to value. */
        public final Map<String, Map<String, Long>> stats = new HashMap<>();
        /** Other account id to this account's Relationship with it. */
        public final Map<Integer, String> friends = new LinkedHashMap<>();
        /** Collectibles (ItemType ids) the account has earned. */
        public final Set<Integer> achievements = new HashSet<>();

        /** The account's XP, as its overall stats keep it. */
        public long xp() {
            return stats.getOrDefault("ALL", new HashMap<>()).getOrDefault("XP", 0L);
        }

        Account(int id, String login, String name) {
            this.id = id;
            this.login = login;
            this.name = name;
        }
    }

    final HttpServer http;
    final Map<String, Handler> handlers = new HashMap<>();
    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> byLogin = new HashMap<>();
    final Map<String, Account> byTicket = new HashMap<>();
    /** Every request in arrival order: the endpoint name and its form. */
    public final List<Map.Entry<String, Map<String, String>>> requests = new ArrayList<>();
    int nextId = 1001;
    /** The clan, team and profile endpoints; the leaderboard, stats and daily-quest ones; the purchase, coin and skin ones. */
    final SocialEndpoints social;
    final ProgressEndpoints progress;
    final StoreEndpoints store;

    AccountServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/account/", this::serve);
        handlers.put("GoogleLogin", (form, reply) -> signIn("google:", form, reply));
        handlers.put("FacebookLogin", (form, reply) -> signIn("facebook:", form, reply));
        handlers.put("SetName", this::setName);
        handlers.put("GetAlerts", this::getAlerts);
        handlers.put("CheckIn", this::checkIn);
        handlers.put("GetSkinURLBase", this::getSkinUrlBase);
        handlers.put("SendFirebaseToken", this::sendFirebaseToken);
        handlers.put("GetPlayerStats", this::getPlayerStats);
        handlers.put("SignOutAllDevices", this::signOutAllDevices);
        handlers.put("GetActiveEffects", this::getActiveEffects);
        handlers.put("GetMyPurchases", this::getMyPurchases);
        handlers.put("GetFriends", this::getFriends);
        handlers.put("AddFriend", this::addFriend);
        handlers.put("RemoveFriend", this::removeFriend);
        social = new SocialEndpoints(this);
        progress = new ProgressEndpoints(this);
        store = new StoreEndpoints(this);
    }

    /** Starts a server on 127.0.0.1 at port (0 = a free port). */
    public static AccountServer start(int port) throws IOException {
        AccountServer server = new AccountServer(port);
        server.http.start();
        return server;
    }

    /** The base URL the app's orborous.host setting takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The account a ticket signs in, or null when the ticket was never issued or was revoked. */
    public synchronized Account account(String ticket) {
        return byTicket.get(ticket);
    }

    /** Adds to a stored stat of an account for a game mode and overall ("ALL"), as a finished game reports it. */
    public synchronized void addStat(int accountId, String gameMode, String stat, long amount) {
        Account account = accounts.get(accountId);
        for (String mode : new String[] {"ALL".equals(gameMode) ? null : gameMode, "ALL"})
            if (account != null && mode != null)
                account.stats.computeIfAbsent(mode, m -> new HashMap<>()).merge(stat, amount, Long::sum);
    }

    public void stop() {
        http.stop(0);
    }

    // --- endpoints: each returns an error text or null, having filled the reply

    /** GoogleLogin and FacebookLogin: each provider's logins are accounts of their own. */
    String signIn(String provider, Map<String, String> form, JSONObject reply) throws JSONException {
        String token = form.get("authToken");
        if (token == null || !token.startsWith("local:") || token.length() == 6)
            return "Could not verify the sign-in token.";
        String login = provider + token.substring(6);
        Account account = byLogin.get(login);
        if (account == null) {
            String name = token.substring(6).split("@")[0];
            account = new Account(nextId++, login, name);
            accounts.put(account.id, account);
            byLogin.put(login, account);
        }
        String firebase = form.get("FirebaseToken");
        if (firebase != null && !firebase.isEmpty())
            account.firebaseToken = firebase;
        account.lastPlayed = java.time.Instant.now();
        String ticket = account.id + "," + UUID.randomUUID().toString().replace("-", "");
        byTicket.put(ticket, account);
        reply.put("UserName", account.name).put("Ticket", ticket).put("ClanName", account.clanName == null ? "" : account.clanName).put("ClanRole", account.clanRole)
                .put("Coins", account.coins);
        return null;
    }

    String setName(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account = byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        String name = form.getOrDefault("Name", "").trim();
        if (name.isEmpty() || name.length() > 16)
            return "Name is invalid.";
        for (Account other : accounts.values())
            if (other != account && other.name.equalsIgnoreCase(name))
                return "Name is already in use.";
        account.name = name;
        reply.put("UserName", name);
        return null;
    }

    String getAlerts(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account = byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        reply.put("CheckinReward", today().equals(account.lastCheckIn) ? 0 : CHECKIN_REWARD).put("RewardVideosRemaining", 0);
        return null;
    }

    String checkIn(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account = byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        long reward = today().equals(account.lastCheckIn) ? 0 : CHECKIN_REWARD;
        account.lastCheckIn = today();
        account.coins += reward;
        reply.put("CheckinReward", reward).put("RewardVideosRemaining", 0).put("Coins", account.coins);
        return null;
    }

    String getSkinUrlBase(Map<String, String> form, JSONObject reply) throws JSONException {
        JSONObject hosts = new JSONObject();
        for (int i = 0; i < REGIONS.length; i++)
            hosts.put(REGIONS[i], regionHost(i));
        reply.put("SkinURLBase", url() + "/skins/").put("WebpBufferSize", 16384).put("RegionHosts", hosts);
        return null;
    }

    String sendFirebaseToken(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account = byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        String token = form.getOrDefault("FirebaseToken", "");
        account.firebaseToken = token.isEmpty() ? account.firebaseToken : token;
        reply.put("Accepted", !token.isEmpty());
        return null;
    }

    String getPlayerStats(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account;
        try {
            account = accounts.get(Integer.parseInt(form.getOrDefault("AccountId", "")));
        } catch (NumberFormatException e) {
            account = null;
        }
        if (account == null)
            return "No such user found.";
        Map<String, Long> stats = account.stats.getOrDefault(form.getOrDefault("GameMode", "ALL"), new HashMap<>());
        reply.put("AccountName", account.name).put("ClanName", account.clanName == null ? "" : account.clanName);
        for (String key : STAT_INTS)
            reply.put(key, stats.getOrDefault(key, 0L).intValue());
        for (String key : STAT_LONGS)
            reply.put(key, (long) stats.getOrDefault(key, 0L));
        reply.put("AchievementsEarned", new JSONArray(account.achievements));
        store.putOwned(account, reply);
        putBoosts(account, reply);
        return null;
    }

    String getActiveEffects(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account = byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        putBoosts(account, reply);
        return null;
    }

    String getMyPurchases(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account = byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        reply.put("Purchases", new JSONArray(account.purchases)).put("Coins", account.coins).put("RemoveAds", account.removeAds)
                .put("VIPEnabled", account.vip);
        return null;
    }

    String signOutAllDevices(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account = byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        byTicket.values().removeIf(a -> a == account);
        return null;
    }

    String getFriends(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account = byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        int start = intField(form, "StartIndex", 0), count = intField(form, "Count", 100);
        JSONArray list = new JSONArray();
        List<Map.Entry<Integer, String>> entries = new ArrayList<>(account.friends.entrySet());
        for (int i = Math.max(0, start); i < entries.size() && list.length() < count; i++) {
            Account other = accounts.get(entries.get(i).getKey());
            long xp = other.xp();
            list.put(new JSONObject().put("Id", other.id).put("Name", other.name).put("ClanName", other.clanName == null ? "" : other.clanName).put("XP", xp)
                    .put("Relationship", entries.get(i).getValue()));
        }
        reply.put("FriendRequests", list);
        return null;
    }

    /** Sends a friend request, or accepts the one the other account sent. */
    String addFriend(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account = byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Account other = accounts.get(intField(form, "FriendAccountID", -1));
        if (other == account)
            return "You can't be your own friend.";
        if (other == null)
            return "No such user found.";
        String relation = account.friends.get(other.id);
        if (FRIENDS.equals(relation) || REQUEST_SENT.equals(relation))
            return FRIENDS.equals(relation) ? "You are already friends." : "The friend request was already sent.";
        boolean accept = REQUEST_RECEIVED.equals(relation);
        account.friends.put(other.id, accept ? FRIENDS : REQUEST_SENT);
        other.friends.put(account.id, accept ? FRIENDS : REQUEST_RECEIVED);
        return null;
    }

    /** Removes a friend, or withdraws or declines a request; account id -1 declines every request received. */
    String removeFriend(Map<String, String> form, JSONObject reply) throws JSONException {
        Account account = byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        if (intField(form, "FriendAccountID", 0) == -1) {
            for (Map.Entry<Integer, String> entry : new ArrayList<>(account.friends.entrySet()))
                if (REQUEST_RECEIVED.equals(entry.getValue()) && account.friends.remove(entry.getKey()) != null)
                    accounts.get(entry.getKey()).friends.remove(account.id);
            return null;
        }
        Account other = accounts.get(intField(form, "FriendAccountID", -1));
        if (other == null || account.friends.remove(other.id) == null)
            return "That account is not on your friends list.";
        other.friends.remove(account.id);
        return null;
    }

    // --- shared helpers

    static LocalDate today() {
        return LocalDate.now(ZoneOffset.UTC);
    }

    /** The boost fields of GetActiveEffects and GetPlayerStats: an expired boost reads as none; until -1 (permanent) as -1 s left. */
    static void putBoosts(Account account, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis() / 1000, xpLeft = account.xpMultiplierUntil == -1 ? -1 : Math.max(0, account.xpMultiplierUntil - now),
                lengthLeft = account.lengthBoostUntil == -1 ? -1 : Math.max(0, account.lengthBoostUntil - now);
        reply.put("XPMultiplier", xpLeft != 0 ? account.xpMultiplier : 1).put("XPMultiplierDurationRemainingS", xpLeft)
                .put("LengthBoost", lengthLeft != 0 ? account.lengthBoost : 0).put("LengthBoostDurationRemainingS", lengthLeft);
    }

    static int intField(Map<String, String> form, String key, int fallback) {
        try {
            return Integer.parseInt(form.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/account/".length());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        JSONObject reply = new JSONObject();
        Map<String, String> form = parseForm(body.toString(StandardCharsets.UTF_8));
        try {
            String error;
            synchronized (this) { // every endpoint runs under the server's lock, as the game server's calls do
                requests.add(Map.entry(name, form));
                Handler handler = handlers.get(name);
                error = handler == null ? "The stand-in account server does not answer " + name + "."
                        : handler.answer(form, reply);
            }
            if (error != null)
                reply = new JSONObject().put("Error", error);
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply.put("Error", "Server error: " + e);
            } catch (JSONException ignored) {
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
