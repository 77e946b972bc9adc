/*
 * Parses JSON server replies into app state and UI updates, and the same class also serves as a
 * chat-channel registry and a skin bitmap cache. onResponse switches on kind. Most parsing cases
 * ignore a null reply and build every model object before touching a listener or fragment, so a
 * malformed reply leaves the screen as it was and is reported through onTeamUpdate instead. Many
 * cases also forward a non-null Error string to onTeamUpdate. The chat methods synchronize on the
 * instance. The skin cache locks on its LinkedList and shares one static fallback bitmap across
 * all instances.
 */
package ads;

import android.view.View;
import software.torrozo.orborous.R;
import app.ui2.ArenaFragment;
import app.ui2.ArenaTeamFragment;
import app.ui2.CheckInFragment;
import app.ui2.ClanAuditFragment;
import app.ui2.ClanMembersFragment;
import app.ui2.PatternEditorFragment;
import app.ui2.PlayerListFragment;
import app.ui2.BitmapCallback;
import app.ui2.UiUpdateRunnable;

import app.async.ImageLoadCallback;
import app.client.ClanRole;
import app.client.ServerEntry;
import app.notification.NotificationParams;
import analytics.ActionHandler;
import app.ui.ClickHandler;
import dialogs.DialogUtil;
import logging.AppLogger;
import competition.ArenaSize;
import app.model.MemberRole;
import util.Shared;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.internal.ads.C2_2;
import com.google.android.gms.internal.play_billing.B_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

import software.torrozo.orborous.application.MainActivity;

/**
 * Answers server JSON replies, choosing the parser by kind. What target and context hold depends
 * on how the instance is used. For the reply kinds, context is the AppSession and target is the
 * listener or fragment that kind casts to. The chat methods treat context as an ArrayList of
 * ChatChannel and target as the MainActivity. The skin cache treats target as a LinkedList of
 * Avatar. A cast to the wrong type throws ClassCastException.
 */
public final class ServerResponseHandler implements JsonCallback {
    /**
     * Fixed at construction and read only by onResponse. A value outside 2 to 15, such as the 1
     * set by the no-argument constructor or the 0 set by the skin-cache constructor, falls through
     * to the skin-list default case.
     */
    public final int kind;
    public Object target;
    public Object context;

    /**
     * target and context stay null here until assigned. Every chat method dereferences context, so
     * it must be set to a list of ChatChannel before any of them is called.
     */
    public ServerResponseHandler() {
        this.kind = 1;
    }

    /**
     * Maps each AchievementType to its PercentAchieved as a float; a repeated type keeps the later
     * value. For example, [{"AchievementType":3,"PercentAchieved":12.5}] yields {3=12.5}. A null
     * reply does nothing. Any parse or cast failure is both reported and logged.
     */
    private final void handleAchievementStats(JSONObject response) {
        // Built as a fresh map and assigned to the fragment only after the loop finishes, so a bad
        // entry leaves the fragment's previous highlights in place.
        ConcurrentHashMap highlights = new ConcurrentHashMap();
        if (response != null) {
            try {
                JSONArray stats = response.getJSONArray("AchievementStats");
                for (int i = 0; i < stats.length(); i++) {
                    JSONObject obj = stats.getJSONObject(i);
                    highlights.put(obj.getInt("AchievementType"), (float) obj.getDouble("PercentAchieved"));
                }
                PlayerListFragment playerListFragment = (PlayerListFragment) this.target;
                playerListFragment.highlights = highlights;
                playerListFragment.refreshList();
            } catch (Exception ex) {
                NotificationParams notification = ((AppSession) this.context).activity.onTeamUpdate;
                Shared.notifyError(ex, new StringBuilder("Failed to parse achievement stats result."), notification);
                AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }

    /**
     * On success, publishes the coin total and updates the ArenaTeamFragment with the creation
     * cost. The score is stored even when the fragment is detached (its mainActivity is null), but
     * the views are only touched while it is attached.
     */
    private final void handleArenaStatus(JSONObject response) {
        AppSession api = (AppSession) this.context;
        if (response == null) {
            return;
        }
        try {
            // A missing Error key and a JSON null Error both count as success.
            if (!response.has("Error") || response.isNull("Error")) {
                int price = response.getInt("CreationCost");
                long score = response.getLong("Coins");
                api.activity.onScoreUpdate.set(score);
                // target is the ArenaTeamFragment.
                ArenaTeamFragment fragment = (ArenaTeamFragment) this.target;
                if (fragment.mainActivity != null) {
                    fragment.quantity = price;
                    fragment.refreshOnUiThread();
                    // The button is enabled only when coins cover the cost: with CreationCost 500
                    // and Coins 320 it stays disabled, and with Coins 500 it is enabled.
                    fragment.submitButton.setEnabled(score >= price);
                    // Concatenating with "" turns the price into text. Passing the int directly
                    // would call TextView.setText(int), which treats the number as a resource id.
                    fragment.priceText.setText("" + price);
                    return;
                }
                return;
            }
            api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
        } catch (Exception e) {
            NotificationParams notification = api.activity.onTeamUpdate;
            Shared.notifyError(e, new StringBuilder("Failed to get arena status."), notification);
        }
        return;
    }

    /**
     * Same flow as the arena-status handler, but the price reaches an ArenaFragment through a
     * UiUpdateRunnable instead of direct view calls.
     */
    private final void handlePrice(JSONObject response) {
        AppSession api = (AppSession) this.context;
        if (response == null) {
            return;
        }
        try {
            if (!response.has("Error") || response.isNull("Error")) {
                int price = response.getInt("Price");
                long score = response.getLong("Coins");
                api.activity.onScoreUpdate.set(score);
                ArenaFragment fragment = (ArenaFragment) this.target;
                Activity activity = fragment.mainActivity;
                if (activity != null) {
                    // runOnUiThread runs the update at once when already on the UI thread and
                    // otherwise posts it there.
                    activity.runOnUiThread(new UiUpdateRunnable(price, 7, fragment));
                    return;
                }
                return;
            }
            api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
        } catch (Exception e) {
            NotificationParams notification = api.activity.onTeamUpdate;
            Shared.notifyError(e, new StringBuilder("Failed to get arena status."), notification);
        }
        return;
    }

    private final void handleAlerts(JSONObject response) {
        if (response == null) {
            return;
        }
        try {
            if (response.has("Error")) {
                if (!response.isNull("Error")) {
                    response.getString("Error");
                }
            }
            // reward stays 0 when CheckinReward is missing or null, which means no alert is
            // queued.
            int reward = 0;
            if (response.has("CheckinReward")) {
                if (!response.isNull("CheckinReward")) {
                    reward = response.getInt("CheckinReward");
                }
            }
            if (response.has("RewardVideosRemaining")) {
                if (!response.isNull("RewardVideosRemaining")) {
                    response.getInt("RewardVideosRemaining");
                }
            }
            // The fragment sits two levels down: target is an ActionHandler, and that handler's
            // own target is the CheckInFragment.
            ActionHandler actionHandler = (ActionHandler) this.target;
            CheckInFragment fragment = (CheckInFragment) actionHandler.target;
            MainActivity mainActivity = fragment.mainActivity;

            // Only a positive reward on an attached fragment queues an alert. For example,
            // CheckinReward 50 appends IntPair(1, 50), while 0 queues nothing.
            if (mainActivity != null && reward > 0) {
                IntPair ad = new IntPair(1, reward);
                mainActivity.pendingAlerts.add(ad);

                // The runner is scheduled after the add, so the new entry is already in
                // pendingAlerts when it runs.
                mainActivity.runOnUiThread(mainActivity.backgroundTaskRunner);
            }
        } catch (Exception e) {
            NotificationParams notification = ((AppSession) this.context).activity.onTeamUpdate;
            Shared.notifyError(e, new StringBuilder("Failed to parse alerts result."), notification);
        }
    }

    /**
     * Unlike ChatChannel.appendMessage, the prefix here is the account name from the MainActivity
     * in target, not the channel name. An unknown id creates the channel first. This method uses
     * the same cap, so a channel holding 99 messages grows to 100 and drops index 0.
     */
    public synchronized void appendChatMessage(int id, String text) {
        ChatChannel channel = getOrCreateChannel(id);
        String name = ((MainActivity) this.target).settings.accountName;
        ArrayList messages = channel.messages;
        messages.add(name + ": " + text);
        if (messages.size() >= 100) {
            messages.remove(0);
        }
    }

    /**
     * Each case casts target to the listener or fragment it expects and returns on its own. The
     * cases do not fall through into one another.
     */
    @Override
    public void onResponse(JSONObject response) {
        switch (this.kind) {
            // Handles a team-creation purchase reply. On success it shows a confirmation dialog
            // and backs out of the ArenaTeamFragment.
            case 2: {
                AppSession api = (AppSession) this.context;
                if (response != null) {
                    NotificationParams callback = (NotificationParams) this.target;
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            api.activity.onTeamUpdate.dispatchEvent(response.getString("Error"), null, true);
                            return;
                        }
                        // target is a NotificationParams whose target is the ClickHandler holding
                        // the ArenaTeamFragment.
                        ClickHandler holder = (ClickHandler) callback.target;
                        ArenaTeamFragment fragment = (ArenaTeamFragment) holder.target;
                        MainActivity activity = fragment.mainActivity;
                        String title = fragment.getString(R.string.purchase_successful);
                        DialogUtil.show(activity, title, fragment.getString(R.string.team_created), fragment.getString(R.string.ok), null);
                        fragment.mainActivity.onBackPressed();
                        return;
                    } catch (Exception e) {
                    }
                    // Reached only when the try block threw, because both of its branches return.
                    api.activity.onTeamUpdate.notifyRequest("Unknown Error.");
                }
                return;
            }
            // Decides whether the pattern editor may use colours. If they were not bought, it
            // requests purchase prices and passes the fragment back as the callback.
            case 3: {
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            return;
                        }
                        boolean aliasColors = response.getBoolean("PurchasedAliasColors");
                        boolean clanColors = response.getBoolean("PurchasedClanColors");
                        Object callback = this.target;
                        PatternEditorFragment fragment = (PatternEditorFragment) callback;
                        MainActivity activity = fragment.mainActivity;
                        if (activity != null) {
                            // mode is static, so it is shared by every PatternEditorFragment
                            // instance. Mode 1 checks the alias-colour purchase; any other mode
                            // checks the clan-colour purchase.
                            if (PatternEditorFragment.mode == 1) {
                                fragment.busy = aliasColors;
                            } else {
                                fragment.busy = clanColors;
                            }
                            // For example, with mode 1 and PurchasedAliasColors false, busy is
                            // false, so a price request goes out and the loading text stays
                            // visible.
                            if (!fragment.busy) {
                                activity.onConnectionLost.getPurchasePrices(new NotificationParams(callback, 11));
                            } else {
                                fragment.loadingText.setVisibility(View.GONE);
                                fragment.refreshOnUiThread();
                            }
                        }
                    } catch (Exception e) {
                        NotificationParams notification = ((AppSession) this.context).activity.onTeamUpdate;
                        Shared.notifyError(e, new StringBuilder("Failed to request active effects: "), notification);
                    }
                }
                return;
            }
            // Reads the active XP and length boosts with their remaining seconds and passes them
            // to the BoundsListener. An Error reply returns silently without calling the listener.
            case 4: {
                AppSession api = (AppSession) this.context;
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            return;
                        }
                        int xpMultiplier = response.getInt("XPMultiplier");
                        int xpDuration = response.getInt("XPMultiplierDurationRemainingS");
                        int lengthBoost = response.getInt("LengthBoost");
                        int lengthDuration = response.getInt("LengthBoostDurationRemainingS");
                        GameSettings session = api.activity.settings;
                        boolean alternateClick;
                        // A missing AlternateClick key means false. Because of the &&, getBoolean
                        // runs only when the key exists.
                        if (response.has("AlternateClick") && response.getBoolean("AlternateClick")) {
                            alternateClick = true;
                        } else {
                            alternateClick = false;
                        }
                        session.alternateClick = alternateClick;
                        ((BoundsListener) this.target).onBoundsChanged(xpMultiplier, xpDuration, lengthBoost, lengthDuration);
                    } catch (Exception e) {
                        NotificationParams notification = api.activity.onTeamUpdate;
                        Shared.notifyError(e, new StringBuilder("Failed to request active effects: "), notification);
                    }
                }
                return;
            }
            // Handles a coin purchase. The listener gets true with the item type, id and remaining
            // coins on success. It gets false with empty values on an Error reply, on a null reply
            // (shown as a login failure) and after any caught exception.
            case 5: {
                AppSession api = (AppSession) this.context;
                // Holds the exception from either branch, so the shared failure path below reports
                // it once.
                Exception error;
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            String message = response.getString("Error");
                            api.activity.onTeamUpdate.dispatchEvent(message, null, true);
                            ((StatusListener) this.target).onStatusChanged(false, "", 0, 0L);
                            return;
                        }
                        String itemType = response.getString("ItemType");
                        int itemId = response.getInt("ItemID");
                        long coinsRemaining = response.getLong("CoinsRemaining");
                        ((StatusListener) this.target).onStatusChanged(true, itemType, itemId, coinsRemaining);
                        return;
                    } catch (Exception e) {
                        error = e;
                    }
                } else {
                    try {
                        MainActivity activity = api.activity;
                        activity.onTeamUpdate.dispatchEvent(activity.getString(R.string.account_login_failed), null, true);
                        ((StatusListener) this.target).onStatusChanged(false, "", 0, 0L);
                        return;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                ((StatusListener) this.target).onStatusChanged(false, "", 0, 0L);
                NotificationParams notification = api.activity.onTeamUpdate;
                Shared.notifyError(error, new StringBuilder("Failed to make coin purchase: "), notification);
                return;
            }
            case 6: {
                AppSession api = (AppSession) this.context;
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            String error = response.getString("Error");
                            api.activity.onTeamUpdate.dispatchEvent(error, null, true);
                            return;
                        }
                        // Every entry is parsed before the fragment is touched, so one malformed
                        // item leaves the audit list unchanged.
                        JSONArray items = response.getJSONArray("Items");
                        ArrayList entries = new ArrayList();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            Session entry = new Session();
                            entry.level = item.getInt("UserID");
                            entry.title = item.getString("UserName");
                            entry.count = item.getInt("TargetUserID");
                            entry.owner = item.getString("TargetName");
                            entry.note = item.getString("Event");
                            entry.lastUsed = B_2.a(item.getString("LoggedUtc"));
                            entries.add(entry);
                        }
                        ClanAuditFragment fragment = (ClanAuditFragment) this.target;
                        // A detached fragment discards the parsed entries.
                        if (fragment.mainActivity == null) {
                            return;
                        }
                        fragment.emptyText.setText("");
                        fragment.historyAdapter.clear();
                        fragment.historyAdapter.addAll(entries);
                        fragment.historyAdapter.notifyDataSetChanged();
                        return;
                    } catch (Exception e) {
                        NotificationParams notification = api.activity.onTeamUpdate;
                        Shared.notifyError(e, new StringBuilder("Failed to request clan history: "), notification);
                    }
                }
                return;
            }
            // Handles friend requests. It has no Error check: a reply without FriendRequests
            // throws in getJSONArray and ends in the failure message. The list is passed to
            // stateCache.updateFriends before the listener receives it.
            case 7: {
                AppSession api = (AppSession) this.context;
                if (response != null) {
                    try {
                        JSONArray requests = response.getJSONArray("FriendRequests");
                        ArrayList list = new ArrayList();
                        for (int i = 0; i < requests.length(); i++) {
                            JSONObject requestJson = requests.getJSONObject(i);
                            ServerEntry entry = new ServerEntry();
                            entry.ping = requestJson.getInt("Id");
                            entry.nameCs = requestJson.getString("Name");
                            entry.nameStr = requestJson.getString("ClanName");
                            entry.timestamp = requestJson.getLong("XP");
                            entry.players = C2_2.z(requestJson.getString("Relationship"));
                            list.add(entry);
                        }
                        api.activity.stateCache.updateFriends(list);
                        ((EntriesListener) this.target).onEntriesLoaded(list);
                        return;
                    } catch (Exception e) {
                        api.activity.onTeamUpdate.notifyRequest("Failed to get friend requests.");
                    }
                }
                return;
            }
            // Handles team details. Parsing is tolerant at two levels. For example, a team with
            // three members where one has an unrecognised Membership is kept with two members. A
            // team with an unrecognised TeamArenaSize or MyMembership is dropped, because valueOf
            // throws IllegalArgumentException for a name that has no enum constant.
            case 8: {
                if (response != null) {
                    try {
                        ArrayList teams = new ArrayList();
                        JSONArray teamsJson = response.getJSONArray("Teams");
                        for (int i = 0; i < teamsJson.length(); i++) {
                            // A team that fails to parse is logged and skipped.
                            try {
                                JSONObject teamJson = teamsJson.getJSONObject(i);
                                int teamId = teamJson.getInt("Id");
                                String teamName = teamJson.getString("Name");
                                ArenaSize arenaSize = ArenaSize.valueOf(teamJson.getString("TeamArenaSize"));
                                MemberRole myMembership = MemberRole.valueOf(teamJson.getString("MyMembership"));
                                ArrayList members = new ArrayList();
                                JSONArray membersJson = teamJson.getJSONArray("Members");
                                for (int j = 0; j < membersJson.length(); j++) {
                                    // A member that fails to parse is logged and skipped.
                                    try {
                                        JSONObject memberJson = membersJson.getJSONObject(j);
                                        int memberId = memberJson.getInt("Id");
                                        String memberName = memberJson.getString("Name");
                                        MemberRole membership = MemberRole.valueOf(memberJson.getString("Membership"));
                                        ItemData member = new ItemData();
                                        member.count = memberId;
                                        member.label = memberName;
                                        member.details = membership;
                                        members.add(member);
                                    } catch (Exception e) {
                                        AppLogger.log(Level.SEVERE, e.getMessage(), e);
                                    }
                                }
                                ProfileData team = new ProfileData();
                                team.accountId = teamId;
                                team.displayName = teamName;
                                team.mode = arenaSize;
                                team.list = members;
                                team.settings = myMembership;
                                teams.add(team);
                            } catch (Exception e) {
                                AppLogger.log(Level.SEVERE, e.getMessage(), e);
                            }
                        }
                        ((ItemsListener) this.target).onItemsLoaded(teams);
                        return;
                    } catch (Exception e) {
                    }
                    ((AppSession) this.context).activity.onTeamUpdate.notifyRequest("Failed to get team member details.");
                }
                return;
            }
            // Collects the names of clan invites. A reply without ClanInvites throws and ends in
            // the failure message.
            case 9: {
                if (response != null) {
                    try {
                        JSONArray invites = response.getJSONArray("ClanInvites");
                        ArrayList list = new ArrayList();
                        for (int i = 0; i < invites.length(); i++) {
                            JSONObject inviteJson = invites.getJSONObject(i);
                            Label clan = new Label();
                            clan.text = "";
                            clan.text = inviteJson.getString("Name");
                            list.add(clan);
                        }
                        ((ListListener) this.target).onListLoaded(list);
                        return;
                    } catch (Exception e) {
                        ((AppSession) this.context).activity.onTeamUpdate.notifyRequest("Failed to get clan invites.");
                    }
                }
                return;
            }
            // Lists pending clan invites, with inviter and invitee ids and names, in the
            // ClanMembersFragment.
            case 10: {
                AppSession api = (AppSession) this.context;
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            String error = response.getString("Error");
                            api.activity.onTeamUpdate.dispatchEvent(error, null, true);
                            // The comparison is exact and case-sensitive. Only this text clears
                            // the stored clan role and name and calls notifyIdle.
                            if (error.equals("You are not in the clan.")) {
                                MainActivity activity = api.activity;
                                GameSettings settings = activity.settings;
                                settings.clanRole = ClanRole.INVALID;
                                settings.clanName = null;
                                activity.onTeamUpdate.notifyIdle();
                            }
                        } else {
                            JSONArray invites = response.getJSONArray("ClanInvites");
                            ArrayList list = new ArrayList();
                            for (int i = 0; i < invites.length(); i++) {
                                JSONObject inviteJson = invites.getJSONObject(i);
                                Stat stat = new Stat();
                                stat.minValue = inviteJson.getInt("InviterAID");
                                stat.minLabel = inviteJson.getString("InviterName");
                                stat.maxValue = inviteJson.getInt("InviteeAID");
                                stat.maxLabel = inviteJson.getString("InviteeName");
                                list.add(stat);
                            }
                            ClanMembersFragment fragment = (ClanMembersFragment) this.target;
                            if (fragment.mainActivity == null) {
                                return;
                            }
                            fragment.pageText.setText("");
                            fragment.memberAdapter.clear();
                            fragment.memberAdapter.addAll(list);
                            fragment.memberAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        api.activity.onTeamUpdate.notifyRequest("Failed to get clan members.");
                    }
                }
                return;
            }
            // Builds clan members that all share the top-level ClanName. The list is passed to the
            // ListUpdateListener. The same clan-loss handling as the previous case applies.
            case 11: {
                AppSession api = (AppSession) this.context;
                if (response != null) {
                    try {
                        if (response.has("Error") && !response.isNull("Error")) {
                            String error = response.getString("Error");
                            api.activity.onTeamUpdate.dispatchEvent(error, null, true);
                            if (error.equals("You are not in the clan.")) {
                                MainActivity activity = api.activity;
                                GameSettings settings = activity.settings;
                                settings.clanRole = ClanRole.INVALID;
                                settings.clanName = null;
                                activity.onTeamUpdate.notifyIdle();
                            }
                        } else {
                            String clanName = response.getString("ClanName");
                            JSONArray clanMembers = response.getJSONArray("ClanMembers");
                            ArrayList members = new ArrayList();
                            for (int i = 0; i < clanMembers.length(); i++) {
                                JSONObject member = clanMembers.getJSONObject(i);
                                ServerEntry entry = new ServerEntry();
                                entry.ping = member.getInt("Id");
                                entry.nameCs = member.getString("Name");
                                entry.date = B_2.a(member.getString("LastPlayedUtc"));
                                entry.timestamp = member.getLong("XP");
                                entry.nameStr = clanName;
                                entry.state = ClanRole.INVALID;
                                try {
                                    // A Role name with no matching ClanRole throws
                                    // IllegalArgumentException. That exception is caught here, so
                                    // the member keeps INVALID and is still listed.
                                    entry.state = ClanRole.valueOf(member.getString("Role"));
                                } catch (IllegalArgumentException e) {
                                }
                                // A missing key counts as true. For example, a member without
                                // CanStartClanWar gets isLocked true.
                                entry.isFavorite = !member.has("CanJoinClanWar") ? true : member.getBoolean("CanJoinClanWar");
                                entry.isLocked = !member.has("CanStartClanWar") ? true : member.getBoolean("CanStartClanWar");
                                members.add(entry);
                            }
                            ((ListUpdateListener) this.target).onListUpdated(members);
                        }
                    } catch (Exception e) {
                        api.activity.onTeamUpdate.notifyRequest("Failed to get clan members.");
                    }
                }
                return;
            }
            case 12: {
                handleAchievementStats(response);
                return;
            }
            case 13: {
                handleArenaStatus(response);
                return;
            }
            case 14: {
                handlePrice(response);
                return;
            }
            case 15: {
                handleAlerts(response);
                return;
            }
            // Handles the skin list and builds ids and statuses as parallel lists with matching
            // indexes. For example, [{"ID":4,"Status":"APPROVED"}] gives [4] and [APPROVED]. A
            // Status with no SkinStatus constant fails the whole reply. Coins are published only
            // after every skin has parsed. An Error reply is ignored silently.
            default: {
                AppSession api = (AppSession) this.context;
                if (response != null) {
                    try {
                        if (!response.has("Error") || response.isNull("Error")) {
                            ArrayList ids = new ArrayList();
                            ArrayList statuses = new ArrayList();
                            JSONArray skins = response.getJSONArray("Skins");
                            for (int i = 0; i < skins.length(); i++) {
                                JSONObject skin = skins.getJSONObject(i);
                                ids.add(skin.getInt("ID"));
                                statuses.add(SkinStatus.valueOf(skin.getString("Status")));
                            }
                            long score = response.getLong("Coins");
                            api.activity.onScoreUpdate.set(score);
                            ((ListsCallback) this.target).onStatusListLoaded(ids, statuses);
                        }
                    } catch (Exception e) {
                        NotificationParams notification = api.activity.onTeamUpdate;
                        Shared.notifyError(e, new StringBuilder("Failed to GetSkinIDs: "), notification);
                    }
                }
                return;
            }
        }
    }

    /**
     * context must be an AppSession, and target must have the type that the case for kind casts it
     * to.
     */
    public ServerResponseHandler(AppSession api, Object target, int kind) {
        this.kind = kind;
        this.context = api;
        this.target = target;
    }

    /**
     * Sets the same three fields as the constructor above.
     */
    public ServerResponseHandler(AppSession api, Object target, Enum type, int kind) {
        this.kind = kind;
        this.context = api;
        this.target = target;
    }
    /**
     * Guards the one-time decode of fallbackBitmap across all instances.
     */
    public static final Object lockObject = new Object();
    /**
     * Returned in place of a skin whose entry has scale 4 and flags of 3 or more.
     */
    public static Bitmap fallbackBitmap;
    /**
     * Sets up an instance as a skin cache. target becomes a new LinkedList of Avatar copies and
     * context the AppSession.
     */
    public ServerResponseHandler(AppSession api, Resources resources, ArrayList avatars) {
        this.kind = 0;
        this.target = new LinkedList();
        this.context = api;
        // The null check sits inside the lock, so constructors running at the same time decode the
        // resource only once.
        synchronized (lockObject) {
            if (ServerResponseHandler.fallbackBitmap == null) {
                ServerResponseHandler.fallbackBitmap = BitmapFactory.decodeResource(resources, R.drawable.default_skin);
            }
        }
        LinkedList cache = (LinkedList)target;
        synchronized (cache) {
            // The new entries share the source bitmaps but are separate objects, so changes to
            // their fields do not reach the caller's list.
            for (WebpDecoder a : ((ArrayList<WebpDecoder>)avatars)) {
                ((LinkedList)target).add(new WebpDecoder(a.format, a.bitmap));
            }
        }
    }

    /**
     * Marks only the first channel with this id. An unknown id is ignored and does not create a
     * channel.
     */
    public synchronized void setUnread(int id) {
        Iterator iterator = ((ArrayList<ChatChannel>)this.context).iterator();
        while (iterator.hasNext()) {
            ChatChannel channel = (ChatChannel)iterator.next();
            if (id == channel.id) {
                channel.unread = true;
                return;
            }
        }
    }

    /**
     * Looks up or creates the cache entry under the list's lock. An entry with scale 2 or 3
     * returns its bitmap directly. Otherwise the method starts a SkinImageTask and returns null;
     * the ImageLoadCallback is given this handler, the entry and the caller's callback.
     */
    public Bitmap getSkinBitmap(int id, BitmapCallback callback) {
        WebpDecoder avatar;
        LinkedList cache = (LinkedList)target;
        synchronized (cache) {
            avatar = getCachedSkin(id);
            if (avatar.scale == 2) {
                return avatar.bitmap;
            }
            if (avatar.scale == 3) {
                return avatar.bitmap;
            }
            if (avatar.scale == 4 && avatar.flags >= 3) {
                return ServerResponseHandler.fallbackBitmap;
            }
            // Setting scale 2 before releasing the lock means a second call for the same id
            // returns at the scale-2 check instead of starting a second task.
            avatar.scale = 2;
        }
        // The task is built and started outside the lock, so other cache lookups are not held up
        // meanwhile.
        AppSession api = (AppSession)context;
        ImageLoadCallback result = new ImageLoadCallback(this, avatar, callback);
        AppLogger.log(Level.INFO, "GetSkin " + id);
        new SkinImageTask(api, id, result).execute(new Void[0]);
        return null;
    }

    // Most recently added skins sit at the front; the cache keeps at most 100 entries.
    public WebpDecoder getCachedSkin(int id) {
        // Reentrant: getSkinBitmap already holds this lock when it calls in.
        LinkedList cache = (LinkedList)target;
        synchronized (cache) {
            Iterator iterator = ((LinkedList)target).iterator();
            // Counts the index of the current entry. When the loop ends because no entry matched,
            // avatar is set to null.
            int position = -1;
            WebpDecoder avatar;
            do {
                if (!iterator.hasNext()) {
                    avatar = null;
                    break;
                }
                avatar = (WebpDecoder)iterator.next();
                ++position;
            } while (avatar.format != id);
            if (avatar == null) {
                avatar = new WebpDecoder(id);
                ((LinkedList)this.target).add(0, avatar);
                // Trims from the tail, which holds the oldest additions, until at most 100 entries
                // remain.
                while (((LinkedList)target).size() > 100) {
                    ((LinkedList)target).remove(((LinkedList)this.target).size() - 1);
                }
                // Clearing the iterator marks the new-entry path, so the move step below is
                // skipped. The list has just been changed, so that iterator can no longer be used.
                iterator = null;
            }
            // Only loaded entries (scale 3) found at index 25 or deeper move back to the front,
            // which keeps them away from tail eviction. For example, a hit at index 30 moves to
            // index 0, while a hit at index 10 stays where it is.
            if (iterator != null && avatar.scale == 3 && position >= 25) {
                iterator.remove();
                ((LinkedList)this.target).add(0, avatar);
            }
            return avatar;
        }
    }

    /**
     * Linear search that returns the first channel with this id, or null.
     */
    public synchronized ChatChannel findChannel(int id) {
        Iterator iterator = ((ArrayList<ChatChannel>)this.context).iterator();
        while (iterator.hasNext()) {
            ChatChannel channel = (ChatChannel)iterator.next();
            if (id != channel.id) continue;
            return channel;
        }
        return null;
    }

    public synchronized ChatChannel getOrCreateChannel(int id) {
        ChatChannel channel = findChannel(id);
        if (channel == null) {
            // Placeholder name: id 42 becomes "[42]". updateFriends may rename it later.
            channel = new ChatChannel(id, "[" + id + "]");
            ((ArrayList)this.context).add(channel);
        }
        return channel;
    }

    /**
     * Returns true if any channel is unread or has status 2. An empty list returns false.
     */
    public synchronized boolean hasUnreadChannels() {
        Iterator iterator = ((ArrayList)this.context).iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return false;
            }
            ChatChannel channel = (ChatChannel)iterator.next();
            if (!channel.unread) {
                if (channel.status != 2) continue;
            }
            return true;
        }
    }

    /**
     * Creates a channel for each unknown ping id. Each channel takes its name from nameCs and its
     * status from players.
     */
    public synchronized void updateFriends(ArrayList serverList) {
        Iterator iterator = serverList.iterator();
        while (iterator.hasNext()) {
            ServerEntry server = (ServerEntry)iterator.next();
            ChatChannel channel = getOrCreateChannel(server.ping);
            channel.name = server.nameCs.toString();
            channel.status = server.players;
        }
    }

    public synchronized void removeChannel(int id) {
        ArrayList channels = (ArrayList)this.context;
        if (id == -1) {
            // Matches are collected first and removed afterwards, because removing during the
            // iteration would throw ConcurrentModificationException.
            ArrayList remove = new ArrayList();
            Iterator iterator = channels.iterator();
            while (iterator.hasNext()) {
                ChatChannel channel = (ChatChannel)iterator.next();
                if (channel.status != 2) continue;
                remove.add(channel);
            }
            channels.removeAll(remove);
        } else {
            // For an unknown id, findChannel returns null and remove(null) leaves the list
            // unchanged.
            channels.remove(findChannel(id));
        }
    }

    public synchronized void clearChannels() {
        ((ArrayList)this.context).clear();
    }
}
