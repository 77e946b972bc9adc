// Part of the stand-in account server (AccountServer): the endpoints of clans, teams, profiles and reports, over in-memory state.
// Clans keep their members with role and clan-war permissions, sent invites, info, settings, skin slots and an audit log; who may
// promote, demote, kick and invite follows the app's own role rules (ClanListAdapter, PlayerDetailFragment, ClanInfoFragment);
// a join without a clan name joins the first open public clan.
// Arena teams keep their size, owner, members and invites; creating one costs coins. Reports go to the reported account.
package server;

import app.client.ClanRole;
import progress.XpMath;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocialEndpoints {
    /** Coins an arena team costs. */
    static final long TEAM_COST = 200;
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);

    /** One member of a clan. */
    static final class Member {
        ClanRole role;
        boolean canJoinClanWar = true, canStartClanWar;

        Member(ClanRole role) {
            this.role = role;
            canStartClanWar = role == ClanRole.LEADER;
        }
    }

    static final class Clan {
        String name;
        String motd = "";
        boolean isPublic = true;
        int minLevel, minRoleToStartClanWar = 2;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        /** Invitee account id to inviter account id. */
        final Map<Integer, Integer> invites = new LinkedHashMap<>();
        final List<JSONObject> audit = new ArrayList<>();
        /** The clan's uploaded skins (StoreEndpoints), 0 for an empty slot. */
        final int[] skinSlots = new int[StoreEndpoints.SKIN_SLOTS];
    }

    static final class Team {
        final int id, ownerId;
        final String name, size;
        final List<Integer> members = new ArrayList<>(), invited = new ArrayList<>();

        Team(int id, String name, String size, int ownerId) {
            this.id = id;
            this.name = name;
            this.size = size;
            this.ownerId = ownerId;
            members.add(ownerId);
        }

        int slots() {
            return "THREE_V_THREE".equals(size) ? 3 : 2;
        }
    }

    final AccountServer server;
    /** Clans by lower-case name. */
    final Map<String, Clan> clans = new HashMap<>();
    final Map<Integer, Team> teams = new LinkedHashMap<>();
    int nextTeamId = 1;

    SocialEndpoints(AccountServer server) {
        this.server = server;
        server.handlers.put("CreateClan", this::createClan);
        server.handlers.put("JoinClan", this::joinClan);
        server.handlers.put("LeaveClan", this::leaveClan);
        server.handlers.put("GetClanInfo", this::getClanInfo);
        server.handlers.put("UpdateClanInfo", this::updateClanInfo);
        server.handlers.put("SetClanName", this::setClanName);
        server.handlers.put("SendClanInvite", this::sendClanInvite);
        server.handlers.put("GetClanInvites", this::getClanInvites);
        server.handlers.put("RejectClanInvite", this::rejectClanInvite);
        server.handlers.put("GetClanInvitees", this::getClanInvitees);
        server.handlers.put("GetClanMembers", this::getClanMembers);
        server.handlers.put("PromoteClanMember", this::promoteClanMember);
        server.handlers.put("DemoteClanMember", this::demoteClanMember);
        server.handlers.put("RemoveClanMember", this::removeClanMember);
        server.handlers.put("SetClanPermissions", this::setClanPermissions);
        server.handlers.put("GetClanAudit", this::getClanAudit);
        server.handlers.put("GetArenaTeamPurchaseInfo", this::getArenaTeamPurchaseInfo);
        server.handlers.put("CreateTeam", this::createTeam);
        server.handlers.put("GetTeamList", this::getTeamList);
        server.handlers.put("SendTeamInvite", this::sendTeamInvite);
        server.handlers.put("JoinTeam", this::joinTeam);
        server.handlers.put("LeaveTeam", this::leaveTeam);
        server.handlers.put("RemoveTeamMember", this::removeTeamMember);
        server.handlers.put("Report", this::report);
    }

    /** The clan an account is in, or null. */
    Clan clanOf(AccountServer.Account account) {
        return account.clanName == null ? null : clans.get(account.clanName.toLowerCase());
    }

    ClanRole roleOf(Clan clan, int accountId) {
        Member member = clan.members.get(accountId);
        return member == null ? ClanRole.INVALID : member.role;
    }

    void setRole(Clan clan, AccountServer.Account account, ClanRole role) {
        if (role == ClanRole.INVALID) {
            clan.members.remove(account.id);
            account.clanName = null;
            account.clanRole = ClanRole.INVALID.name();
        } else {
            clan.members.computeIfAbsent(account.id, id -> new Member(role)).role = role;
            account.clanName = clan.name;
            account.clanRole = role.name();
        }
    }

    void log(Clan clan, AccountServer.Account actor, AccountServer.Account target, String event) throws JSONException {
        clan.audit.add(0, new JSONObject().put("UserID", actor.id).put("UserName", actor.name)
                .put("TargetUserID", target == null ? 0 : target.id).put("TargetName", target == null ? "" : target.name)
                .put("Event", event).put("LoggedUtc", UTC.format(Instant.now())));
    }

    void putClanInfo(Clan clan, AccountServer.Account account, JSONObject reply) throws JSONException {
        reply.put("ClanName", clan.name).put("ClanRole", roleOf(clan, account.id).name()).put("Motd", clan.motd)
                .put("Public", clan.isPublic).put("MinLevelToJoin", clan.minLevel).put("MinRoleToStartClanWar", clan.minRoleToStartClanWar);
    }

    static String checkClanName(String name) {
        return name.isEmpty() || name.length() > 11 ? "Name is invalid." : null;
    }

    // --- clans

    String createClan(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        String name = form.getOrDefault("ClanName", "").trim();
        String error = clanOf(account) != null ? "You are already in a clan." : checkClanName(name);
        if (error != null)
            return error;
        if (clans.containsKey(name.toLowerCase()))
            return "A clan with that name already exists.";
        Clan clan = new Clan();
        clan.name = name;
        clans.put(name.toLowerCase(), clan);
        setRole(clan, account, ClanRole.LEADER);
        log(clan, account, null, "CREATED");
        reply.put("ClanName", clan.name).put("ClanRole", ClanRole.LEADER.name());
        return null;
    }

    /**
     * Joins the clan named: with an invite, or without one when the clan is public and the level is high enough.
     * No name joins the first open clan: public, and taking the account's level.
     */
    String joinClan(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        String name = form.getOrDefault("ClanName", "").trim();
        Clan clan = clans.get(name.toLowerCase());
        if (name.isEmpty())
            for (Clan open : clans.values())
                if (clan == null && open.isPublic && XpMath.levelForXp(account.xp()) >= open.minLevel)
                    clan = open;
        if (clan == null)
            return name.isEmpty() ? "No open public clans exist." : "No such clan exists.";
        if (clanOf(account) != null)
            return "You are already in a clan.";
        if (!clan.invites.containsKey(account.id)) {
            if (!clan.isPublic)
                return "You aren't invited to that clan.";
            if (XpMath.levelForXp(account.xp()) < clan.minLevel)
                return "That player does not meet the minimum level requirement to join this clan: " + clan.minLevel;
        }
        clan.invites.remove(account.id);
        for (Clan other : clans.values())
            other.invites.remove(account.id);
        setRole(clan, account, ClanRole.MEMBER);
        log(clan, account, null, "JOINED");
        reply.put("ClanName", clan.name).put("ClanRole", ClanRole.MEMBER.name());
        return null;
    }

    /** Leaves the clan; a leaving leader hands the clan to the highest-ranked member left, and the last member's leaving ends it. */
    String leaveClan(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null)
            return "You are not in the clan.";
        boolean leader = roleOf(clan, account.id) == ClanRole.LEADER;
        setRole(clan, account, ClanRole.INVALID);
        log(clan, account, null, "LEFT");
        if (clan.members.isEmpty())
            clans.remove(clan.name.toLowerCase());
        else if (leader) {
            int heir = clan.members.keySet().iterator().next();
            for (Map.Entry<Integer, Member> entry : clan.members.entrySet())
                if (entry.getValue().role.getRank() > clan.members.get(heir).role.getRank())
                    heir = entry.getKey();
            setRole(clan, server.accounts.get(heir), ClanRole.LEADER);
            log(clan, server.accounts.get(heir), null, "PROMOTED_TO_LEADER");
        }
        return null;
    }

    String getClanInfo(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null) {
            reply.put("Error", "You aren't in a clan.").put("ClanRole", ClanRole.INVALID.name());
            return null;
        }
        putClanInfo(clan, account, reply);
        return null;
    }

    /** Sets the MOTD (admins and the leader) and the leader's settings: public, minimum level, minimum role to start a clan war. */
    String updateClanInfo(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null)
            return "You are not in the clan.";
        ClanRole role = roleOf(clan, account.id);
        boolean settings = form.containsKey("Public") || form.containsKey("MinLevel") || form.containsKey("MinRoleToStartClanWar");
        if (form.containsKey("Motd") && role != ClanRole.ADMIN && role != ClanRole.LEADER || settings && role != ClanRole.LEADER)
            return "Your clan role may not change that.";
        if (form.containsKey("Motd")) {
            String motd = form.get("Motd");
            if (motd.length() > 1024)
                return "The clan info has at most 1024 characters.";
            clan.motd = motd;
            log(clan, account, null, "MOTD_CHANGED");
        }
        if (settings) {
            clan.isPublic = Boolean.parseBoolean(form.getOrDefault("Public", String.valueOf(clan.isPublic)));
            clan.minLevel = Math.max(0, AccountServer.intField(form, "MinLevel", clan.minLevel));
            clan.minRoleToStartClanWar = Math.max(0, Math.min(3, AccountServer.intField(form, "MinRoleToStartClanWar", clan.minRoleToStartClanWar)));
            log(clan, account, null, "SETTINGS_CHANGED");
        }
        putClanInfo(clan, account, reply);
        return null;
    }

    /** Renames the clan (its tag): the leader only. */
    String setClanName(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        String name = form.getOrDefault("ClanName", "").trim();
        String error = clan == null ? "You are not in the clan." : roleOf(clan, account.id) != ClanRole.LEADER
                ? "Only the clan leader may rename the clan." : checkClanName(name);
        if (error == null && !name.equalsIgnoreCase(clan.name) && clans.containsKey(name.toLowerCase()))
            error = "A clan with that name already exists.";
        if (error != null) {
            reply.put("Error", error);
            if (clan != null)
                putClanInfo(clan, account, reply);
            return clan == null ? error : null;
        }
        clans.remove(clan.name.toLowerCase());
        clan.name = name;
        clans.put(name.toLowerCase(), clan);
        for (int id : clan.members.keySet())
            server.accounts.get(id).clanName = name;
        log(clan, account, null, "RENAMED " + name);
        putClanInfo(clan, account, reply);
        return null;
    }

    /** Invites an account: elders, admins and the leader may. */
    String sendClanInvite(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null)
            return "You are not in the clan.";
        if (roleOf(clan, account.id).getRank() < ClanRole.ELDER.getRank())
            return "Your clan role may not invite.";
        AccountServer.Account invitee = server.accounts.get(AccountServer.intField(form, "InvitedAccountID", -1));
        if (invitee == null)
            return "No such user found.";
        if (clan.members.containsKey(invitee.id))
            return "That player is already in the clan.";
        if (clan.invites.containsKey(invitee.id))
            return "User has already been invited.";
        clan.invites.put(invitee.id, account.id);
        log(clan, account, invitee, "INVITED");
        return null;
    }

    String getClanInvites(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        JSONArray list = new JSONArray();
        for (Clan clan : clans.values())
            if (clan.invites.containsKey(account.id))
                list.put(new JSONObject().put("Name", clan.name));
        reply.put("ClanInvites", list);
        return null;
    }

    String rejectClanInvite(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clans.get(form.getOrDefault("ClanName", "").toLowerCase());
        if (clan == null || clan.invites.remove(account.id) == null)
            return "You aren't invited to that clan.";
        log(clan, account, null, "REJECTED_INVITE");
        return null;
    }

    /** The clan's sent invites, a page at a time. */
    String getClanInvitees(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null)
            return "You are not in the clan.";
        List<Map.Entry<Integer, Integer>> invites = new ArrayList<>(clan.invites.entrySet());
        JSONArray list = new JSONArray();
        int start = Math.max(0, AccountServer.intField(form, "StartIndex", 0)), count = AccountServer.intField(form, "Count", 100);
        for (int i = start; i < invites.size() && list.length() < count; i++) {
            AccountServer.Account invitee = server.accounts.get(invites.get(i).getKey()), inviter = server.accounts.get(invites.get(i).getValue());
            list.put(new JSONObject().put("InviterAID", inviter.id).put("InviterName", inviter.name).put("InviteeAID", invitee.id)
                    .put("InviteeName", invitee.name));
        }
        reply.put("ClanInvites", list);
        return null;
    }

    /** The members of the caller's clan, a page at a time, leader first, then by rank. */
    String getClanMembers(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null || !clan.name.equalsIgnoreCase(form.getOrDefault("ClanName", "")))
            return "You are not in the clan.";
        List<Map.Entry<Integer, Member>> members = new ArrayList<>(clan.members.entrySet());
        members.sort((a, b) -> b.getValue().role.getRank() - a.getValue().role.getRank());
        JSONArray list = new JSONArray();
        int start = Math.max(0, AccountServer.intField(form, "StartIndex", 0)), count = AccountServer.intField(form, "Count", 100);
        for (int i = start; i < members.size() && list.length() < count; i++) {
            AccountServer.Account member = server.accounts.get(members.get(i).getKey());
            Member m = members.get(i).getValue();
            list.put(new JSONObject().put("Id", member.id).put("Name", member.name).put("LastPlayedUtc", UTC.format(member.lastPlayed))
                    .put("XP", member.xp()).put("Role", m.role.name()).put("CanJoinClanWar", m.canJoinClanWar)
                    .put("CanStartClanWar", m.canStartClanWar));
        }
        reply.put("ClanName", clan.name).put("ClanMembers", list);
        return null;
    }

    /** The clan member whose id the form field holds, or null. */
    AccountServer.Account member(Clan clan, Map<String, String> form, String key) {
        AccountServer.Account target = server.accounts.get(AccountServer.intField(form, key, -1));
        return target != null && clan.members.containsKey(target.id) ? target : null;
    }

    /** Promotes a member one role up: an admin promotes members, the leader anyone below; promoting an admin hands over the lead. */
    String promoteClanMember(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null)
            return "You are not in the clan.";
        AccountServer.Account target = member(clan, form, "MemberAccountID");
        if (target == null)
            return "Other user is not a member of your clan.";
        ClanRole role = roleOf(clan, account.id), targetRole = roleOf(clan, target.id);
        if (!(role == ClanRole.ADMIN && targetRole == ClanRole.MEMBER || role == ClanRole.LEADER && targetRole != ClanRole.LEADER))
            return "Your clan role may not promote that member.";
        if (targetRole == ClanRole.ADMIN)
            setRole(clan, account, ClanRole.ADMIN);
        setRole(clan, target, targetRole.promoted());
        log(clan, account, target, "PROMOTED " + targetRole.promoted().name());
        return null;
    }

    /** Demotes a member one role down: an admin demotes elders, the leader elders and admins. */
    String demoteClanMember(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null)
            return "You are not in the clan.";
        AccountServer.Account target = member(clan, form, "MemberAccountID");
        if (target == null)
            return "Other user is not a member of your clan.";
        ClanRole role = roleOf(clan, account.id), targetRole = roleOf(clan, target.id);
        if (!(targetRole == ClanRole.ELDER && (role == ClanRole.ADMIN || role == ClanRole.LEADER) || targetRole == ClanRole.ADMIN && role == ClanRole.LEADER))
            return "Your clan role may not demote that member.";
        ClanRole lower = targetRole == ClanRole.ADMIN ? ClanRole.ELDER : ClanRole.MEMBER;
        setRole(clan, target, lower);
        log(clan, account, target, "DEMOTED " + lower.name());
        return null;
    }

    /** Kicks a member (the leader anyone, an admin members and elders), or cancels a sent invite (elders and up). */
    String removeClanMember(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null)
            return "You are not in the clan.";
        ClanRole role = roleOf(clan, account.id);
        int id = AccountServer.intField(form, "MemberAccountID", -1);
        if (clan.invites.containsKey(id)) {
            if (role.getRank() < ClanRole.ELDER.getRank())
                return "Your clan role may not cancel invites.";
            clan.invites.remove(id);
            log(clan, account, server.accounts.get(id), "INVITE_CANCELLED");
            return null;
        }
        AccountServer.Account target = member(clan, form, "MemberAccountID");
        if (target == account)
            return "You can't remove yourself. Leave clan instead.";
        if (target == null)
            return "Other user is not a member of your clan.";
        ClanRole targetRole = roleOf(clan, target.id);
        if (!(role == ClanRole.LEADER || role == ClanRole.ADMIN && (targetRole == ClanRole.MEMBER || targetRole == ClanRole.ELDER)))
            return "Your clan role may not kick that member.";
        setRole(clan, target, ClanRole.INVALID);
        log(clan, account, target, "KICKED");
        return null;
    }

    /** Sets a member's clan-war permissions: only over a member ranked below the caller. */
    String setClanPermissions(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null)
            return "You are not in the clan.";
        AccountServer.Account target = member(clan, form, "MemberID");
        if (target == null)
            return "Other user is not a member of your clan.";
        if (roleOf(clan, account.id).getRank() <= roleOf(clan, target.id).getRank())
            return "Your clan role may not change that member's permissions.";
        Member member = clan.members.get(target.id);
        member.canStartClanWar = Boolean.parseBoolean(form.get("CanStartClanWar"));
        member.canJoinClanWar = Boolean.parseBoolean(form.get("CanJoinClanWar"));
        log(clan, account, target, "PERMISSIONS " + (member.canStartClanWar ? "START_AND_JOIN" : member.canJoinClanWar ? "JOIN" : "NONE"));
        return null;
    }

    String getClanAudit(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Clan clan = clanOf(account);
        if (clan == null)
            return "You are not in the clan.";
        reply.put("Items", new JSONArray(clan.audit));
        return null;
    }

    // --- arena teams

    String getArenaTeamPurchaseInfo(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        reply.put("CreationCost", TEAM_COST).put("Coins", account.coins);
        return null;
    }

    String createTeam(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        String name = form.getOrDefault("Name", "").trim(), size = form.getOrDefault("Size", "");
        if (name.isEmpty() || name.length() > 20)
            return "Name is invalid.";
        if (!size.equals("TWO_V_TWO") && !size.equals("THREE_V_THREE"))
            return "No such team size.";
        if (account.coins < TEAM_COST)
            return "Not enough plasma.";
        account.coins -= TEAM_COST;
        Team team = new Team(nextTeamId++, name, size, account.id);
        teams.put(team.id, team);
        reply.put("Coins", account.coins);
        return null;
    }

    /** The teams the caller owns, is in or is invited to, each with its slots (an empty slot has Id -1). */
    String getTeamList(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        JSONArray list = new JSONArray();
        for (Team team : teams.values()) {
            String mine = team.ownerId == account.id ? "OWNER" : team.members.contains(account.id) ? "MEMBER"
                    : team.invited.contains(account.id) ? "INVITED" : null;
            if (mine == null)
                continue;
            JSONArray members = new JSONArray();
            for (int id : team.members)
                members.put(new JSONObject().put("Id", id).put("Name", server.accounts.get(id).name)
                        .put("Membership", id == team.ownerId ? "OWNER" : "MEMBER"));
            for (int id : team.invited)
                members.put(new JSONObject().put("Id", id).put("Name", server.accounts.get(id).name).put("Membership", "INVITED"));
            while (members.length() < team.slots())
                members.put(new JSONObject().put("Id", -1).put("Name", "").put("Membership", "MEMBER"));
            list.put(new JSONObject().put("Id", team.id).put("Name", team.name).put("TeamArenaSize", team.size)
                    .put("MyMembership", mine).put("Members", members));
        }
        reply.put("Teams", list);
        return null;
    }

    /** The owner invites an account into a free slot. */
    String sendTeamInvite(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Team team = teams.get(AccountServer.intField(form, "TeamID", -1));
        if (team == null || team.ownerId != account.id)
            return team == null ? "Team does not exist: " + form.get("TeamID") : "You don't own the team: " + team.name;
        AccountServer.Account invitee = server.accounts.get(AccountServer.intField(form, "InvitedAccountID", -1));
        if (invitee == null)
            return "No such user found.";
        if (team.members.contains(invitee.id) || team.invited.contains(invitee.id))
            return team.members.contains(invitee.id) ? "That player is already on the team." : "User has already been invited.";
        if (team.members.size() + team.invited.size() >= team.slots())
            return "Maximum players allowed on the team: " + team.slots();
        team.invited.add(invitee.id);
        return null;
    }

    String joinTeam(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Team team = teams.get(AccountServer.intField(form, "TeamID", -1));
        if (team == null || !team.invited.remove((Integer) account.id))
            return team == null ? "Team does not exist: " + form.get("TeamID") : "You are not invited to team: " + team.name;
        team.members.add(account.id);
        return null;
    }

    /** Declines an invite, leaves a team, or, for its owner, disbands it. */
    String leaveTeam(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Team team = teams.get(AccountServer.intField(form, "TeamID", -1));
        if (team == null || !team.members.contains(account.id) && !team.invited.contains(account.id))
            return team == null ? "Team does not exist: " + form.get("TeamID") : "User is not in the team.";
        if (team.ownerId == account.id)
            teams.remove(team.id);
        team.members.remove((Integer) account.id);
        team.invited.remove((Integer) account.id);
        return null;
    }

    /** The owner removes a member or withdraws an invite. */
    String removeTeamMember(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Team team = teams.get(AccountServer.intField(form, "TeamID", -1));
        if (team == null || team.ownerId != account.id)
            return team == null ? "Team does not exist: " + form.get("TeamID") : "You don't own the team: " + team.name;
        Integer id = AccountServer.intField(form, "AccountID", -1);
        if (id == account.id || !team.members.remove(id) && !team.invited.remove(id))
            return "User is not in the team.";
        return null;
    }

    // --- reports

    String report(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.byTicket.get(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        AccountServer.Account reported = server.accounts.get(AccountServer.intField(form, "AccountID", -1));
        if (reported == null)
            return "No such user found.";
        reported.reports.add(new JSONObject().put("ReporterID", account.id).put("ReportType", form.getOrDefault("ReportType", ""))
                .put("AuxData", form.getOrDefault("AuxData", "")).put("Message", form.getOrDefault("Message", "")));
        return null;
    }
}
