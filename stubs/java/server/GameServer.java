// Stand-in for the game's online game server: UDP on each region's loopback address (AccountServer.regionHost, which the
// account server names as the region's host; a port and the next one, as the app alternates 28900 and 28901), reading
// and writing the packets of app.protocol. It answers the connect handshake
// (CONNECT_REQUEST, CONNECT_RESULT_2 for the lobby; CONNECT_RESULT, CONNECT_REQUEST_2 and the game's own
// CONNECT_RESULT_2 for a game), hosts each game in the project's own app.client.GameRoom (a game with bots stays when its
// players leave, so they may reconnect), relays chat and keeps group lobbies (the private-game tab lists the games in
// progress too), clan wars, arena (a place charged on the account) and team-arena queues, spectating, challenges and presence
// (shown to friends and clan mates) in memory from what clients send; a join or spectate naming an account reaches its game.
// A member refresh (INVALIDATE_CLIENT, sent after a clan promote, demote or kick) gives the game the member plays his clan anew;
// one by login ticket (account -1, sent after a daily-quest reroll or reset) gives it the player's new daily quest.
// Accounts (ids, names, friends) come from the AccountServer it is given, by the ticket the client connects with; each
// signed-in player's finished life (the room's PLAYER_SESSION_STATS_UPDATE_INTERNAL) goes back to it as stats, high score,
// achievements and daily quest.
package server;

import app.client.Avatar;
import app.client.CacheEntry;
import app.client.CacheStats;
import app.client.DailyQuestType;
import app.client.ItemType;
import app.client.Color2;
import app.client.Faction;
import app.client.GameEngine;
import app.client.GameHost;
import app.client.GameMode;
import app.client.GameRoom;
import app.client.GameStatus;
import app.client.Region;
import app.client.SizeClass;
import app.protocol.ConnectAck2;
import app.protocol.ConnectRequest;
import app.protocol.ConnectResult;
import app.protocol.Datagram;
import app.protocol.DatagramView;
import app.protocol.Disconnect;
import app.protocol.Endpoint;
import app.protocol.Packet;
import app.protocol.PacketBroadcaster;
import app.protocol.PacketInput;
import app.protocol.PacketOutput;
import app.protocol.PacketType;
import app.protocol.PlayerAccountUpdate;
import analytics.EventRecord;
import competition.CompetitionStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameServer implements GameHost, PacketBroadcaster {
    /** A client that says nothing (no keep-alive) for this long is dropped. */
    public static final long SILENCE_MS = 10000;
    /** The group lobby's countdown between its start and the game. */
    public static final long COUNTDOWN_MS = 3000;
    /** Bots a quick-play game is filled up to. */
    public static final int QUICK_PLAY_BOTS = 8;
    /** The lobby tab (ClanWarState ordinal) of private games. */
    static final int PRIVATE_GAME_TAB = 2;

    /** One connected app. */
    public static final class Client {
        public final int clientId;
        public final Endpoint endpoint = new Endpoint();
        /** The sockets the app's main and game channels reach: the main one is on its region's address, the game one where CONNECT_RESULT sends it. */
        public DatagramSocket socket, gameSocket;
        public SocketAddress main, game;
        public String alias, ticket;
        public byte[] colors;
        public Avatar avatarA, avatarB;
        public int itemA, itemB, accountId = -1, status;
        public Game in;
        public Lobby lobby;
        /** The arena queue (ArenaMode ordinal) the client waits in, 0 for none. */
        public int queued;
        public int listStart, listTab = 3;
        public volatile long heard = System.currentTimeMillis();

        Client(int clientId) {
            this.clientId = clientId;
        }
    }

    /** One hosted game. */
    public static final class Game {
        public final int number;
        public final GameRoom room;
        public final String name;
        public final boolean quickPlay;
        public final List<Client> players = new ArrayList<>();
        /** The ArenaMode ordinal of an arena game, 0 for any other game. */
        public int arenaMode;
        /** Players a side of a team-arena game, 0 for any other game; whether it was made from a hidden room. */
        public int teamSize;
        public boolean hidden;
        /** The clans of a clan war (the creator's first), empty for any other game; its FilterCategory ordinal. */
        public final List<String> clans = new ArrayList<>();
        public int filter;

        Game(int number, GameRoom room, String name, boolean quickPlay) {
            this.number = number;
            this.room = room;
            this.name = name;
            this.quickPlay = quickPlay;
        }
    }

    /** A group lobby or chat room made by GROUP_LOBBY_CREATE_REQUEST. */
    public static final class Lobby {
        public final int id;
        public final String name;
        public final boolean hidden;
        public final int tab, mode, sizeClass, maxPlayers;
        public final List<Client> members = new ArrayList<>();
        /** When the started lobby's countdown ends, 0 before its first member starts it. */
        public long startAt;

        Lobby(int id, String name, boolean hidden, int tab, int mode, int sizeClass, int maxPlayers) {
            this.id = id;
            this.name = name;
            this.hidden = hidden;
            this.tab = tab;
            this.mode = mode;
            this.sizeClass = sizeClass;
            this.maxPlayers = maxPlayers;
        }
    }

    /** A team in the team-arena queue: the account server's team and those of its members who queued it. */
    public static final class QueuedTeam {
        public final int id, size;
        public final String name;
        public final List<Client> members = new ArrayList<>();

        QueuedTeam(int id, String name, int size) {
            this.id = id;
            this.name = name;
            this.size = size;
        }
    }

    /** The account server's stat names of what a life adds up, in the order report() lists them. */
    static final String[] SUMMED_STATS = {"DotsEaten", "BlobsEaten", "BlobsLost", "MassGained", "MassEjected", "EjectCount", "SplitCount",
            "TimesRestarted", "GamesWon", "ArenasWon", "CWsWon", "XP", "CoinsCollected", "SMBHCollidedCount", "SMBHEatenCount",
            "BHCollidedCount", "TBHCollidedCount", "TimesTeleported", "PowerupsUsed", "Pumpkins", "Leaves", "Presents", "Snowflakes", "Beads",
            "Eggs", "Drops", "Nebulas", "Candies", "Suns", "Moons", "Notes"};

    /** A friend's presence while in a game, by GameMode. */
    static final GameStatus[] IN_GAME = {GameStatus.FFA_GAME, GameStatus.FFA_TIME_GAME, GameStatus.TEAM_GAME, GameStatus.TEAM_TIME_GAME,
            GameStatus.CTF_GAME, GameStatus.SURVIVAL_GAME, GameStatus.SOCCER_GAME, GameStatus.FFA_CLASSIC_GAME, GameStatus.DOMINATION_GAME};

    /** A port pair per region, in AccountServer.REGIONS order. */
    public final DatagramSocket[] sockets;
    public final AccountServer accounts;
    public final Map<Integer, Client> byClientId = new ConcurrentHashMap<>();
    public final Map<Integer, Client> bySession = new ConcurrentHashMap<>();
    public final List<Game> games = new ArrayList<>();
    public final Map<String, Lobby> lobbies = new LinkedHashMap<>();
    /** Players waiting for an arena, by ArenaMode ordinal (FFA fills at 8, ONE_V_ONE at 2). */
    @SuppressWarnings("unchecked")
    public final List<Client>[] arenaQueues = new List[]{new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
    /** Teams queued for a team arena: a team searches once each of its slots has queued it, and two searching teams of one size meet. */
    public final List<QueuedTeam> teamQueue = new ArrayList<>();
    int arenaNumber = 1;
    final AtomicInteger ids = new AtomicInteger(100);
    long chatId = 1;
    volatile boolean running = true;
    final Thread ticker;

    GameServer(DatagramSocket[] sockets, AccountServer accounts) {
        this.sockets = sockets;
        this.accounts = accounts;
        for (DatagramSocket socket : this.sockets) {
            Thread receiver = new Thread(() -> receive(socket), "GameServer " + socket.getLocalPort());
            receiver.setDaemon(true);
            receiver.start();
        }
        this.ticker = new Thread(this::tick, "GameServer tick");
        this.ticker.setDaemon(true);
        this.ticker.start();
    }

    /** Starts on port and port + 1 of each region's loopback address; port 0 picks a free pair. */
    public static GameServer start(int port, AccountServer accounts) throws IOException {
        for (int attempt = 0; ; attempt++) {
            DatagramSocket[] sockets = new DatagramSocket[2 * AccountServer.REGIONS.length];
            try {
                for (int i = 0; i < sockets.length; i++)
                    sockets[i] = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(AccountServer.regionHost(i / 2)), i == 0 ? port : sockets[0].getLocalPort() + i % 2));
                return new GameServer(sockets, accounts);
            } catch (IOException e) {
                for (DatagramSocket socket : sockets) if (socket != null) socket.close();
                if (port != 0 || attempt > 20) throw e;
            }
        }
    }

    public int port() {
        return this.sockets[0].getLocalPort();
    }

    public void stop() {
        this.running = false;
        for (DatagramSocket socket : this.sockets) socket.close();
        this.ticker.interrupt();
        synchronized (this) {
            for (Game game : this.games) game.room.stop(true);
            this.games.clear();
        }
    }

    void receive(DatagramSocket socket) {
        byte[] buffer = new byte[65536];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (this.running) {
            try {
                packet.setLength(buffer.length);
                socket.receive(packet);
                byte[] data = Arrays.copyOf(buffer, packet.getLength());
                if (data.length < 5) continue;
                int type = data[0] & 255;
                int header = ((data[1] & 255) << 24) | ((data[2] & 255) << 16) | ((data[3] & 255) << 8) | (data[4] & 255);
                byte[] body = Arrays.copyOfRange(data, 5, data.length);
                synchronized (this) {
                    handle(socket, packet.getSocketAddress(), type, header, body);
                }
            } catch (Exception e) {
                if (!this.running) return;
            }
        }
    }

    /** Once a second: drop silent clients, keep lobby screens fresh (their list and members). */
    void tick() {
        while (this.running) {
            try {
                tickOnce();
            } catch (IOException e) {
                // the next second tries again
            }
        }
    }

    void tickOnce() throws IOException {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            this.running = false;
            return;
        }
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Lobby lobby : new ArrayList<>(this.lobbies.values())) {
                if (lobby.startAt > 0 && now >= lobby.startAt) startLobby(lobby);
            }
            for (Client client : new ArrayList<>(this.byClientId.values())) {
                if (now - client.heard > SILENCE_MS) {
                    drop(client);
                } else if (client.in == null && client.lobby != null) {
                    sendLobbyUpdate(client.lobby);
                } else if (client.in == null && client.endpoint.sessionId != 0) {
                    sendLobbyList(client);
                }
            }
        }
    }

    void handle(DatagramSocket socket, SocketAddress from, int type, int header, byte[] body) throws IOException {
        if (type == PacketType.CONNECT_REQUEST.ordinal()) {
            onConnectRequest(socket, from, body);
            return;
        }
        Client client = this.bySession.get(header);
        if (client == null) return;
        client.heard = System.currentTimeMillis();
        PacketInput in = new PacketInput(new ByteArrayInputStream(body));
        switch (PacketType.VALUES[type]) {
            case CONNECT_REQUEST_2: {
                ConnectAck2 ack = new ConnectAck2();
                if (!ack.read(new DatagramView(body, type, header)) || ack.roomId != client.endpoint.playerId) return;
                client.game = from;
                client.gameSocket = socket;
                if (client.in != null) client.in.room.send(ack);
                return;
            }
            case KEEP_ALIVE:
                if (client.in != null) toRoom(client, type, header, body);
                return;
            case DISCONNECT:
                drop(client);
                return;
            case CONTROL:
            case GAME_CHAT_MESSAGE:
            case JOIN_REQUEST:
            case CLIENT_PREFERENCES:
            case SPECTATE_CHANGE:
            case PLAYER_WS_ACCOUNT_UPDATE_INTERNAL:
                if (client.in != null) toRoom(client, type, header, body);
                return;
            case INVALIDATE_CLIENT: {
                // A member's clan role changed on the account server: the game the member plays hears the member's clan again.
                // Account -1 names the client by its login ticket (a daily-quest reroll or reset): its game hears the new quest.
                String ticket = in.readUTF();
                int accountId = in.readInt();
                Client member = byAccount(accountId);
                if (accountId == -1) for (Client each : this.byClientId.values()) if (ticket.equals(each.ticket)) member = each;
                if (member == null || member.in == null) return;
                PlayerAccountUpdate update = accountUpdate(member);
                update.hasStats = false;
                update.hasQuestType = accountId == -1;
                member.in.room.send(update);
                return;
            }
            case PUBLIC_CHAT_MESSAGE: {
                in.readUTF();
                String text = in.readUTF();
                long id = this.chatId++;
                for (Client other : this.byClientId.values()) send(other, publicChat(other, client, text, id), false);
                return;
            }
            case PRIVATE_CHAT_MESSAGE: {
                in.readInt();
                Client other = byAccount(in.readInt());
                in.readUTF();
                String text = in.readUTF();
                if (other == null || client.accountId < 0) return;
                long id = this.chatId++;
                for (Client each : new Client[]{other, client}) {
                    PacketOutput out = new PacketOutput();
                    Packet.writeHeaderWithInt(out, PacketType.PRIVATE_CHAT_MESSAGE, client.accountId);
                    out.writeInt(-1);
                    out.writeInt(other.accountId);
                    out.writeUTF(name(client));
                    out.writeUTF(text);
                    out.writeLong(id);
                    send(each, out.buffer.toByteArray(), false);
                }
                return;
            }
            case CLAN_CHAT_MESSAGE: {
                in.readUTF();
                String text = in.readUTF();
                String clan = clanOf(client);
                if (clan == null) return;
                long id = this.chatId++;
                for (Client each : this.byClientId.values()) {
                    if (!clan.equals(clanOf(each))) continue;
                    PacketOutput out = new PacketOutput();
                    Packet.writeHeaderWithInt(out, PacketType.CLAN_CHAT_MESSAGE, client.accountId);
                    out.writeUTF(name(client));
                    out.writeUTF(text);
                    out.writeByte(clanRole(client));
                    out.writeInt(client.accountId);
                    out.writeLong(id);
                    send(each, out.buffer.toByteArray(), false);
                }
                return;
            }
            case GROUP_LOBBY_LIST_REQUEST:
                client.listStart = in.readShort();
                in.readByte();
                client.listTab = in.readByte();
                sendLobbyList(client);
                return;
            case GROUP_LOBBY_CREATE_REQUEST: {
                boolean hidden = in.readBoolean();
                in.readByte();
                int maxPlayers = in.readByte();
                int mode = in.readByte();
                int sizeClass = in.readByte();
                int tab = in.readByte();
                in.readByte();
                String name = in.readUTF();
                String alias = in.readUTF();
                int code;
                if (name.isEmpty() || name.length() > 16) {
                    code = 2;
                } else if (this.lobbies.containsKey(name.toLowerCase())) {
                    code = 1;
                } else {
                    Lobby lobby = new Lobby(this.ids.incrementAndGet(), name, hidden, tab, mode, sizeClass, maxPlayers);
                    this.lobbies.put(name.toLowerCase(), lobby);
                    // A member is named by the alias the request carries, when it has one (the lobby's name field).
                    if (!alias.isEmpty()) client.alias = alias;
                    leaveLobby(client);
                    lobby.members.add(client);
                    client.lobby = lobby;
                    code = 0;
                }
                PacketOutput out = new PacketOutput();
                Packet.writeHeaderWithInt(out, PacketType.GROUP_LOBBY_CREATE_RESULT, client.endpoint.sessionId);
                out.writeInt(code);
                if (code == 0) out.writeInt(client.lobby.id);
                send(client, out.buffer.toByteArray(), false);
                if (code == 0) sendLobbyUpdate(client.lobby);
                return;
            }
            case GROUP_LOBBY_JOIN_REQUEST: {
                String name = in.readUTF(), alias = in.readUTF();
                if (!alias.isEmpty()) client.alias = alias;
                joinLobby(client, this.lobbies.get(name.toLowerCase()));
                return;
            }
            case ENTER_GAME_REQUEST: {
                in.readInt();
                int number = in.readInt();
                String name = in.readUTF();
                Client member = byAccount(in.readInt());
                Lobby lobby = this.lobbies.get(name.toLowerCase());
                // A game by its name, or by its number without one (a spectator's Start enters the game it watches, when anyone may),
                // or without either the game of the account sent (a friend's or clan mate's row).
                Game game = name.isEmpty() ? byNumber(number) : null;
                if (game == null && name.isEmpty() && member != null) game = member.in;
                if (game != null && !open(game)) game = null;
                for (Game each : this.games) {
                    if (each.name.equalsIgnoreCase(name)) game = each;
                }
                if (lobby != null) {
                    joinLobby(client, lobby);
                } else if (game != null) {
                    send(client, enterResult(game), false);
                    enter(client, game);
                } else {
                    PacketOutput out = new PacketOutput();
                    Packet.writeHeader(out, PacketType.ENTER_GAME_RESULT);
                    out.writeByte(4);
                    send(client, out.buffer.toByteArray(), false);
                }
                return;
            }
            case GROUP_LOBBY_LEAVE: {
                leaveLobby(client);
                // The app leaves the group-lobby screen when the server answers the leave in kind.
                PacketOutput out = new PacketOutput();
                Packet.writeHeaderWithInt(out, PacketType.GROUP_LOBBY_LEAVE, client.endpoint.sessionId);
                send(client, out.buffer.toByteArray(), false);
                return;
            }
            case GROUP_LOBBY_START: {
                Lobby lobby = client.lobby;
                if (lobby == null || lobby.members.get(0) != client || lobby.startAt > 0) return;
                lobby.startAt = System.currentTimeMillis() + COUNTDOWN_MS;
                sendLobbyUpdate(lobby);
                return;
            }
            case CLIENT_STATUS_CHANGE_REQUEST:
                client.status = in.readByte();
                return;
            case ACCOUNT_STATUS_REQUEST: {
                int count = Math.min(in.readByte() & 255, 100);
                PacketOutput out = new PacketOutput();
                Packet.writeHeaderWithInt(out, PacketType.ACCOUNT_STATUS_RESULT, client.endpoint.sessionId);
                out.writeByte(count);
                for (int i = 0; i < count; i++) {
                    int accountId = in.readInt();
                    Client other = byAccount(accountId);
                    // Friends and clan mates see each other's presence.
                    if (other != null && !friends(client, other) && (clanOf(client) == null || !clanOf(client).equals(clanOf(other)))) other = null;
                    // An app that appears offline (Avatar2 APPEAR_OFFLINE) is shown as offline.
                    GameStatus status = other == null || other.status != 0 ? GameStatus.OFFLINE
                            : other.in == null ? other.lobby != null && other.lobby.tab == 1 ? GameStatus.CHAT_LOBBY : GameStatus.ONLINE_UNKNOWN
                            : IN_GAME[other.in.room.mode.ordinal()];
                    out.writeInt(accountId);
                    // The game (this app's faction) over the region whose address the player connected to.
                    out.writeByte(other == null ? 0 : Faction.ORBOROUS.ordinal() << 4 | Region.valueOf(AccountServer.REGIONS[Arrays.asList(this.sockets).indexOf(other.socket) / 2]).ordinal());
                    out.writeByte(status.ordinal());
                    // The protocol version the member's app connected with.
                    out.writeShort(other == null ? -1 : other.endpoint.version);
                }
                send(client, out.buffer.toByteArray(), false);
                return;
            }
            case FRIEND_CHAT_MESAGE: {
                in.readInt();
                Client other = byAccount(in.readInt());
                String text = in.readUTF();
                if (other == null || client.accountId < 0 || !friends(client, other)) return;
                long id = this.chatId++;
                // The line goes to both: each friend-chat screen shows the lines the server sends it, its own too.
                for (Client each : new Client[]{other, client}) {
                    PacketOutput out = new PacketOutput();
                    Packet.writeHeaderWithInt(out, PacketType.FRIEND_CHAT_MESAGE, each.endpoint.sessionId);
                    out.writeInt(client.accountId);
                    out.writeInt(other.accountId);
                    out.writeUTF(text);
                    out.writeLong(id);
                    send(each, out.buffer.toByteArray(), false);
                }
                return;
            }
            case ARENA_QUEUE_REQUEST: {
                int mode = in.readByte();
                // The place costs what the arena screen shows: ARENA_PRICE, or nothing when its box set the shown price to 0 (the flag).
                boolean free = in.readBoolean();
                if (mode < 1 || mode > 2) return;
                if (this.accounts != null && !free) synchronized (this.accounts) {
                    AccountServer.Account account = this.accounts.accounts.get(client.accountId);
                    if (account != null && account.coins < ProgressEndpoints.ARENA_PRICE) {
                        send(client, arenaStatus(client, 0, 0), false);
                        return;
                    }
                    if (account != null) account.coins -= ProgressEndpoints.ARENA_PRICE;
                }
                leaveQueue(client);
                List<Client> queue = this.arenaQueues[mode];
                queue.add(client);
                client.queued = mode;
                int size = mode == 2 ? 2 : 8;
                if (queue.size() < size) {
                    for (Client each : queue) send(each, arenaStatus(each, 1, 1), false);
                    return;
                }
                List<Client> players = new ArrayList<>(queue);
                queue.clear();
                Game game = newGame((mode == 2 ? "Arena 1v1 " : "Arena ") + (this.arenaNumber++), GameMode.FFA, SizeClass.TINY, 0, false);
                game.arenaMode = mode;
                for (Client each : players) {
                    each.queued = 0;
                    send(each, enterResult(game), false);
                    enter(each, game);
                    send(each, arenaStatus(each, 2, 2), false);
                }
                return;
            }
            case ARENA_LEAVE_QUEUE_REQEUST:
                leaveQueue(client);
                // A slot status other than INVALID: the app shows that one as a failed request.
                send(client, arenaStatus(client, 0, 1), false);
                return;
            case ARENA_LIST_REQUEST: {
                int start = in.readShort();
                int count = in.readByte();
                List<Game> arenas = new ArrayList<>();
                for (Game game : this.games) {
                    if (game.arenaMode > 0) arenas.add(game);
                }
                PacketOutput out = new PacketOutput();
                Packet.writeHeaderWithInt(out, PacketType.ARENA_LIST_RESULT, client.endpoint.sessionId);
                out.writeInt(arenaId(client));
                out.writeByte(client.queued > 0 ? 1 : client.in != null && client.in.arenaMode > 0 ? 2 : 0);
                List<Game> page = arenas.subList(Math.min(start, arenas.size()), Math.min(start + count, arenas.size()));
                // While queued, the player's own entry comes first, with the id sent as current.
                boolean own = client.queued > 0 && start == 0;
                out.writeByte(page.size() + (own ? 1 : 0));
                if (own) {
                    out.writeUTF(name(client));
                    out.writeInt(arenaId(client));
                    out.writeByte(client.queued << 4);
                }
                for (Game game : page) {
                    out.writeUTF(game.name);
                    out.writeInt(game.number);
                    out.writeByte(game.arenaMode << 4);
                }
                send(client, out.buffer.toByteArray(), false);
                return;
            }
            case TEAM_ARENA_LIST_REQUEST: {
                int start = in.readShort();
                int count = in.readByte();
                List<Game> arenas = new ArrayList<>();
                for (Game game : this.games) {
                    if (game.teamSize > 0) arenas.add(game);
                }
                send(client, teamArena(client, arenas.subList(Math.min(start, arenas.size()), Math.min(start + count, arenas.size()))), false);
                return;
            }
            case TEAM_ARENA_QUEUE_REQUEST: {
                int teamId = in.readInt();
                if (this.accounts == null) return;
                leaveTeamQueue(client);
                QueuedTeam team = null;
                for (QueuedTeam each : this.teamQueue) {
                    if (each.id == teamId) team = each;
                }
                synchronized (this.accounts) {
                    SocialEndpoints.Team known = this.accounts.social.teams.get(teamId);
                    if (known == null || !known.members.contains(client.accountId)) return;
                    if (team == null) this.teamQueue.add(team = new QueuedTeam(known.id, known.name, known.slots()));
                }
                team.members.add(client);
                QueuedTeam other = null;
                for (QueuedTeam each : this.teamQueue) {
                    if (each != team && each.size == team.size && each.members.size() == each.size) other = each;
                }
                if (team.members.size() < team.size || other == null) {
                    sendTeamArena(team.members);
                    return;
                }
                this.teamQueue.remove(team);
                this.teamQueue.remove(other);
                // The room sorts the players into its own teams: GameRoom has no way to be given them.
                Game game = newGame("Team arena " + (this.arenaNumber++), GameMode.TEAMS, SizeClass.TINY, 0, false);
                game.teamSize = team.size;
                List<Client> players = new ArrayList<>(team.members);
                players.addAll(other.members);
                for (Client each : players) {
                    send(each, enterResult(game), false);
                    enter(each, game);
                }
                sendTeamArena(players);
                return;
            }
            case TEAM_ARENA_LEAVE_QUEUE_REQEUST: {
                QueuedTeam team = leaveTeamQueue(client);
                if (team != null) sendTeamArena(team.members);
                send(client, teamUpdate(client), false);
                return;
            }
            case CLAN_WAR_CONTROL: {
                int action = in.readByte();
                int filter = in.readByte();
                int size = in.readByte();
                int warId = in.readInt();
                String clan = clanOf(client);
                if (action == 2) {
                    Game war = client.in;
                    if (war != null && war.clans.size() > 0) {
                        leaveGame(client);
                        send(client, warUpdate(client, war, -1), false);
                        sendWarUpdate(war);
                    }
                    return;
                }
                Game war = action == 0 ? null : byNumber(warId);
                int code = clan == null ? 9 : action == 1 && (war == null || war.clans.isEmpty()) ? 8
                        : action == 1 && !war.clans.contains(clan) && war.clans.size() >= 2 ? 3 : 0;
                if (code != 0) {
                    PacketOutput out = new PacketOutput();
                    Packet.writeHeader(out, PacketType.ENTER_GAME_RESULT);
                    out.writeByte(code);
                    send(client, out.buffer.toByteArray(), false);
                    return;
                }
                if (war == null) {
                    war = newGame(clan + " clan war", filter == 0 ? GameMode.FFA : GameMode.VALUES[filter - 1], SizeClass.VALUES[size], 0, false);
                    war.filter = filter;
                }
                if (!war.clans.contains(clan)) war.clans.add(clan);
                send(client, enterResult(war), false);
                enter(client, war);
                sendWarUpdate(war);
                return;
            }
            case CLAN_WAR_LIST_REQUEST: {
                int start = in.readShort();
                int count = in.readByte();
                boolean all = in.readBoolean();
                String clan = clanOf(client);
                List<Game> wars = new ArrayList<>();
                for (Game game : this.games) {
                    if (!game.clans.isEmpty() && (all || game.clans.contains(clan))) wars.add(game);
                }
                PacketOutput out = new PacketOutput();
                Packet.writeHeaderWithInt(out, PacketType.CLAN_WAR_LIST_RESULT, client.endpoint.sessionId);
                // The app reads the war the player is in (its number), -1 for none.
                out.writeInt(client.in != null && !client.in.clans.isEmpty() ? client.in.number : -1);
                List<Game> page = wars.subList(Math.min(start, wars.size()), Math.min(start + count, wars.size()));
                out.writeByte(page.size());
                for (Game war : page) {
                    out.writeUTF(String.join(" vs ", war.clans));
                    out.writeInt(war.number);
                    out.writeByte(war.players.size());
                    out.writeByte(warStatus(war).ordinal() | war.room.sizeClass.ordinal() << 3 | (war.clans.size() < 2 ? 32 : 0));
                    out.writeByte(war.filter);
                }
                send(client, out.buffer.toByteArray(), false);
                return;
            }
            case SPECTATE_GAME_REQUEST: {
                in.readInt();
                in.readInt();
                String name = in.readUTF();
                Client member = byAccount(in.readInt());
                // The game by its number: the clan-war list sends it first of the three, the arena list second, the team-arena list third.
                Game game = null;
                for (int i = 0; i < 3; i++) {
                    Game each = byNumber(in.readInt());
                    if (game == null) game = each;
                }
                for (Game each : this.games) {
                    if (game == null && !name.isEmpty() && each.name.equalsIgnoreCase(name)) game = each;
                }
                // Else the game the account sent plays (a friend's or clan mate's row).
                if (game == null && member != null) game = member.in;
                if (game == null) {
                    PacketOutput out = new PacketOutput();
                    Packet.writeHeader(out, PacketType.ENTER_GAME_RESULT);
                    out.writeByte(4);
                    send(client, out.buffer.toByteArray(), false);
                    return;
                }
                // A spectator joins the room without spawning; SPECTATE_CHANGE then picks whom it watches.
                send(client, enterResult(game), false);
                enter(client, game);
                if (!game.clans.isEmpty()) send(client, warUpdate(client, game, game.number), false);
                return;
            }
            case CHALLENGE_MESSAGE: {
                int phase = in.readByte();
                int target = in.readInt();
                Client other = byAccount(target);
                if (other == null || client.accountId < 0) {
                    send(client, alert((other == null ? app.client.ErrorKind.OFFLINE : app.client.ErrorKind.INVALID).ordinal(), ""), false);
                } else if (phase == 0) {
                    PacketOutput out = new PacketOutput();
                    Packet.writeHeaderWithInt(out, PacketType.CHALLENGE_MESSAGE, other.endpoint.sessionId);
                    out.writeByte(0);
                    out.writeInt(0);
                    out.writeInt(client.accountId);
                    out.writeUTF(name(client));
                    send(other, out.buffer.toByteArray(), false);
                } else if (phase == 1) {
                    Game game = newGame(name(other) + " vs " + name(client), GameMode.FFA, SizeClass.TINY, 0, false);
                    send(other, enterResult(game), false);
                    send(client, enterResult(game), false);
                    enter(other, game);
                    enter(client, game);
                } else {
                    send(other, alert(app.client.ErrorKind.DECLINED.ordinal(), name(client)), false);
                }
                return;
            }
            default:
        }
    }

    void onConnectRequest(DatagramSocket socket, SocketAddress from, byte[] body) throws IOException {
        ConnectRequest request = new ConnectRequest();
        if (!request.read(new DatagramView(body, PacketType.CONNECT_REQUEST.ordinal(), 0))) return;
        PacketInput in = new PacketInput(new ByteArrayInputStream(body));
        in.readInt();
        int mode = in.readByte();
        int connectMode = in.readByte();
        int arena = in.readInt();
        String ticket = in.readUTF();
        int status = in.readByte();
        in.readShort();
        Avatar avatarA = Avatar.ALL[in.readShort()];
        String alias = in.readUTF();
        Avatar avatarB = Avatar.ALL[in.readShort()];
        byte[] colors = new byte[in.readByte()];
        in.readFully(colors);
        Client client = this.byClientId.get(request.requestId);
        if (client == null) {
            client = new Client(request.requestId);
            client.endpoint.sessionId = this.ids.incrementAndGet();
            client.endpoint.port = request.requestId;
            client.endpoint.version = request.protocolVersion;
        }
        client.socket = socket;
        client.main = from;
        client.alias = alias;
        client.colors = colors;
        client.avatarA = avatarA;
        client.avatarB = avatarB;
        client.itemA = in.readInt();
        client.itemB = in.readInt();
        client.status = status;
        client.ticket = ticket;
        AccountServer.Account account = this.accounts == null || ticket.isEmpty() ? null : this.accounts.account(ticket);
        client.accountId = account == null ? -1 : account.id;
        Client other = account == null ? null : byAccount(account.id);
        int code = other != null && other != client ? 3 : 0;
        Game game = null;
        if (code == 0 && connectMode == 2) {
            game = byNumber(arena);
            if (game == null) code = 1;
        } else if (code == 0 && connectMode == 0) {
            GameMode gameMode = GameMode.VALUES[mode];
            for (Game candidate : this.games) {
                if (candidate.quickPlay && candidate.room.mode == gameMode && candidate.players.size() < candidate.room.capacity) {
                    game = candidate;
                    break;
                }
            }
            if (game == null) game = newGame("Quick play", gameMode, GameEngine.sizeClassOf(gameMode), QUICK_PLAY_BOTS, true);
        }
        if (code != 0) {
            PacketOutput out = new PacketOutput();
            Packet.writeHeaderWithInt(out, PacketType.CONNECT_RESULT_2, client.clientId);
            out.writeByte(code);
            sendTo(socket, from, out.buffer.toByteArray());
            return;
        }
        this.byClientId.put(client.clientId, client);
        this.bySession.put(client.endpoint.sessionId, client);
        client.heard = System.currentTimeMillis();
        if (game != null) {
            // A reconnecting app waits for the game it rejoins (ENTER_GAME_RESULT), as a join from the lobby does.
            if (connectMode == 2) send(client, enterResult(game), false);
            enter(client, game);
            return;
        }
        PacketOutput out = new PacketOutput();
        Packet.writeHeaderWithInt(out, PacketType.CONNECT_RESULT_2, client.clientId);
        out.writeByte(0);
        out.writeInt(client.endpoint.sessionId);
        out.writeInt(-1);
        out.writeInt(0);
        out.writeInt(client.accountId);
        out.writeFloat(1.0f);
        sendTo(socket, from, out.buffer.toByteArray());
    }

    void startLobby(Lobby lobby) throws IOException {
        this.lobbies.remove(lobby.name.toLowerCase());
        Game game = newGame(lobby.name, GameMode.VALUES[lobby.mode], SizeClass.VALUES[lobby.sizeClass], 0, false);
        game.hidden = lobby.hidden;
        for (Client member : new ArrayList<>(lobby.members)) {
            member.lobby = null;
            send(member, enterResult(game), false);
            enter(member, game);
        }
    }

    void joinLobby(Client client, Lobby lobby) throws IOException {
        int code = lobby == null ? 4 : lobby.maxPlayers > 0 && lobby.members.size() >= lobby.maxPlayers ? 3 : 0;
        PacketOutput out = new PacketOutput();
        Packet.writeHeaderWithInt(out, PacketType.GROUP_LOBBY_JOIN_RESULT, client.endpoint.sessionId);
        out.writeInt(code);
        if (code == 0) {
            leaveLobby(client);
            lobby.members.add(client);
            client.lobby = lobby;
            out.writeByte(lobby.tab);
            out.writeByte(lobby.mode);
            out.writeByte(lobby.sizeClass);
            out.writeInt(lobby.maxPlayers);
            out.writeInt(lobby.members.size());
            out.writeInt(0);
            out.writeUTF(lobby.name);
            out.writeInt(lobby.id);
        }
        send(client, out.buffer.toByteArray(), false);
        if (code == 0) sendLobbyUpdate(lobby);
    }

    /** ENTER_GAME_RESULT: the game the client is about to join, as RoomInfo2 reads it. */
    byte[] enterResult(Game game) throws IOException {
        PacketOutput out = new PacketOutput();
        Packet.writeHeader(out, PacketType.ENTER_GAME_RESULT);
        out.writeByte(0);
        out.writeByte(game.room.visibility.ordinal());
        out.writeByte(game.room.mode.ordinal());
        out.writeByte(game.room.sizeClass.ordinal());
        out.writeInt(game.room.capacity);
        out.writeInt(game.players.size());
        out.writeInt(game.number);
        out.writeUTF(game.name);
        out.writeByte(0);
        out.writeBoolean(!game.quickPlay);
        out.writeLong(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeBoolean(false);
        out.writeBoolean(true);
        out.writeInt(game.room.timeLimit);
        out.writeBoolean(false);
        out.writeByte(0);
        return out.buffer.toByteArray();
    }

    Game newGame(String name, GameMode mode, SizeClass sizeClass, int bots, boolean quickPlay) {
        int number = this.ids.incrementAndGet();
        // Quick-play games are told apart by their number: the room list enters and watches a game by its name.
        if (quickPlay) name += " " + number;
        GameRoom room = new GameRoom(this, this, number, name, mode, bots, System.currentTimeMillis(), Color2.EASY,
                GameEngine.cellCapacity(sizeClass), sizeClass, GameEngine.defaultTimeLimit(mode));
        room.start2();
        Game game = new Game(number, room, name, quickPlay);
        this.games.add(game);
        return game;
    }

    /** Hands the client to a game's room: the room takes the join, and CONNECT_RESULT makes the app open its game socket and acknowledge. */
    void enter(Client client, Game game) throws IOException {
        if (client.in != null) leaveGame(client);
        client.in = game;
        game.players.add(client);
        // Each entry gets a player id of its own: the app acknowledges with it and binds its own orb by it in JOIN_RESULT.
        client.endpoint.playerId = this.ids.incrementAndGet();
        EventRecord record = new EventRecord();
        record.endpoint.sessionId = client.endpoint.sessionId;
        record.endpoint.playerId = client.endpoint.playerId;
        record.endpoint.port = client.endpoint.port;
        record.endpoint.version = client.endpoint.version;
        record.avatarA = client.avatarA;
        record.avatarB = client.avatarB;
        record.itemA = client.itemA;
        record.itemB = client.itemB;
        record.name = client.alias;
        record.colors = client.colors;
        ConnectRequest join = new ConnectRequest();
        join.requestId = client.clientId;
        join.protocolVersion = client.endpoint.version;
        join.data = record;
        game.room.send(join);
        if (client.accountId > 0) game.room.send(accountUpdate(client));
        send(client, ConnectResult.encode(new PacketOutput(), 0, client.endpoint.playerId, client.endpoint.sessionId), false);
    }

    /**
     * PLAYER_WS_ACCOUNT_UPDATE_INTERNAL for a signed-in player: account id and clan, the account's totals (with which the room
     * counts the player's XP, achievements and quest progress) and today's daily quest.
     */
    PlayerAccountUpdate accountUpdate(Client client) {
        PlayerAccountUpdate update = new PlayerAccountUpdate();
        update.timestamp = client.endpoint.sessionId;
        update.hasNames = true;
        update.accountId = client.accountId;
        update.profileTag = clanOf(client) == null ? "" : clanOf(client);
        update.hasQuestType = true;
        update.questType = DailyQuestType.BY_ID.get((byte) ProgressEndpoints.questOf(this.accounts, client.accountId));
        update.hasStats = true;
        CacheStats session = update.stats = new CacheStats();
        session.dirty = true;
        synchronized (this.accounts) {
            AccountServer.Account account = this.accounts.accounts.get(client.accountId);
            update.questCompleted = this.accounts.progress.quest(client.accountId).done;
            Map<String, Long> all = account.stats.getOrDefault("ALL", new java.util.HashMap<>());
            // The totals the room reads, under StatsCallback's names.
            session.totalBytes = all.getOrDefault("XP", 0L);
            session.reads = all.getOrDefault("DotsEaten", 0L).intValue();
            session.flushes = all.getOrDefault("BlobsEaten", 0L).intValue();
            session.readBytes = all.getOrDefault("MassGained", 0L);
            session.maxAge = all.getOrDefault("HighestScore", 0L).intValue();
            session.compressedCount = all.getOrDefault("GamesWon", 0L).intValue();
            session.demotions = all.getOrDefault("CoinsCollected", 0L).intValue();
            session.closeCount = all.getOrDefault("SMBHCollidedCount", 0L).intValue();
            session.seekCount = all.getOrDefault("BHCollidedCount", 0L).intValue();
            session.missCount = all.getOrDefault("Suns", 0L).intValue();
            for (int id : account.achievements) if (ItemType.TYPES_BY_ID.get((short) id) != null) session.labels.add(ItemType.TYPES_BY_ID.get((short) id));
        }
        return update;
    }

    void toRoom(Client client, int type, int header, byte[] body) {
        Packet packet = Packet.create(PacketType.VALUES[type]);
        if (packet != null && packet.read(type == 3 ? new DatagramView(body, type, header) : new Datagram(body, type, header))) {
            client.in.room.send(packet);
        }
    }

    void leaveGame(Client client) {
        Game game = client.in;
        client.in = null;
        game.players.remove(client);
        Disconnect leave = new Disconnect();
        leave.timestamp = client.endpoint.sessionId;
        game.room.send(leave);
        // A game with bots goes on without its players, so one who left may come back to it (Reconnect).
        if (game.players.isEmpty() && game.room.minPlayers == 0) {
            game.room.stop(true);
            this.games.remove(game);
        }
    }

    void leaveLobby(Client client) throws IOException {
        Lobby lobby = client.lobby;
        if (lobby == null) return;
        client.lobby = null;
        lobby.members.remove(client);
        if (lobby.members.isEmpty()) {
            this.lobbies.remove(lobby.name.toLowerCase());
        } else {
            sendLobbyUpdate(lobby);
        }
    }

    String clanOf(Client client) {
        if (this.accounts == null || client.accountId < 0) return null;
        synchronized (this.accounts) {
            AccountServer.Account account = this.accounts.accounts.get(client.accountId);
            return account == null || account.clanName == null || account.clanName.isEmpty() ? null : account.clanName;
        }
    }

    int clanRole(Client client) {
        synchronized (this.accounts) {
            AccountServer.Account account = this.accounts.accounts.get(client.accountId);
            try {
                return app.client.ClanRole.valueOf(account.clanRole).ordinal();
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    /** A clan war forms until a second clan joins. */
    static lobby.GameStatus warStatus(Game war) {
        return war.clans.size() < 2 ? lobby.GameStatus.FORMING : lobby.GameStatus.IN_PROGRESS;
    }

    /** CLAN_WAR_UPDATE: the war's status, its clans and players, and its number twice (the app adopts a status whose two ids match; -1 clears it). */
    byte[] warUpdate(Client client, Game war, int id) throws IOException {
        PacketOutput out = new PacketOutput();
        Packet.writeHeaderWithInt(out, PacketType.CLAN_WAR_UPDATE, client.endpoint.sessionId);
        out.writeByte(id == -1 ? 0 : warStatus(war).ordinal());
        out.writeByte(war.clans.size());
        out.writeByte(war.players.size());
        out.writeInt(war.number);
        out.writeInt(id);
        return out.buffer.toByteArray();
    }

    void sendWarUpdate(Game war) throws IOException {
        for (Client each : war.players) send(each, warUpdate(each, war, war.number), false);
    }

    void leaveQueue(Client client) {
        if (client.queued > 0) this.arenaQueues[client.queued].remove(client);
        client.queued = 0;
    }

    /** The client's current arena id: its own entry's (its session id) while queued, its arena game's number, else 0. */
    static int arenaId(Client client) {
        return client.queued > 0 ? client.endpoint.sessionId : client.in != null && client.in.arenaMode > 0 ? client.in.number : 0;
    }

    /** ARENA_STATUS: the client's arena, its ListUpdate and SlotStatus ordinals. */
    byte[] arenaStatus(Client client, int update, int slot) throws IOException {
        PacketOutput out = new PacketOutput();
        Packet.writeHeaderWithInt(out, PacketType.ARENA_STATUS, client.endpoint.sessionId);
        out.writeInt(arenaId(client));
        out.writeByte(update);
        out.writeByte(slot);
        return out.buffer.toByteArray();
    }

    /** Takes the client out of the team it queued (a team none of whose members waits leaves the queue); returns that team. */
    QueuedTeam leaveTeamQueue(Client client) {
        for (QueuedTeam team : this.teamQueue) {
            if (!team.members.remove(client)) continue;
            if (team.members.isEmpty()) this.teamQueue.remove(team);
            return team;
        }
        return null;
    }

    /**
     * The client's team-arena standing: the team it queued (FORMING until each slot has queued it, then SEARCHING) with its
     * queued members and slots, or its team-arena game (COMPETING), or none (INVALID).
     */
    record Standing(String name, int id, CompetitionStatus status, int queued, int slots) {
    }

    Standing teamStanding(Client client) {
        for (QueuedTeam team : this.teamQueue) {
            if (team.members.contains(client)) return new Standing(team.name, team.id,
                    team.members.size() < team.size ? CompetitionStatus.FORMING : CompetitionStatus.SEARCHING, team.members.size(), team.size);
        }
        Game game = client.in;
        if (game != null && game.teamSize > 0) return new Standing(game.name, game.number, CompetitionStatus.COMPETING, game.teamSize, game.teamSize);
        return new Standing("", 0, CompetitionStatus.INVALID, 0, 0);
    }

    /** TEAM_ARENA_LIST_RESULT: the client's standing (its status, members and slots packed in one byte), then a page of team-arena games. */
    byte[] teamArena(Client client, List<Game> page) throws IOException {
        Standing standing = teamStanding(client);
        PacketOutput out = new PacketOutput();
        Packet.writeHeaderWithInt(out, PacketType.TEAM_ARENA_LIST_RESULT, client.endpoint.sessionId);
        out.writeUTF(standing.name);
        out.writeInt(standing.id);
        out.writeByte(standing.status.ordinal() | standing.queued << 3 | standing.slots << 5);
        out.writeByte(page.size());
        for (Game game : page) {
            out.writeUTF(game.name);
            out.writeInt(game.number);
            out.writeByte(game.teamSize - 2);
        }
        return out.buffer.toByteArray();
    }

    /** TEAM_ARENA_UPDATE: the client's standing. */
    byte[] teamUpdate(Client client) throws IOException {
        Standing standing = teamStanding(client);
        PacketOutput out = new PacketOutput();
        Packet.writeHeaderWithInt(out, PacketType.TEAM_ARENA_UPDATE, client.endpoint.sessionId);
        out.writeInt(standing.id);
        out.writeUTF(standing.name);
        out.writeByte(standing.status.ordinal());
        out.writeByte(standing.queued);
        out.writeByte(standing.slots);
        return out.buffer.toByteArray();
    }

    void sendTeamArena(List<Client> clients) throws IOException {
        for (Client each : clients) send(each, teamUpdate(each), false);
    }

    void drop(Client client) {
        leaveQueue(client);
        leaveTeamQueue(client);
        try {
            if (client.in != null) leaveGame(client);
            leaveLobby(client);
        } catch (IOException e) {
            // nothing is left to tell the client
        }
        this.byClientId.remove(client.clientId);
        this.bySession.remove(client.endpoint.sessionId);
    }

    /** One row of GROUP_LOBBY_LIST_RESULT: a lobby or a game in progress, with its GameMode and SizeClass ordinals. */
    record Row(int id, int players, int maxPlayers, int mode, int sizeClass, String name) {
    }

    void sendLobbyList(Client client) throws IOException {
        List<Row> shown = new ArrayList<>();
        for (Lobby lobby : this.lobbies.values()) {
            if (lobby.tab == client.listTab && !lobby.hidden) shown.add(new Row(lobby.id, lobby.members.size(), lobby.maxPlayers, lobby.mode, lobby.sizeClass, lobby.name));
        }
        // The private-game tab, whose rows are entered or watched by name, also lists the games in progress that anyone may
        // enter, but for a hidden room's.
        for (Game game : this.games) {
            if (client.listTab == PRIVATE_GAME_TAB && !game.hidden && open(game))
                shown.add(new Row(game.number, game.players.size(), game.room.capacity, game.room.mode.ordinal(), game.room.sizeClass.ordinal(), game.name));
        }
        PacketOutput out = new PacketOutput();
        Packet.writeHeaderWithInt(out, PacketType.GROUP_LOBBY_LIST_RESULT, client.endpoint.sessionId);
        List<Row> page = shown.subList(Math.min(client.listStart, shown.size()), Math.min(client.listStart + 20, shown.size()));
        out.writeByte(page.size());
        for (Row row : page) {
            out.writeInt(row.id);
            out.writeByte(row.players);
            out.writeByte(row.maxPlayers);
            out.writeByte(row.mode);
            out.writeByte(row.sizeClass);
            out.writeUTF(row.name);
        }
        send(client, out.buffer.toByteArray(), false);
    }

    void sendLobbyUpdate(Lobby lobby) throws IOException {
        for (Client member : lobby.members) {
            PacketOutput out = new PacketOutput();
            Packet.writeHeaderWithInt(out, PacketType.GROUP_LOBBY_UPDATE, member.endpoint.sessionId);
            out.writeFloat(lobby.startAt == 0 ? 0.0f : Math.max(0, lobby.startAt - System.currentTimeMillis()) / 1000.0f);
            out.writeByte(lobby.members.size());
            for (Client each : lobby.members) {
                out.writeUTF(each.alias);
                out.writeInt(each.accountId);
            }
            send(member, out.buffer.toByteArray(), false);
        }
    }

    byte[] publicChat(Client to, Client from, String text, long id) throws IOException {
        PacketOutput out = new PacketOutput();
        // A chat line's header carries the sender's account id: the chat list keeps it for the profile, /id replies and ignore.
        Packet.writeHeaderWithInt(out, PacketType.PUBLIC_CHAT_MESSAGE, from.accountId);
        out.writeUTF(name(from));
        out.writeUTF(text);
        out.writeInt(from.accountId);
        out.writeLong(id);
        out.writeByte(from.colors.length);
        out.write(from.colors);
        return out.buffer.toByteArray();
    }

    byte[] alert(int kind, String text) throws IOException {
        PacketOutput out = new PacketOutput();
        Packet.writeHeaderWithInt(out, PacketType.CHALLENGE_RESULT_MESSAGE, 0);
        out.writeByte(kind);
        out.writeUTF(text);
        return out.buffer.toByteArray();
    }

    String name(Client client) {
        AccountServer.Account account = client.accountId < 0 || this.accounts == null ? null : this.accounts.accounts.get(client.accountId);
        return account != null && account.name != null ? account.name : client.alias;
    }

    /** Friends on the account server see each other's presence and chat. */
    boolean friends(Client a, Client b) {
        if (this.accounts == null) return false;
        synchronized (this.accounts) {
            AccountServer.Account account = this.accounts.accounts.get(a.accountId);
            return account != null && AccountServer.FRIENDS.equals(account.friends.get(b.accountId));
        }
    }

        Client byAccount(int accountId) {
        for (Client client : this.byClientId.values()) {
            if (accountId >= 0 && client.accountId == accountId) return client;
        }
        return null;
    }

    /** A game anyone may enter: not a clan war, an arena or a team arena. */
    static boolean open(Game game) {
        return game.clans.isEmpty() && game.arenaMode == 0 && game.teamSize == 0;
    }

    Game byNumber(int number) {
        for (Game game : this.games) {
            if (game.number == number) return game;
        }
        return null;
    }

    /** Game traffic goes to the client's game socket once it has acknowledged from there, else to its main one. */
    void send(Client client, byte[] data, boolean game) {
        if (game && client.game != null) sendTo(client.gameSocket, client.game, data);
        else sendTo(client.socket, client.main, data);
    }

    void sendTo(DatagramSocket socket, SocketAddress to, byte[] data) {
        try {
            socket.send(new DatagramPacket(data, data.length, to));
        } catch (IOException e) {
            // a closed server sends nothing
        }
    }

    @Override
    public void sendTo(byte[] data, Endpoint endpoint) {
        Client client = this.bySession.get(endpoint.sessionId);
        if (client != null && data != null && data.length > 0 && data[0] == PacketType.PLAYER_SESSION_STATS_UPDATE_INTERNAL.ordinal()) {
            if (client.accountId > 0) report(client, data);
        } else if (client != null && data != null) send(client, data, true);
    }

    /** A life's stats as the room ends it (PLAYER_SESSION_STATS_UPDATE_INTERNAL) go to the account server: per-mode stats, high score, achievements, daily quest. */
    void report(Client client, byte[] data) {
        CacheEntry e;
        try {
            e = new CacheEntry(new PacketInput(new ByteArrayInputStream(data, 1, data.length - 1)));
        } catch (IOException ex) {
            return;
        }
        String mode = e.kind.name();
        // As the app's own stats add a life up (CacheStats.merge) under the names StatsCallback reads them by.
        long[] sums = {e.reads, e.flushes, e.syncs, e.maxSize, e.maxAge, e.encryptedCount, e.compressedCount, 1, e.hasErrors ? 1 : 0,
                e.hasRetries ? 1 : 0, e.isPinned ? 1 : 0, e.size, e.demotions, e.lockTimeouts, e.lockWaits, e.openCount, e.closeCount,
                e.seekCount, e.prefetchCount, e.writes, e.errors, e.retries, e.skips, e.pins, e.loads, e.evictions, e.rejects, e.hitCount,
                e.missCount, e.staleCount, e.promotions};
        for (int i = 0; i < sums.length; i++) this.accounts.addStat(client.accountId, mode, SUMMED_STATS[i], sums[i]);
        synchronized (this.accounts) {
            AccountServer.Account account = this.accounts.accounts.get(client.accountId);
            if (account == null) return;
            for (String each : new String[]{mode, "ALL"}) {
                Map<String, Long> stats = account.stats.get(each);
                long lives = stats.get("TimesRestarted");
                stats.put("AverageScore", (stats.getOrDefault("AverageScore", 0L) * (lives - 1) + e.pageSize) / lives);
                stats.merge("BiggestBlob", (long) e.sampleCount, Math::max);
                stats.merge("HighestScore", (long) e.pageSize, Math::max);
                stats.merge("LongestLifeMS", e.endTime - e.startTime, Math::max);
            }
            for (Object item : e.tags) account.achievements.add((int) ((ItemType) item).id);
        }
        // The region is the one whose address the player connected to.
        ProgressEndpoints.addScore(this.accounts, client.accountId, AccountServer.REGIONS[Arrays.asList(this.sockets).indexOf(client.socket) / 2], mode, e.pageSize, e.data, e.endTime);
        if (e.isCompressed) ProgressEndpoints.completeQuest(this.accounts, client.accountId);
    }

    @Override
    public void sendToAll(byte[] data, Iterable endpoints) {
        for (Object endpoint : endpoints) sendTo(data, (Endpoint) endpoint);
    }

    /** Warns every client that the server stops in so many seconds. */
    public synchronized void warnShutdown(int seconds) {
        for (Client client : this.byClientId.values()) {
            PacketOutput out = new PacketOutput();
            try {
                Packet.writeHeaderWithInt(out, PacketType.SERVER_SHUTDOWN_WARNING, client.endpoint.sessionId);
                out.writeByte(seconds);
            } catch (IOException e) {
                continue;
            }
            send(client, out.buffer.toByteArray(), false);
        }
    }
}
