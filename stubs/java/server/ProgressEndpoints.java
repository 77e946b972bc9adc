// Part of the stand-in account server (AccountServer): the endpoints of leaderboards, stats, daily quests and the arena screen's status, over in-memory state.
// Finished games reach it as the game server reports them: the public static add* methods (scores, clan-war, arena and
// team-arena results), completeQuest (a daily quest done) and AccountServer.addStat (per-mode stats, XP).
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProgressEndpoints {
    /** Daily quest: coins a reset of a completed quest and a reroll of a pending one cost, and resets a day. */
    public static final int RESET_PRICE = 200, RANDOMIZE_PRICE = 100, RESETS_PER_DAY = 3;
    /** Coins a player's place in an arena game costs, as the arena screen shows it (GetArenaTokenStatus). */
    public static final int ARENA_PRICE = 10;
    /** The quests handed out: DailyQuestType ids CLASSIC (1) to SURVIVAL_GAME (12). */
    static final int FIRST_QUEST = 1, LAST_QUEST = 12;
    /** Arena and team-arena rating: where it starts and what a win adds and a loss takes. */
    static final int BASE_MMR = 1500, MMR_STEP = 25;
    /** Rows a "my" page shows above the player's own row (the app highlights row 5). */
    static final int ROWS_ABOVE = 5;
    static final long DAY_MS = 86_400_000L;
    /** The seasonal pickups a stats reply counts in SpecialObjects (stat names of AccountServer.addStat). */
    static final String[] SPECIAL_OBJECTS = {"Pumpkins", "Leaves", "Presents", "Snowflakes", "Beads", "Eggs", "Drops", "Nebulas",
            "Candies", "Suns", "Moons", "Notes"};

    /** One life's score as the game reported it. */
    static final class Score {
        int accountId, score;
        String region, gameMode;
        byte[] colors;
        long time;
    }

    /** One game on the clan-war, arena or team-arena board: who (account, or clan or team name), where, what, 1/0/-1. */
    static final class Result {
        String board, name, region, mode, size;
        int accountId, season, result;
    }

    /** One board row summed from results. */
    static final class Row {
        String name;
        int wins, losses, draws;

        int mmr() {
            return BASE_MMR + MMR_STEP * (wins - losses);
        }

        /** The score the app shows on the clan-war and early-season arena boards: wins - losses - draws/2. */
        int rating() {
            return wins - losses - draws / 2;
        }
    }

    /** An account's daily quest of one UTC day. */
    static final class Quest {
        int type, resets;
        boolean done;
        LocalDate day;
    }

    final AccountServer server;
    final List<Score> scores = new ArrayList<>();
    final List<Result> results = new ArrayList<>();
    final Map<Integer, Quest> quests = new HashMap<>();
    final Random random = new Random();

    ProgressEndpoints(AccountServer server) {
        this.server = server;
        server.handlers.put("GetHighScores", this::getHighScores);
        server.handlers.put("GetXPLeaderBoard", this::getXpLeaderBoard);
        server.handlers.put("GetClanXPLeaderBoard", this::getClanXpLeaderBoard);
        server.handlers.put("GetClanWarLeaderBoards", this::getClanWarLeaderBoards);
        server.handlers.put("GetArenaLeaderboards", (form, reply) -> getArenaLeaderboards(form, reply, false));
        server.handlers.put("GetMmrLeaderboards", (form, reply) -> getArenaLeaderboards(form, reply, true));
        server.handlers.put("GetTeamArenaLeaderboards", this::getTeamArenaLeaderboards);
        server.handlers.put("GetClanStats", this::getClanStats);
        server.handlers.put("GetAchievementStats", (form, reply) -> getAchievementStats(reply, false));
        server.handlers.put("GetClanAchievementStats", (form, reply) -> getAchievementStats(reply, true));
        server.handlers.put("GetDailyQuestDetails", (form, reply) -> dailyQuest(form, reply, 0));
        server.handlers.put("ResetDQ", (form, reply) -> dailyQuest(form, reply, 1));
        server.handlers.put("RandomizeDQ", (form, reply) -> dailyQuest(form, reply, 2));
        server.handlers.put("GetArenaTokenStatus", this::getArenaTokenStatus);
    }

    // --- what finished games report

    /** A life's score of an account in a game mode (GameMode name) on a region's server. */
    public static void addScore(AccountServer server, int accountId, String region, String gameMode, int score, byte[] nameColors, long time) {
        synchronized (server) {
            Score s = new Score();
            s.accountId = accountId;
            s.region = region;
            s.gameMode = gameMode;
            s.score = score;
            s.colors = nameColors == null ? new byte[0] : nameColors;
            s.time = time;
            server.progress.scores.add(s);
        }
    }

    /** A clan war a clan won (1), drew (0) or lost (-1) in a game mode and size (SizeClass name). */
    public static void addClanWarResult(AccountServer server, String clanName, String region, String gameMode, String gameSize, int result, long time) {
        addResult(server, "CW", clanName, -1, region, gameMode, gameSize, result, time);
    }

    /** An arena game (ArenaMode name) an account won, drew or lost. */
    public static void addArenaResult(AccountServer server, int accountId, String region, String arenaMode, int result, long time) {
        addResult(server, "ARENA", null, accountId, region, arenaMode, null, result, time);
    }

    /** A team-arena game (ArenaSize name) a team won, drew or lost. */
    public static void addTeamArenaResult(AccountServer server, String teamName, String region, String arenaSize, int result, long time) {
        addResult(server, "TEAM_ARENA", teamName, -1, region, arenaSize, null, result, time);
    }

    static void addResult(AccountServer server, String board, String name, int accountId, String region, String mode, String size, int result, long time) {
        synchronized (server) {
            Result r = new Result();
            r.board = board;
            r.name = name;
            r.accountId = accountId;
            r.region = region;
            r.mode = mode;
            r.size = size;
            r.result = Integer.signum(result);
            r.season = season(time);
            server.progress.results.add(r);
        }
    }

    /** The DailyQuestType id of an account's quest today, as the game server hands it to the game. */
    public static int questOf(AccountServer server, int accountId) {
        synchronized (server) {
            return server.progress.quest(accountId).type;
        }
    }

    /** The game reports the account's quest of today done. */
    public static void completeQuest(AccountServer server, int accountId) {
        synchronized (server) {
            server.progress.quest(accountId).done = true;
        }
    }

    /**
     * The season a moment falls in, as the app's season spinner counts them: whole months since 2015-10 (UTC).
     */
    public static int season(long time) {
        ZonedDateTime t = Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC);
        return (t.getYear() - 2015) * 12 + t.getMonthValue() - 10;
    }

    // --- leaderboards

    String getHighScores(Map<String, String> form, JSONObject reply) throws JSONException {
        String frame = form.getOrDefault("TimeFrame", "ALLTIME"), region = form.getOrDefault("Region", "ALL"),
                mode = form.getOrDefault("GameMode", "ALL");
        long now = System.currentTimeMillis();
        LocalDate today = AccountServer.today();
        List<Score> list = new ArrayList<>();
        for (Score s : scores)
            if (matches(region, s.region) && matches(mode, s.gameMode) && server.accounts.containsKey(s.accountId)
                    && (frame.equals("ALLTIME") || frame.equals("WEEKLY") && s.time > now - 7 * DAY_MS
                    || frame.equals("DAILY") && Instant.ofEpochMilli(s.time).atZone(ZoneOffset.UTC).toLocalDate().equals(today)))
                list.add(s);
        list.sort(Comparator.comparingInt((Score s) -> -s.score).thenComparingLong(s -> s.time));
        JSONArray names = new JSONArray(), colors = new JSONArray(), values = new JSONArray();
        for (Score s : page(list, AccountServer.intField(form, "StartIndex", 0), AccountServer.intField(form, "Count", 10))) {
            names.put(server.accounts.get(s.accountId).name);
            JSONArray color = new JSONArray();
            for (byte b : s.colors)
                color.put(b & 0xff);
            colors.put(color);
            values.put(s.score);
        }
        reply.put("Count", values.length()).put("Names", names).put("NameColors", colors).put("Scores", values);
        return null;
    }

    String getXpLeaderBoard(Map<String, String> form, JSONObject reply) throws JSONException {
        List<AccountServer.Account> list = new ArrayList<>();
        for (AccountServer.Account a : server.accounts.values())
            if (!a.stats.isEmpty())
                list.add(a);
        list.sort(Comparator.comparingLong((AccountServer.Account a) -> -a.xp()).thenComparingInt(a -> a.id));
        int start = start(form, list.indexOf(server.accounts.get(AccountServer.intField(form, "AccountID", -1))));
        JSONArray names = new JSONArray(), xps = new JSONArray();
        for (AccountServer.Account a : page(list, start, AccountServer.intField(form, "Count", 10))) {
            names.put(a.name);
            xps.put(a.xp());
        }
        reply.put("Names", names).put("XPs", xps).put("StartIndex", start);
        return null;
    }

    String getClanXpLeaderBoard(Map<String, String> form, JSONObject reply) throws JSONException {
        Map<String, Long> clans = new LinkedHashMap<>();
        for (AccountServer.Account a : server.accounts.values())
            if (clanOf(a) != null)
                clans.merge(clanOf(a), a.xp(), Long::sum);
        List<String> list = new ArrayList<>(clans.keySet());
        list.sort(Comparator.comparingLong((String c) -> -clans.get(c)).thenComparing(c -> c));
        int start = start(form, list.indexOf(clanOf(server.accounts.get(AccountServer.intField(form, "AccountID", -1)))));
        JSONArray names = new JSONArray(), xps = new JSONArray();
        for (String clan : page(list, start, AccountServer.intField(form, "Count", 10))) {
            names.put(clan);
            xps.put((long) clans.get(clan));
        }
        reply.put("Names", names).put("XPs", xps).put("StartIndex", start);
        return null;
    }

    String getClanWarLeaderBoards(Map<String, String> form, JSONObject reply) throws JSONException {
        List<Row> rows = rows("CW", form, form.get("GameMode"), form.get("GameSize"));
        rows.sort(Comparator.comparingInt((Row r) -> -r.rating()).thenComparingInt(r -> -r.wins).thenComparing(r -> r.name));
        String mine = clanOf(server.accounts.get(AccountServer.intField(form, "AccountID", -1)));
        int start = start(form, indexOf(rows, mine));
        JSONArray items = new JSONArray();
        for (Row r : page(rows, start, AccountServer.intField(form, "Count", 10)))
            items.put(new JSONObject().put("ClanName", r.name).put("Wins", r.wins).put("Losses", r.losses).put("Draws", r.draws));
        reply.put("Items", items).put("StartIndex", start);
        return null;
    }

    /** Seasons 0 and 1 ranked as the app shows them (FFA by wins, 1v1 by wins - losses - draws/2); later ones by MMR. */
    String getArenaLeaderboards(Map<String, String> form, JSONObject reply, boolean byMmr) throws JSONException {
        String mode = form.getOrDefault("ArenaMode", "");
        List<Row> rows = rows("ARENA", form, mode, null);
        rows.sort(byMmr ? Comparator.comparingInt((Row r) -> -r.mmr()).thenComparing(r -> r.name)
                : Comparator.comparingInt((Row r) -> mode.equals("FFA") ? -r.wins : -r.rating()).thenComparingInt(r -> -r.wins).thenComparing(r -> r.name));
        AccountServer.Account me = server.accounts.get(AccountServer.intField(form, "AccountID", -1));
        int start = start(form, indexOf(rows, me == null ? null : me.name));
        putRows(reply, page(rows, start, AccountServer.intField(form, "Count", 10)), start);
        return null;
    }

    String getTeamArenaLeaderboards(Map<String, String> form, JSONObject reply) throws JSONException {
        List<Row> rows = rows("TEAM_ARENA", form, form.get("ArenaSize"), null);
        rows.sort(Comparator.comparingInt((Row r) -> -r.mmr()).thenComparing(r -> r.name));
        putRows(reply, page(rows, AccountServer.intField(form, "StartIndex", 0), AccountServer.intField(form, "Count", 10)),
                AccountServer.intField(form, "StartIndex", 0));
        int me = AccountServer.intField(form, "AccountID", -1);
        for (SocialEndpoints.Team team : server.social.teams.values())
            if (team.members.contains(me) && team.size.equals(form.get("ArenaSize")))
                reply.put("CurrentTeamName", team.name);
        return null;
    }

    /** The rows of one board for the form's region and season and the given mode (and size), summed per name. */
    List<Row> rows(String board, Map<String, String> form, String mode, String size) {
        String region = form.getOrDefault("Region", "ALL");
        int season = AccountServer.intField(form, "Season", -1);
        Map<String, Row> rows = new LinkedHashMap<>();
        for (Result r : results) {
            AccountServer.Account account = server.accounts.get(r.accountId);
            String name = r.name != null ? r.name : account == null ? null : account.name;
            if (!r.board.equals(board) || name == null || !matches(region, r.region) || r.season != season || !matches(mode, r.mode)
                    || size != null && !size.equals(r.size))
                continue;
            Row row = rows.computeIfAbsent(name, n -> new Row());
            row.name = name;
            row.wins += r.result > 0 ? 1 : 0;
            row.losses += r.result < 0 ? 1 : 0;
            row.draws += r.result == 0 ? 1 : 0;
        }
        return new ArrayList<>(rows.values());
    }

    static void putRows(JSONObject reply, List<Row> rows, int start) throws JSONException {
        JSONArray items = new JSONArray();
        for (Row r : rows)
            items.put(new JSONObject().put("Name", r.name).put("Wins", r.wins).put("Losses", r.losses).put("Draws", r.draws).put("MMR", r.mmr()));
        reply.put("Items", items).put("StartIndex", start);
    }

    // --- stats

    /** A clan's stats in a mode: the members' counts summed, their bests the best of them, their average the mean. */
    String getClanStats(Map<String, String> form, JSONObject reply) throws JSONException {
        String clan = form.getOrDefault("ClanName", ""), mode = form.getOrDefault("GameMode", "ALL");
        List<Map<String, Long>> members = new ArrayList<>();
        Set<Integer> achievements = new HashSet<>();
        for (AccountServer.Account a : server.accounts.values())
            if (clan.equals(clanOf(a))) {
                members.add(a.stats.getOrDefault(mode, new HashMap<>()));
                achievements.addAll(a.achievements);
            }
        if (members.isEmpty())
            return "No such clan exists.";
        reply.put("AccountName", clan).put("ClanName", clan);
        for (String key : AccountServer.STAT_INTS)
            reply.put(key, (int) clanStat(members, key));
        for (String key : AccountServer.STAT_LONGS)
            reply.put(key, clanStat(members, key));
        JSONArray special = new JSONArray();
        for (String type : SPECIAL_OBJECTS)
            special.put(new JSONObject().put("Type", type).put("Count", clanStat(members, type)));
        reply.put("SpecialObjects", special).put("AchievementsEarned", new JSONArray(achievements));
        return null;
    }

    static long clanStat(List<Map<String, Long>> members, String key) {
        long sum = 0, best = 0;
        for (Map<String, Long> stats : members) {
            long value = stats.getOrDefault(key, 0L);
            sum += value;
            best = Math.max(best, value);
        }
        return key.equals("AverageScore") ? sum / members.size()
                : key.equals("BiggestBlob") || key.equals("HighestScore") || key.equals("LongestLifeMS") ? best : sum;
    }

    /** For each collectible anyone has: the share of accounts (or of clans: any member has it) that have it. */
    String getAchievementStats(JSONObject reply, boolean clans) throws JSONException {
        Map<String, Set<Integer>> owners = new LinkedHashMap<>();
        for (AccountServer.Account a : server.accounts.values()) {
            String owner = clans ? clanOf(a) : String.valueOf(a.id);
            if (owner != null)
                owners.computeIfAbsent(owner, o -> new HashSet<>()).addAll(a.achievements);
        }
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Set<Integer> owned : owners.values())
            for (int id : owned)
                counts.merge(id, 1, Integer::sum);
        JSONArray stats = new JSONArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet())
            stats.put(new JSONObject().put("AchievementType", (int) e.getKey()).put("PercentAchieved", 100.0 * e.getValue() / owners.size()));
        reply.put("AchievementStats", stats);
        return null;
    }

    // --- daily quest

    /** action 0 details, 1 reset (a completed quest, for RESET_PRICE), 2 reroll (a pending quest, for RANDOMIZE_PRICE). */
    String dailyQuest(Map<String, String> form, JSONObject reply, int action) throws JSONException {
        AccountServer.Account account = server.account(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        Quest quest = quest(account.id);
        if (action == 1 && !quest.done)
            return "Your daily quest is not completed yet.";
        if (action == 1 && quest.resets <= 0)
            return "No daily quest resets remain today.";
        if (action == 2 && quest.done)
            return "Your daily quest is already completed.";
        int price = action == 1 ? RESET_PRICE : action == 2 ? RANDOMIZE_PRICE : 0;
        if (account.coins < price)
            return "Not enough plasma: a daily quest " + (action == 1 ? "reset" : "reroll") + " costs " + price + ", you have " + account.coins + ".";
        if (action != 0) {
            account.coins -= price;
            quest.resets -= action == 1 ? 1 : 0;
            quest.done = false;
            quest.type = otherQuest(quest.type);
        }
        reply.put("DQ", quest.type).put("DQDone", quest.done).put("DQResetsRemaining", quest.resets).put("Coins", account.coins)
                .put("DQResetPrice", RESET_PRICE).put("DQRandomizePrice", RANDOMIZE_PRICE);
        return null;
    }

    /** The arena screen's status: what a place in an arena game costs and the account's coins. */
    String getArenaTokenStatus(Map<String, String> form, JSONObject reply) throws JSONException {
        AccountServer.Account account = server.account(form.get("Ticket"));
        if (account == null)
            return "Please sign in again.";
        reply.put("Price", ARENA_PRICE).put("Coins", account.coins);
        return null;
    }

    /** The account's quest of today, a new one at the first call of each UTC day. */
    Quest quest(int accountId) {
        Quest quest = quests.computeIfAbsent(accountId, id -> new Quest());
        if (!AccountServer.today().equals(quest.day)) {
            quest.day = AccountServer.today();
            quest.type = otherQuest(quest.type);
            quest.done = false;
            quest.resets = RESETS_PER_DAY;
        }
        return quest;
    }

    int otherQuest(int type) {
        if (type < FIRST_QUEST)
            return FIRST_QUEST + random.nextInt(LAST_QUEST - FIRST_QUEST + 1);
        int next = FIRST_QUEST + random.nextInt(LAST_QUEST - FIRST_QUEST);
        return next >= type ? next + 1 : next;
    }

    // --- helpers


    static String clanOf(AccountServer.Account account) {
        return account == null ? null : account.clanName;
    }

    static boolean matches(String filter, String value) {
        return filter == null || filter.equals("ALL") || filter.equals(value);
    }

    static int indexOf(List<Row> rows, String name) {
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).name.equals(name))
                return i;
        return -1;
    }

    /** The first row of a page: the form's StartIndex, or in "my" view (the account's row found) the rows just above it. */
    static int start(Map<String, String> form, int myIndex) {
        return myIndex >= 0 ? Math.max(0, myIndex - ROWS_ABOVE) : Math.max(0, AccountServer.intField(form, "StartIndex", 0));
    }

    static <T> List<T> page(List<T> list, int start, int count) {
        int from = Math.max(0, Math.min(start, list.size()));
        return list.subList(from, Math.min(from + Math.max(0, count), list.size()));
    }
}
