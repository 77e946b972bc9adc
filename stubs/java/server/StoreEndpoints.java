// Part of the stand-in account server (AccountServer): the endpoints of purchases, coins, boosts, avatars and skins, over in-memory state.
// Play purchases are redeemed once per purchase token (the signature is not checked here: no Play key); coin purchases (boosts,
// avatars, the skin map, the name colours) are refused when the balance is short, and a boost while one of its kind is in force;
// uploaded skins fill the account's slots or, for a clan member, the clan's; they need no review here (they are approved at once)
// and are served under /skins/<id>.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.client.Avatar;

final class StoreEndpoints {
    /** Prices by item type that GetPurchasePrices lists: coins for what CoinPurchase sells (ORB_AVATAR: each avatar the app offers for sale). */
    static final Map<String, Integer> PRICES = new LinkedHashMap<>();
    static {
        String[] boosts = {"L_5_1HR", "L_5_24HR", "L_5_PERM", "L_10_1HR", "L_10_24HR", "L_10_PERM", "ORB_XP_2X_1HR",
                "ORB_XP_2X_24HR", "ORB_XP_2X_PERM", "ORB_XP_3X_1HR", "ORB_XP_3X_24HR", "ORB_XP_3X_PERM"};
        int[] prices = {300, 1000, 10000, 500, 1800, 18000, 400, 1500, 15000, 600, 2200, 22000};
        for (int i = 0; i < boosts.length; i++)
            PRICES.put(boosts[i], prices[i]);
        PRICES.put("ORB_AVATAR", 1000);
        PRICES.put("ORB_SKIN_MAP", 5000);
        PRICES.put("UPLOADED_ACCOUNT_SKIN", 2000);
        PRICES.put("UPLOADED_CLAN_SKIN", 5000);
        // The name colours: the price listed is what the editor shows.
        PRICES.put("COLOR_PLAYER_NAME", 199);
        PRICES.put("COLOR_CLAN_NAME", 499);
    }
    /** Coins that each Play coin pack credits. */
    static final Map<String, Integer> COIN_PACKS = Map.of("1000_coins", 1000, "2500_coins", 2500, "10000_coins", 10000,
            "30000_coins", 30000, "100000_coins", 100000);
    static final int SKIN_SLOTS = 20, WEBP_BUFFER_SIZE = 16384;

    /** What one account owns beyond AccountServer.Account. */
    static final class Owned {
        final Set<Integer> avatars = new TreeSet<>();
        boolean skinMap, aliasColors, clanColors;
        /** Coin purchases, newest first (ItemType, ItemID, Price, PurchasedUtc). */
        final List<JSONObject> coinPurchases = new ArrayList<>();
        final int[] skinSlots = new int[SKIN_SLOTS];
    }

    /** One uploaded skin. */
    static final class Skin {
        final int id, owner;
        final byte[] webp;
        final String status = "APPROVED";

        Skin(int id, int owner, byte[] webp) {
            this.id = id;
            this.owner = owner;
            this.webp = webp;
        }
    }

    final AccountServer server;
    final Map<Integer, Owned> owned = new HashMap<>();
    final Map<Integer, Skin> skins = new HashMap<>();
    /** Play purchase tokens already redeemed, to the account that redeemed them. */
    final Map<String, Integer> redeemedTokens = new HashMap<>();
    int nextSkinId = 1;

    StoreEndpoints(AccountServer server) {
        this.server = server;
        server.handlers.put("GetPurchasePrices", this::getPurchasePrices);
        server.handlers.put("CoinPurchase", this::coinPurchase);
        server.handlers.put("GetCoinPurchases", this::getCoinPurchases);
        server.handlers.put("GetOneoffPurchases", this::getOneoffPurchases);
        server.handlers.put("RedeemPurchase", this::redeemPurchase);
        server.handlers.put("UploadSkin", this::uploadSkin);
        server.handlers.put("GetSkinIDs", this::getSkinIds);
        server.handlers.put("GetSkinData", this::getSkinData);
        server.handlers.put("MoveSkin", this::moveSkin);
        server.http.createContext("/skins/", this::serveSkin);
    }

    Owned owned(AccountServer.Account account) {
        return owned.computeIfAbsent(account.id, id -> new Owned());
    }

    /** The skin slots a request's Type names: the account's (ACCOUNT) or its clan's (CLAN); null when it has no such slots. */
    int[] slots(AccountServer.Account account, Map<String, String> form) {
        if ("ACCOUNT".equals(form.get("Type")))
            return owned(account).skinSlots;
        SocialEndpoints.Clan clan = "CLAN".equals(form.get("Type")) ? server.social.clanOf(account) : null;
        return clan == null ? null : clan.skinSlots;
    }

    static String utcNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The avatars (index into Avatar.ALL) the app offers for coins. */
    static boolean forSale(int avatar) {
        return avatar >= 0 && avatar < Avatar.ALL.length && Avatar.ALL[avatar].price != -1;
    }

    /** The GetPlayerStats fields of what the account owns: bought avatars, the skin map, its approved uploaded skins. */
    void putOwned(AccountServer.Account account, JSONObject reply) throws JSONException {
        Owned own = owned(account);
        JSONArray valid = new JSONArray();
        for (int id : own.skinSlots)
            if (id != 0 && "APPROVED".equals(skins.get(id).status))
                valid.put(id);
        reply.put("PurchasedAvatars", new JSONArray(own.avatars)).put("PurchasedSkinMap", own.skinMap).put("ValidCustomSkinIDs", valid);
    }

    String getPurchasePrices(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Integer> price : PRICES.entrySet())
            if (!price.getKey().equals("ORB_AVATAR"))
                items.put(new JSONObject().put("ItemType", price.getKey()).put("ItemID", 0).put("Price", price.getValue()));
        for (int i = 0; i < Avatar.ALL.length; i++)
            if (forSale(i))
                items.put(new JSONObject().put("ItemType", "ORB_AVATAR").put("ItemID", i).put("Price", PRICES.get("ORB_AVATAR")));
        reply.put("CurrentCoins", account == null ? 0 : account.coins).put("Items", items);
        return null;
    }

    /** Buys a boost, an avatar, the skin map or the name colours with coins. */
    String coinPurchase(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        String type = form.getOrDefault("ItemType", "");
        int id = AccountServer.intField(form, "ItemID", -1);
        Integer price = type.startsWith("UPLOADED_") ? null : PRICES.get(type);
        Owned own = owned(account);
        if (price == null || (type.equals("ORB_AVATAR") && !forSale(id)))
            return "That item is not for sale.";
        if ((type.equals("ORB_AVATAR") && own.avatars.contains(id)) || (type.equals("ORB_SKIN_MAP") && own.skinMap)
                || (type.equals("COLOR_PLAYER_NAME") && own.aliasColors) || (type.equals("COLOR_CLAN_NAME") && own.clanColors))
            return "You already own that item.";
        long now = System.currentTimeMillis() / 1000;
        if (type.startsWith("ORB_XP_") && (account.xpMultiplierUntil == -1 || account.xpMultiplierUntil > now))
            return "Cannot apply new XP boost until current boost expires.";
        if (type.startsWith("L_") && (account.lengthBoostUntil == -1 || account.lengthBoostUntil > now))
            return "Cannot apply new Length boost until current boost expires.";
        if (account.coins < price)
            return "Not enough plasma: " + type + " costs " + price + ", you have " + account.coins + ".";
        account.coins -= price;
        long until = type.endsWith("_PERM") ? -1 : now + (type.endsWith("_24HR") ? 86400 : 3600);
        if (type.startsWith("ORB_XP_")) {
            account.xpMultiplier = type.startsWith("ORB_XP_3X") ? 3 : 2;
            account.xpMultiplierUntil = until;
        } else if (type.startsWith("L_")) {
            account.lengthBoost = type.startsWith("L_10") ? 10 : 5;
            account.lengthBoostUntil = until;
        } else if (type.equals("ORB_AVATAR")) {
            own.avatars.add(id);
        } else if (type.equals("COLOR_PLAYER_NAME")) {
            own.aliasColors = true;
        } else if (type.equals("COLOR_CLAN_NAME")) {
            own.clanColors = true;
        } else {
            own.skinMap = true;
        }
        own.coinPurchases.add(0, new JSONObject().put("ItemType", type).put("ItemID", Math.max(id, 0)).put("Price", price)
                .put("PurchasedUtc", utcNow()));
        reply.put("ItemType", type).put("ItemID", id).put("CoinsRemaining", account.coins);
        return null;
    }

    String getCoinPurchases(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        reply.put("Items", new JSONArray(owned(account).coinPurchases));
        return null;
    }

    String getOneoffPurchases(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        reply.put("PurchasedAliasColors", owned(account).aliasColors).put("PurchasedClanColors", owned(account).clanColors);
        return null;
    }

    /**
     * Activates a Play purchase (PurchaseToken = the purchase's JSON, Signature, TargetAccountID: -1 = the caller) once:
     * remove_ads or a coin pack, for the target account; the record goes to GetMyPurchases.
     */
    String redeemPurchase(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        JSONObject purchase;
        try {
            purchase = new JSONObject(form.getOrDefault("PurchaseToken", ""));
        } catch (JSONException e) {
            return "Could not verify the purchase.";
        }
        JSONArray ids = purchase.optJSONArray("productIds");
        String product = ids != null ? ids.optString(0) : purchase.optString("productId");
        String token = purchase.optString("purchaseToken", purchase.optString("token"));
        if (token.isEmpty() || form.getOrDefault("Signature", "").isEmpty())
            return "Could not verify the purchase.";
        if (redeemedTokens.containsKey(token)) {
            reply.put("Error", "This purchase has already been redeemed.").put("ForceConsume", redeemedTokens.get(token) == account.id);
            return null;
        }
        int targetId = AccountServer.intField(form, "TargetAccountID", -1);
        AccountServer.Account target = targetId == -1 ? account : server.accounts.get(targetId);
        if (target == null)
            return "No such user found.";
        if (product.equals("remove_ads"))
            target.removeAds = true;
        else if (COIN_PACKS.containsKey(product))
            target.coins += COIN_PACKS.get(product);
        else
            return "Unknown product: " + product;
        redeemedTokens.put(token, account.id);
        JSONObject record = new JSONObject().put("Type", product).put("OrderID", purchase.optString("orderId", token))
                .put("ActivatedUtc", utcNow()).put("TargetAccountID", target.id).put("SourceAccountID", account.id);
        target.purchases.add(record);
        if (target != account)
            account.purchases.add(record);
        return null;
    }

    /** Stores a WebP skin (base64 Data, at most the WebpBufferSize of GetSkinURLBase) in a slot of the account or of its clan, for the account's coins. */
    String uploadSkin(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        int[] slots = slots(account, form);
        if (slots == null)
            return "You aren't in a clan.";
        int index = AccountServer.intField(form, "Index", -1);
        if (index < 0 || index >= SKIN_SLOTS)
            return "No such skin slot.";
        byte[] webp;
        try {
            webp = Base64.getMimeDecoder().decode(form.getOrDefault("Data", ""));
        } catch (IllegalArgumentException e) {
            return "The image data is not base64.";
        }
        if (webp.length < 12 || !new String(webp, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(webp, 8, 4, StandardCharsets.US_ASCII).equals("WEBP"))
            return "The image is not a WebP image.";
        if (webp.length > WEBP_BUFFER_SIZE)
            return "The image is larger than " + WEBP_BUFFER_SIZE + " bytes.";
        String item = slots == owned(account).skinSlots ? "UPLOADED_ACCOUNT_SKIN" : "UPLOADED_CLAN_SKIN";
        int price = PRICES.get(item);
        if (account.coins < price)
            return "Not enough plasma: an uploaded skin costs " + price + ", you have " + account.coins + ".";
        account.coins -= price;
        Skin skin = new Skin(nextSkinId++, account.id, webp);
        skins.put(skin.id, skin);
        slots[index] = skin.id;
        owned(account).coinPurchases.add(0, new JSONObject().put("ItemType", item).put("ItemID", skin.id)
                .put("Price", price).put("PurchasedUtc", utcNow()));
        return null;
    }

    String getSkinIds(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        int[] slots = slots(account, form);
        if (slots == null)
            return "You aren't in a clan.";
        JSONArray list = new JSONArray();
        for (int id : slots)
            list.put(new JSONObject().put("ID", id).put("Status", id == 0 ? "UNUSED" : skins.get(id).status));
        reply.put("Skins", list).put("Coins", account.coins);
        return null;
    }

    String getSkinData(Map<String, String> form, JSONObject reply) throws JSONException {
        Skin skin = skins.get(AccountServer.intField(form, "SkinID", -1));
        if (server.byTicket.get(form.get("Ticket")) == null)
            return "Please sign in again.";
        if (skin == null)
            return "No such skin.";
        reply.put("SkinStatus", skin.status).put("SkinData", Base64.getEncoder().encodeToString(skin.webp));
        return null;
    }

    /** Swaps two skin slots of the account or of its clan. */
    String moveSkin(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        int[] slots = slots(account, form);
        if (slots == null)
            return "You aren't in a clan.";
        int from = AccountServer.intField(form, "oldIndex", -1), to = AccountServer.intField(form, "newIndex", -1);
        if (from < 0 || from >= SKIN_SLOTS || to < 0 || to >= SKIN_SLOTS)
            return "No such skin slot.";
        int moved = slots[from];
        slots[from] = slots[to];
        slots[to] = moved;
        return null;
    }

    /** GET /skins/<id>: the skin's WebP bytes. */
    void serveSkin(HttpExchange exchange) throws IOException {
        Skin skin;
        synchronized (server) {
            try {
                skin = skins.get(Integer.parseInt(exchange.getRequestURI().getPath().substring("/skins/".length())));
            } catch (NumberFormatException e) {
                skin = null;
            }
        }
        byte[] body = skin == null ? new byte[0] : skin.webp;
        exchange.getResponseHeaders().set("Content-Type", "image/webp");
        exchange.sendResponseHeaders(skin == null ? 404 : 200, skin == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
