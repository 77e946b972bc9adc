/*
 * Runs the client side of a networked multiplayer game. Incoming packets arrive either already
 * parsed in messageQueue or as raw datagrams in rawQueue, and the run loop on a worker thread
 * drains both queues about every 10 ms. It sends each packet to a synchronized handler chosen by
 * its packet-type ordinal. Handlers update the current GameSession, which is swapped only while
 * holding lock, and an integer connection state that changes only through setState, and they pass
 * events on to the listener sets. Outgoing requests are written with PacketOutput, usually under a
 * header carrying channel.getCount(), and sent on the current PacketChannel. Snapshots whose
 * version differs from the session's teamCount wait in pendingSyncs until flushPendingSnapshots
 * runs.
 */
package app.client;

import android.app.Activity;

import arena.ArenaMode;
import arena.MatchListener;
import competition.CompetitionListener;
import competition.CompetitionStatus;
import lobby.FilterCategory;
import lobby.GameStatus;
import lobby.LobbyAction;
import lobby.LobbyStatusListener;
import app.protocol.AccountInfo;
import app.protocol.ChallengeInfo;
import app.protocol.ClanChatMessage;
import app.protocol.ClanWarControlMessage;
import app.protocol.ConnectResultExtended;
import app.protocol.ConnectStatus;
import app.protocol.CreateResponsePacket;
import app.protocol.Datagram;
import app.protocol.EntryListMessage;
import app.protocol.GameChat;
import app.protocol.GameDataPacket;
import app.protocol.GameInfo;
import app.protocol.JoinRequestPacket;
import app.protocol.JoinResponsePacket;
import app.protocol.JoinResult;
import app.protocol.LobbyPacket;
import app.protocol.NameListPacket;
import app.protocol.Packet;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;
import app.protocol.PacketType;
import app.protocol.PlayerInfo;
import app.protocol.Position;
import app.protocol.PositionList;
import app.protocol.PrivateChatMessage;
import app.protocol.PublicChatMessage;
import app.protocol.RoomInfo;
import app.protocol.RoomInfo2;
import app.protocol.RoomListPacket;
import app.protocol.ServerShutdownWarning;
import app.protocol.SlotList;
import app.protocol.SpectateGameRequest;
import app.protocol.StatusInfo;
import app.protocol.StatusMessage;
import app.protocol.StatusMessage2;
import app.protocol.StatusPacket;
import app.protocol.UdpClient;
import uimode.ClanWarState;
import app.model.ResultCode;
import app.ui2.ActionTask;
import app.ui2.ActivityActionTask;
import app.ui2.GameRoomFragment;
import app.events.ErrorListener;
import clanwar.ClanWarListener;
import client.RequestType;

import com.google.android.gms.internal.ads.C2_2;
import com.google.android.gms.internal.ads.Cy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

import logging.AppLogger;

import software.torrozo.orborous.application.MainActivity;

/**
 * Implements Runnable so that run() can be the body of the worker thread. stopWorker interrupts
 * and joins whichever thread is stored in worker, and each handler is synchronized on this
 * instance, so handlers never overlap with the periodic checks in run.
 */
public final class GameClient implements Runnable {

    /**
     * Host handed to every GameSession this client builds: the placeholder, the one built by
     * connect, the one built by connectAsPlayer and each one built by startNewSession.
     */
    public GameHost context;
    /**
     * Current session. It is replaced with a new object in the constructor, connect,
     * connectAsPlayer and startNewSession, each time while holding lock. Other code reads it
     * through getSession so that it never sees a half-swapped reference.
     */
    public GameSession session;
    /**
     * Destination of every outgoing request. It starts as messageHandler, connect resets it to
     * messageHandler, and connectAsPlayer replaces it with the channel the caller passes in.
     */
    public PacketChannel channel;
    /**
     * Snapshots parked by applyGameSnapshot because their version differed from session.teamCount.
     * This plain LinkedList is touched only inside synchronized methods, and disconnect empties
     * it.
     */
    public final LinkedList<GameDataPacket> pendingSyncs;
    /**
     * Packets that are already parsed. Each pass of run drains this queue before rawQueue.
     */
    public final ConcurrentLinkedQueue<Packet> messageQueue;
    /**
     * Datagrams accepted by isQueuedType. run parses them with Packet.create and read before
     * dispatching them.
     */
    public final ConcurrentLinkedQueue<Datagram> rawQueue;
    /**
     * Guards only the swap and read of the session reference. It is a separate monitor from this
     * object and from session.lock, which guards the session's own arrays.
     */
    public final Object lock = new Object();
    /**
     * The listener sets are backed by ConcurrentHashMap, so a handler can iterate a set while
     * another thread registers or removes a listener without a ConcurrentModificationException.
     */
    public final Set<GameSetupListener> stateListeners = Collections.newSetFromMap(new ConcurrentHashMap<GameSetupListener, Boolean>());
    /**
     * Receives the private, public, clan and game chat callbacks from onScoreUpdate,
     * onRankingSnapshot, onClanUpdate and onTimerUpdate.
     */
    public final Set<ChatListener> rankingListeners = Collections.newSetFromMap(new ConcurrentHashMap<ChatListener, Boolean>());
    public final Set<LobbyStatusListener> statusListeners = Collections.newSetFromMap(new ConcurrentHashMap<LobbyStatusListener, Boolean>());
    public final Set<MatchListener> matchListeners = Collections.newSetFromMap(new ConcurrentHashMap<MatchListener, Boolean>());
    public final Set<ClanListener> clanListeners = Collections.newSetFromMap(new ConcurrentHashMap<ClanListener, Boolean>());
    /**
     * Receives onRoomInfo from onLobbyList and onProfileInfo from onStateUpdate.
     */
    public final Set<CompetitionListener> chatListeners = Collections.newSetFromMap(new ConcurrentHashMap<CompetitionListener, Boolean>());
    public final Set<BatchListener> accountListeners = Collections.newSetFromMap(new ConcurrentHashMap<BatchListener, Boolean>());
    /**
     * Fragments that receive the session name through notifyStatusText. A fragment whose
     * mainActivity is null is skipped.
     */
    public final Set<GameRoomFragment> toastListeners = Collections.newSetFromMap(new ConcurrentHashMap<GameRoomFragment, Boolean>());
    /**
     * Every handler casts these listeners to MainActivity before calling showJoinResult, so only
     * MainActivity instances can be registered here without a ClassCastException.
     */
    public final Set<ErrorListener> errorListeners = Collections.newSetFromMap(new ConcurrentHashMap<ErrorListener, Boolean>());
    public final Set<EntityListener> gameListeners = Collections.newSetFromMap(new ConcurrentHashMap<EntityListener, Boolean>());
    public final Set<ClanWarListener> clanWarListeners = Collections.newSetFromMap(new ConcurrentHashMap<ClanWarListener, Boolean>());
    /**
     * Idle counter in units of 10. run adds 10 per pass while connectionPhase is 3 and the local
     * player's targetAngle has not changed, and checkIdleTimeout resets it to 0. Reaching 180000
     * disconnects the client.
     */
    public long idleMillis = 0L;
    public String roomName = "";
    public boolean spectating = false;
    /**
     * Holds the ping value from the last successful connect response.
     */
    public float score = 1.f;
    /**
     * Reset to INVALID by connect, connectAsPlayer and a successful onJoinResult. It is raised by
     * startNewSession, onTopScores and onRoomUpdate.
     */
    public GameStatus gameStatus = GameStatus.INVALID;
    public int gameTypeId = 0;
    public int gameSubtypeId = 0;
    /**
     * competitionStatus, scoreA and scoreB hold the values of the last profile packet.
     * competitionStatus is also set when a session is rebuilt.
     */
    public CompetitionStatus competitionStatus = CompetitionStatus.INVALID;
    public int scoreA = 0;
    public int scoreB = 0;
    /**
     * Time of the last real change to session.dirty made through setHidden.
     */
    public final AtomicLong statusTimestamp = new AtomicLong(0L);
    /**
     * UDP client built around this instance. It is the default channel, and connect uses it to
     * open the connection.
     */
    public final UdpClient messageHandler;
    /**
     * Integer connection state, starting at 1. In the shown code it is assigned only inside
     * setState, so every change reaches the stateListeners.
     */
    public int state = 1;
    /**
     * Time of the last sign of life from the server, refreshed by connect, time sync and round
     * packets. run disconnects the client when this value is more than 6000 ms old while
     * connectionPhase is 3.
     */
    public final AtomicLong lastActivityTime = new AtomicLong(0L);
    /**
     * Stops the run loop at the top of its next pass. stopWorker sets it.
     */
    public boolean shutdown = false;
    /**
     * Counts 10 per pass while the state is 7 or 9. Once it exceeds 1000, run drops the state
     * back, to 6 from 7 or to 5 from 9.
     */
    public long disconnectTimer = 0L;
    /**
     * Set to 1 by connectAsPlayer, to 2 initially and by disconnect, and to 3 by connect,
     * enterGame, requestQuickGame and onGameStart. run applies its idle and activity checks only
     * in phase 3, and both kick methods refuse to act in phase 1.
     */
    public int connectionPhase = 2;
    /**
     * True when a join or enter request was sent from state 6. When it is set, a failed
     * onGameStart leaves the state unchanged instead of dropping it to 5.
     */
    public boolean joinPending = false;
    public Thread worker;
    public boolean closing = false;
    /**
     * Set to true by connect in RECONNECT mode and by requestQuickGame, and cleared by most other
     * requests. startNewSession copies it into spectating and then clears it, so it affects only
     * the next session that gets built.
     */
    public boolean ignoreEcho = false;
    /**
     * One last-seen sequence value shared by the private, public and clan chat handlers and by
     * onFriendChatMessage. A message whose value equals the stored one is dropped. Starting at
     * Long.MAX_VALUE keeps the first real message from counting as a repeat.
     */
    public long lastSeq = Long.MAX_VALUE;
    public byte[] pendingBytes = null;
    /**
     * Time of the last join, enter, quick-game or start request. A request of these kinds made
     * less than 1000 ms later is refused with PLEASE_WAIT.
     */
    public long lastRequestTime = 0L;
    /**
     * The local player's targetAngle from the previous pass of run. A different value counts as
     * activity and resets the idle counter.
     */
    public float lastPlayerId = 0.f;

    /**
     * Sets up the UdpClient and makes it the channel, then builds a placeholder session, so that
     * handlers and getSession have a session to work with before any connect.
     */
    public GameClient(GameHost context) {
        this.messageHandler = new UdpClient(this);
        this.channel = this.messageHandler;
        this.context = context;
        synchronized (this.lock) {
            // The placeholder session uses FFA, TINY, the name "NULL", arenaId -1 and phase 1.
            // connect or connectAsPlayer replaces it.
            this.session = new GameSession(context, this.messageHandler, GameMode.FFA, 0,
                Visibility.PUBLIC, SizeClass.TINY, "NULL", -1, 1);
        }
        this.rawQueue = new ConcurrentLinkedQueue<>();
        this.messageQueue = new ConcurrentLinkedQueue<>();
        this.pendingSyncs = new LinkedList<>();
    }

    /**
     * Lists the raw type codes that enqueueMessage keeps in rawQueue. For example, 22 and 75
     * return true, while 2 returns false and that datagram is dropped. The codes are the same
     * numbers as PacketType ordinals, because run turns each one into PacketType.VALUES[type].
     */
    public static boolean isQueuedType(int messageType) {
        if (messageType == 22 || messageType == 20 ||
            messageType == 75 || messageType == 50 ||
            messageType == 49 || messageType == 19 ||
            messageType == 18 || messageType == 32 ||
            messageType == 31 || messageType == 30 ||
            messageType == 28 || messageType == 9 ||
            messageType == 25 || messageType == 8 ||
            messageType == 24 || messageType == 21 ||
            messageType == 36 || messageType == 46 ||
            messageType == 45 || messageType == 41 ||
            messageType == 64 || messageType == 67 ||
            messageType == 70 || messageType == 59 ||
            messageType == 51 || messageType == 11 ||
            messageType == 1 || messageType == 15 ||
            messageType == 7 || messageType == 76 ||
            messageType == 77 || messageType == 42 ||
            messageType == 81) {
            return true;
        }
        return false;
    }

    /**
     * Copies a full game snapshot into the current session while holding both this monitor and
     * session.lock. Every index in the snapshot is range-checked, and an entry whose index falls
     * outside the session's arrays is skipped rather than throwing. A snapshot built for another
     * version is parked instead of applied.
     */
    public final synchronized void applyGameSnapshot(final GameDataPacket gameDataPacket) {
        final GameSession session = this.getSession();
        synchronized (session.lock) {
            // Applies the snapshot only when its version matches session.teamCount. For example,
            // with teamCount 3, a snapshot with version 2 goes to pendingSyncs and waits for a
            // flush with the matching number.
            if (gameDataPacket.version == session.teamCount) {
                ServerRecord pEnt;
                for (int i = 0, len = gameDataPacket.playerEntries.size(); i < len; i++) {
                    pEnt = gameDataPacket.playerEntries.get(i);

                    if (pEnt.id < 0 || pEnt.id >= session.cells.length) {
                        continue;
                    }

                    final Player player = session.cells[pEnt.id];
                    player.nameStr = pEnt.title;
                    player.colors = pEnt.payload;

                    // An avatar index outside Avatar.ALL falls back to Avatar.DEFAULT, so a bad
                    // value from the server gives the default look instead of an exception. The
                    // same rule applies to avatarB on the next branch.
                    if (pEnt.flags >= 0 && pEnt.flags < Avatar.ALL.length) {
                        player.avatarA = Avatar.ALL[pEnt.flags];
                    } else {
                        player.avatarA = Avatar.DEFAULT;
                    }
                    if (pEnt.kind >= 0 && pEnt.kind < Avatar.ALL.length) {
                        player.avatarB = Avatar.ALL[pEnt.kind];
                    } else {
                        player.avatarB = Avatar.DEFAULT;
                    }
                    player.setColor(pEnt.count);
                    player.accountId = pEnt.size;
                    player.itemA = pEnt.score;
                    player.itemB = pEnt.timeLeft;
                    player.clanName = pEnt.label;
                    player.level = pEnt.width;
                    player.setSize(pEnt.ratio);

                    // The team comes from session.bases only when pEnt.level is below baseCount.
                    // Any other value, including a negative one, leaves the player with no team.
                    if (pEnt.level >= 0 && pEnt.level < session.baseCount) {
                        player.team = session.bases[pEnt.level];
                    } else {
                        player.team = null;
                    }
                }

                TeamEntry cPos;
                for (int i = 0, len = gameDataPacket.teamEntries.size(); i < len; i++) {
                    cPos = gameDataPacket.teamEntries.get(i);

                    if (cPos.playerIndex < 0 || cPos.playerIndex >= session.cells.length) {
                        continue;
                    }

                    final Player player = session.cells[cPos.playerIndex];

                    if (cPos.cellIndex < 0 || cPos.cellIndex >= player.cellList.size()) {
                        continue;
                    }

                    final Cell cell = player.cellList.get(cPos.cellIndex);
                    // Setting prev to the same point as the current position makes the cell appear
                    // at the snapshot location without moving there from its old spot.
                    cell.x = cPos.x;
                    cell.y = cPos.y;
                    cell.prevX = cPos.x;
                    cell.prevY = cPos.y;
                    cell.xVel = cell.radius;
                }


                SpriteData bullet;
                for (int i = 0, len = gameDataPacket.spawnEntries.size(); i < len; i++) {
                    bullet = gameDataPacket.spawnEntries.get(i);

                    if (bullet.index < 0 || bullet.index >= session.foods.length) {
                        continue;
                    }

                    // Each food bubble named in the snapshot is moved to its origin, given its
                    // scale and reset to ownerSlot -1, multiplier 2 and fixed gray colors.
                    final Bubble b = session.foods[bullet.index];
                    b.x = bullet.originX;
                    b.y = bullet.originY;
                    b.prevX = bullet.originX;
                    b.prevY = bullet.originY;
                    b.setScale(bullet.weight);
                    b.ownerSlot = -1;
                    b.multiplier = 2;
                    b.colorA = 0xff808080;
                    b.colorB = 0xffa0a0a0;
                }

                Position map;
                for (int i = 0, len = gameDataPacket.arenaEntries.size(); i < len; i++) {
                    map = gameDataPacket.arenaEntries.get(i);

                    // Only the position of an obstacle is restored; its other fields keep their
                    // current values.
                    if (map.slot < 0 || map.slot >= session.obstacles.length) {
                        continue;
                    }

                    final CircleObject m = session.obstacles[map.slot];
                    m.x = map.x;
                    m.y = map.y;
                }

                Rect2 af;
                for (int i = 0, len = gameDataPacket.zoneEntries.size(); i < len; i++) {
                    af = gameDataPacket.zoneEntries.get(i);

                    if (af.column < 0 || af.column >= session.pickups.length) {
                        continue;
                    }

                    final Sparkle a = session.pickups[af.column];
                    // A row index outside ParticleKind.ALL_KINDS falls back to BIGDOT. The column
                    // doubles as the pickup's slot and is passed to init narrowed to a byte.
                    a.init(af.row >= 0 && af.row < ParticleKind.ALL_KINDS.length ? ParticleKind.ALL_KINDS[af.row] : ParticleKind.BIGDOT, af.width, af.height, (byte) af.column, session.random);
                }
            } else {
                // Parked snapshots are reapplied by flushPendingSnapshots once the session's
                // version changes, and disconnect clears them.
                this.pendingSyncs.add(gameDataPacket);
            }
        }
    }

    /**
     * Counts as activity for the 6000 ms timeout check in run. From state 5, 9 or 10 it also moves
     * the state to 6; in any other state only the timestamp changes.
     */
    public final synchronized void onTimeSync(final long currentTimeMillis) {
        this.lastActivityTime.set(currentTimeMillis);
        switch (this.state) {
            case 5:
            case 10:
            case 9:
                this.setState(6);
                break;
            default:
                break;
        }
    }

    /**
     * Moves to state 10 on SUCCESS and to state 5 otherwise, then reports the result to each error
     * listener. The status ordinal maps to a JoinResult: 0 gives SUCCESS, 1 gives NAME_TAKEN, 2
     * and 3 give NAME_INVALID, and any other value gives UNKNOWN_ERROR.
     */
    public final synchronized void onAuthResult(final StatusPacket statusPacket) {
        if (statusPacket.status == ResultCode.SUCCESS) {
            this.setState(10);
        } else {
            this.setState(5);
        }
        for (final ErrorListener errorListener : errorListeners) {
            JoinResult joinResult;
            switch (statusPacket.status.ordinal()) {
                case 0:
                    joinResult = JoinResult.SUCCESS;
                    break;
                case 1:
                    joinResult = JoinResult.NAME_TAKEN;
                    break;
                case 2:
                case 3:
                    joinResult = JoinResult.NAME_INVALID;
                    break;
                default:
                    joinResult = JoinResult.UNKNOWN_ERROR;
                    break;
            }
            ((MainActivity) errorListener).showJoinResult(joinResult, statusPacket.value);
        }
    }

    /**
     * On success it clears gameStatus and competitionStatus, moves to state 10 and also fires
     * onConnectionChange with the new state. On failure it moves to state 5. Either way every
     * error listener is shown the result together with roundId.
     */
    public final synchronized void onJoinResult(final CreateResponsePacket createResponsePacket) {
        if (createResponsePacket.result == JoinResult.SUCCESS) {
            this.gameStatus = GameStatus.INVALID;
            this.competitionStatus = CompetitionStatus.INVALID;
            this.setState(10);
            this.notifyConnectionChange(this.state);
        } else {
            this.setState(5);
        }
        for (final ErrorListener errorListener : errorListeners) {
            ((MainActivity) errorListener).showJoinResult(createResponsePacket.result, createResponsePacket.roundId);
        }
    }

    /**
     * Leaves the game list view: state 9 or 10 becomes 5, and any other state is left unchanged.
     */
    public final synchronized void onGameEnded() {
        switch (this.state) {
            case 9:
            case 10:
                this.setState(5);
                break;
        }
    }

    /**
     * Refreshes the activity time and hands the packet's entries to each entity listener's
     * removeDead.
     */
    public final synchronized void onRoundStart(final RoomListPacket roomListPacket, final long currentTimeMillis) {
        this.lastActivityTime.set(currentTimeMillis);
        for (final EntityListener entityListener : gameListeners) {
            entityListener.removeDead(roomListPacket.entries);
        }
    }

    /**
     * Any round update puts the client into state 10 before the names, scores and delay are passed
     * on to the entity listeners.
     */
    public final synchronized void onRoundUpdate(final NameListPacket namesListPacket, final long currentTimeMillis) {
        this.lastActivityTime.set(currentTimeMillis);
        if (this.state != 10) {
            this.setState(10);
        }
        for (final EntityListener entityListener : gameListeners) {
            entityListener.update(namesListPacket.names, namesListPacket.scores, namesListPacket.delay);
        }
    }

    /**
     * A response whose timestamp differs from channel.getCapacity() is applied to the session
     * quietly, with no state change and no listener calls. Only a response with a matching
     * timestamp can switch the client to spectating, change the state and be reported.
     */
    public final synchronized void onRoomStatus(final JoinResponsePacket joinResponsePacket) {
        final GameSession session = this.getSession();
        if (joinResponsePacket.timestamp != this.channel.getCapacity()) {
            session.applyJoinResponse(joinResponsePacket);
            return;
        }
        // The spectating flag makes the local player reset happen only on the first
        // YOU_ARE_SPECTATING result.
        if (joinResponsePacket.result == JoinResult.YOU_ARE_SPECTATING && !this.spectating) {
            session.resetLocalPlayer();
            this.spectating = true;
        }
        // A failure moves to state 6 unless the session is waiting; every other case moves to
        // state 8. For example, SUCCESS gives 8, a failure while waiting gives 8, and a failure
        // while not waiting gives 6.
        if (joinResponsePacket.result != JoinResult.SUCCESS && !session.waiting) {
            this.setState(6);
        } else {
            this.setState(8);
        }
        session.applyJoinResponse(joinResponsePacket);
        for (final ErrorListener errorListener : errorListeners) {
            ((MainActivity) errorListener).showJoinResult(joinResponsePacket.result, joinResponsePacket.clanId);
        }
    }

    /**
     * Forwards a private chat message to the chat listeners. A message whose sentAt equals the
     * stored lastSeq is treated as a repeat and dropped.
     */
    public final synchronized void onScoreUpdate(final PrivateChatMessage privateChatMessage) {
        if (privateChatMessage.sentAt == this.lastSeq) {
            return;
        }
        this.lastSeq = privateChatMessage.sentAt;
        for (final ChatListener batchListener : rankingListeners) {
            batchListener.onPrivateChat(privateChatMessage.timestamp, privateChatMessage.senderId, privateChatMessage.senderName, privateChatMessage.message);
        }
    }

    /**
     * Forwards a public chat message with mode PUBLIC and role INVALID, using the same lastSeq
     * repeat check as the other chat handlers.
     */
    public final synchronized void onRankingSnapshot(final PublicChatMessage publicChatMessage) {
        if (publicChatMessage.sentAt == this.lastSeq) {
            return;
        }
        this.lastSeq = publicChatMessage.sentAt;
        for (final ChatListener batchListener : rankingListeners) {
            batchListener.onChatMessage(publicChatMessage.timestamp, publicChatMessage.channel, publicChatMessage.senderName, publicChatMessage.aliasColors, publicChatMessage.text, ChatMode.PUBLIC, ClanRole.INVALID);
        }
    }

    /**
     * Passes the seconds remaining before the server shuts down to every state listener.
     */
    public final synchronized void onStatusNotify(final ServerShutdownWarning statusNotifyPacket) {
        for (final GameSetupListener gameListener : stateListeners) {
            gameListener.onShutdownWarning(statusNotifyPacket.secondsRemaining);
        }
    }

    /**
     * Builds a fresh copy of each list for every listener, so no listener can change the lists
     * another listener receives.
     */
    public final synchronized void onLobbyList(final RoomInfo lobbyListPacket) {
        for (final CompetitionListener competitionListener : chatListeners) {
            competitionListener.onRoomInfo(lobbyListPacket.id, lobbyListPacket.name, lobbyListPacket.mode, lobbyListPacket.teamSize, lobbyListPacket.region, new ArrayList<>(lobbyListPacket.ids), new ArrayList<>(lobbyListPacket.names), new ArrayList<>(lobbyListPacket.types));
        }
    }

    public final synchronized void onPlayerList(final app.protocol.PlayerList playerListPacket) {
        for (final CompetitionListener competitionListener : chatListeners) {
            new ArrayList<>(playerListPacket.ids);
            new ArrayList<>(playerListPacket.types);
            new ArrayList<>(playerListPacket.extras);
        }
    }

    /**
     * Stores mode, level and rank before notifying the listeners, so that getters reading these
     * fields during the callback see the new values.
     */
    public final synchronized void onStateUpdate(final app.protocol.ProfileInfo userDetailsPacket) {
        this.competitionStatus = userDetailsPacket.mode;
        this.scoreA = userDetailsPacket.level;
        this.scoreB = userDetailsPacket.rank;
        for (final CompetitionListener competitionListener : chatListeners) {
            competitionListener.onProfileInfo(userDetailsPacket.id, userDetailsPacket.name, userDetailsPacket.mode, userDetailsPacket.level, userDetailsPacket.rank);
        }
    }

    /**
     * Keeps the session in line with the server's match settings. A new label only updates the
     * displayed name. A change of mode, visibility, capacity or size class rebuilds the session
     * through startNewSession, keeping the current connectionPhase. In every case the round info
     * is then applied to whichever session is current.
     */
    public final synchronized void onTopScores(final app.protocol.MatchSettings matchSettingsPacket) {
        final GameSession session = this.getSession();
        if (!session.name.equals(matchSettingsPacket.label)) {
            this.notifyStatusText(session.name = matchSettingsPacket.label);
        }
        // Any one differing field is enough to rebuild. For example, the same mode with a new
        // capacity still builds a new session.
        if (session.mode != matchSettingsPacket.weather || session.visibility != matchSettingsPacket.layout || session.capacity != matchSettingsPacket.level || session.sizeClass != matchSettingsPacket.speed) {
            AppLogger.log(Level.SEVERE, "OnTopScoresMessage - NEW CG");
            this.startNewSession(matchSettingsPacket.weather, matchSettingsPacket.level, matchSettingsPacket.layout, matchSettingsPacket.speed, matchSettingsPacket.label, matchSettingsPacket.score, this.connectionPhase, matchSettingsPacket.open, matchSettingsPacket.ranked, matchSettingsPacket.locked, matchSettingsPacket.flagged, matchSettingsPacket.tag);
            this.notifyConnectionChange(this.state);
            // These run after startNewSession, so their values win. Here gameStatus follows ranked
            // directly, and a false ranked sets it to INVALID even though startNewSession never
            // lowers it.
            this.gameStatus = (matchSettingsPacket.ranked ? GameStatus.IN_PROGRESS : GameStatus.INVALID);
            this.competitionStatus = (matchSettingsPacket.locked ? CompetitionStatus.COMPETING : CompetitionStatus.INVALID);
            this.flushPendingSnapshots(matchSettingsPacket.score);
        }
        // The session is fetched again here because startNewSession may have replaced the one held
        // in the local variable.
        this.getSession().applyRoundInfo(matchSettingsPacket);
    }

    /**
     * Sends an arena queue request: a header with the channel count, then the arena mode ordinal
     * as a byte and the flag. It also clears ignoreEcho.
     */
    public final synchronized void sendArenaQueueRequest(final ArenaMode arenaMode, final boolean b) {
        this.ignoreEcho = false;
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.ARENA_QUEUE_REQUEST, count);
            stream.writeByte(arenaMode.ordinal());
            stream.writeBoolean(b);
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Resets the idle counter and first warns every state listener with -1 if the counter was
     * within 10000 of the 180000 limit. For example, 175000 gives a warning before the reset,
     * while 100000 only resets. setState and every user-driven request call this, so any state
     * change also restarts idle counting.
     */
    public final synchronized void checkIdleTimeout() {
        if (180000L - this.idleMillis <= 10000L) {
            for (final GameSetupListener gameSetupListener : this.stateListeners) {
                gameSetupListener.onIdleWarning(-1);
            }
        }
        this.idleMillis = 0L;
    }

    /**
     * Replaces the session while holding lock. It stops and clears the old session, builds a new
     * one, copies the player, obstacle and pickup arrays across when arenaId matches the old
     * teamCount, and always carries over the experience, level and rank fields. It then starts the
     * new session, flushes parked snapshots for arenaId, publishes the name and moves to state 6.
     */
    public final synchronized void startNewSession(final GameMode mode, final int level, final Visibility visibility, final SizeClass sizeClass, final String name, final int arenaId, final int phase, final boolean teamsLocked, final boolean ranked, final boolean competing, final boolean flagged, final int sequenceNo) {
        // The ignoreEcho flag set by connect in RECONNECT mode or by requestQuickGame becomes the
        // spectating flag for the new session, and is then used up.
        this.spectating = this.ignoreEcho;
        this.ignoreEcho = false;
        long experience;
        int playerLevel;
        long nextLevelTime;
        int rank;
        long rankTime;
        boolean xpKnown;
        Player[] players = null;
        Constants[] circles = null;
        Sparkle[] sparkles = null;
        synchronized (this.lock) {
            this.session.stop(false);
            this.session.clear();
            final boolean b;
            synchronized (this.session.lock) {
                // Reuse depends only on the version. For example, old teamCount 4 with arenaId 4
                // reuses the objects, while arenaId 5 keeps the fresh arrays of the new session.
                b = arenaId == this.session.teamCount;
                if (b) {
                    final Player[] array = this.session.cells;
                    // The arrays are copied while holding session.lock, so a snapshot being
                    // applied cannot change them halfway through the copy.
                    System.arraycopy(array, 0, players = new Player[array.length], 0, array.length);
                    final Constants[] array2 = this.session.obstacles;
                    System.arraycopy(array2, 0, circles = new Constants[array2.length], 0, array2.length);
                    final Sparkle[] array3 = this.session.pickups;
                    System.arraycopy(array3, 0, sparkles = new Sparkle[array3.length], 0, array3.length);
                }
                experience = this.session.experience;
                playerLevel = this.session.level;
                nextLevelTime = this.session.nextLevelTime;
                rank = this.session.rank;
                rankTime = this.session.rankTime;
                xpKnown = this.session.xpKnown;
            }
            final GameSession session = new GameSession(this.context, this.channel, mode, level, visibility, sizeClass, name, arenaId, phase);
            if (b) {
                // Copies only as many entries as the shorter array holds. For example, 10 old
                // cells into 8 new ones keeps the first 8, and 8 into 10 leaves the last 2 as the
                // new session built them.
                System.arraycopy(players, 0, session.cells, 0, Math.min(session.cells.length, players.length));
                for (int i = 0; i < Math.min(session.obstacles.length, circles.length); ++i) {
                    session.obstacles[i] = circles[i];
                }
                for (int k = 0; k < Math.min(session.pickups.length, sparkles.length); ++k) {
                    session.pickups[k] = sparkles[k];
                }
            }
            session.teamsLocked = teamsLocked;
            session.paused2 = ranked;
            // gameStatus and competitionStatus are raised here only for a client that is not
            // spectating, and never lowered.
            if (ranked && !this.spectating) {
                this.gameStatus = GameStatus.IN_PROGRESS;
            }
            session.finishing = competing;
            if (competing && !this.spectating) {
                this.competitionStatus = CompetitionStatus.COMPETING;
            }
            session.sorted = flagged;
            session.sequenceNo = sequenceNo;
            session.experience = experience;
            session.level = playerLevel;
            session.nextLevelTime = nextLevelTime;
            session.rank = rank;
            session.rankTime = rankTime;
            session.xpKnown = xpKnown;
            // Swapped inside lock so that getSession returns either the old session or the fully
            // filled new one.
            this.session = session;
            this.session.start2();
        }
        // The flush happens after the swap, so snapshots with version arenaId go to the new
        // session and any others are dropped.
        this.flushPendingSnapshots(arenaId);
        this.notifyStatusText(name);
        this.setState(6);
        this.notifyConnectionChange(this.state);
    }

    /**
     * Sorts an incoming datagram by its type code. Code 22 also goes straight into the session
     * inbox, and since 22 is in the isQueuedType list it reaches rawQueue as well. Codes outside
     * that list are dropped.
     */
    public final void enqueueMessage(final Datagram datagram) {
        final int entityId = datagram.offset;
        if (entityId == 22) {
            this.getSession().inbox.add(datagram);
        }
        if (isQueuedType(entityId)) {
            this.rawQueue.add(datagram);
        }
    }

    /**
     * Sends one status request covering every id in the list, encoded by StatusMessage.
     */
    public final synchronized void sendBatch(final ArrayList<Integer> list) {
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        channel.write(StatusMessage.encodeStatusRequest(stream, channel.getCount(), list));
    }

    /**
     * Writes the page value n as a short followed by the constant byte 10. requestTeamArenaList
     * and requestClanWarList use the same layout, and requestClanWarList adds a trailing flag.
     */
    public final synchronized void requestArenaList(final int n) {
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.ARENA_LIST_REQUEST, count);
            stream.writeShort((short) n);
            stream.writeByte((byte) 10);
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Sends the challenge ordinal and n, then fixed fields -1 and an empty string.
     */
    public final synchronized void sendChallenge(final Phase gameChallenge, final int n) {
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.CHALLENGE_MESSAGE, count);
            stream.writeByte(gameChallenge.ordinal());
            stream.writeInt(n);
            stream.writeInt(-1);
            stream.writeUTF("");
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Sends the text as a clan chat message after restarting the idle counter. Text longer than
     * 100 characters is cut with substring(0, 99), so a 150-character text goes out as its first
     * 99 characters while a 100-character text goes out whole.
     */
    public final synchronized void sendNickname(String substring) {
        this.checkIdleTimeout();
        if (substring.length() > 100) {
            substring = substring.substring(0, 99);
        }
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        channel.write(ClanChatMessage.encodeClanChat(stream, channel.getCount(), substring));
    }

    /**
     * Sends a lobby action with filter ALL and size TINY. It is refused with PLEASE_WAIT when less
     * than 1000 ms has passed since the last throttled request, and joinPending records whether
     * the request was made from state 6.
     */
    public final synchronized void requestJoinGame(final LobbyAction lobbyAction, final int n) {
        this.checkIdleTimeout();
        if (System.currentTimeMillis() - this.lastRequestTime < 1000L) {
            for (ErrorListener errorListener : errorListeners) {
                ((MainActivity) errorListener).showJoinResult(JoinResult.PLEASE_WAIT, -1);
            }
            return;
        }
        this.lastRequestTime = System.currentTimeMillis();
        if (this.state == 6) {
            this.joinPending = true;
        } else {
            this.joinPending = false;
        }
        this.ignoreEcho = false;
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        channel.write(ClanWarControlMessage.encodeLobbyAction(stream, channel.getCount(), lobbyAction, FilterCategory.ALL, SizeClass.TINY, n));
    }

    /**
     * Same layout as requestArenaList, with the flag b written after the constant byte.
     */
    public final synchronized void requestClanWarList(final int n, final boolean b) {
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.CLAN_WAR_LIST_REQUEST, count);
            stream.writeShort((short) n);
            stream.writeByte((byte) 10);
            stream.writeBoolean(b);
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Sends the status as a single ordinal byte.
     */
    public final synchronized void sendStatusChange(final Avatar2 skinStatus) {
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.CLIENT_STATUS_CHANGE_REQUEST, count);
            stream.writeByte(skinStatus.ordinal());
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Exception occurred writing data. " + e.toString(), e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Opens a new connection through messageHandler. Any state other than 1 is disconnected first.
     * It resets the statuses, builds a PUBLIC session in phase 3, and picks the waiting state from
     * the connect mode's ordinal: 0 gives 4, 1 gives 3 and 2 gives 2. If messageHandler.connect
     * returns false, the state goes back to 1.
     */
    public final synchronized void connect(final String s,
                                      final int n,
                                      final GameMode mode,
                                      final RequestType connectMode,
                                      final int level,
                                      final int n2,
                                      final String s2,
                                      final Avatar2 skinStatus,
                                      final String s3,
                                      final String s4,
                                      final byte[] array,
                                      final Avatar avatar,
                                      final Avatar avatar2,
                                      final int n3,
                                      final int n4) {
        if (this.state != 1) {
            this.disconnect();
        }
        this.checkIdleTimeout();
        this.lastActivityTime.set(System.currentTimeMillis());
        final SizeClass sizeClassOf = GameEngine.sizeClassOf(mode);
        this.ignoreEcho = (connectMode == RequestType.RECONNECT);
        this.channel = this.messageHandler;
        this.connectionPhase = 3;
        this.gameStatus = GameStatus.INVALID;
        this.competitionStatus = CompetitionStatus.INVALID;
        synchronized (this.lock) {
            this.session.stop(true);
            this.session = new GameSession(this.context, this.channel, mode, level, Visibility.PUBLIC, sizeClassOf, s3, n2, this.connectionPhase);
            this.session.start2();
        }
        // Fires with the state as it was before the switch below changes it.
        this.notifyConnectionChange(this.state);
        this.notifyStatusText(s3);
        switch (connectMode.ordinal()) {
            case 0:
                this.setState(4);
                break;
            case 1:
                this.setState(3);
                break;
            case 2:
                this.setState(2);
                break;
        }
        final UdpClient messageHandler = this.messageHandler;
        final int ordinal = mode.ordinal();
        final int ordinal2 = connectMode.ordinal();
        // The mode and the connect type are passed to the UDP client as ordinals, not as enums.
        if (!messageHandler.connect(s, n, this, ordinal, ordinal2, n2, s2, skinStatus, s4, array, avatar, avatar2, n3, n4)) {
            this.setState(1);
        }
    }

    /**
     * Sends game chat with optional attachment bytes. The recipient is cut in the same way as in
     * sendNickname.
     */
    public final synchronized void sendAttachment(byte[] bytes, String recipient, final String attachments) {
        this.checkIdleTimeout();
        if (recipient.length() > 100) {
            recipient = recipient.substring(0, 99);
        }
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        bytes = GameChat.encode(stream, channel.getCount(), recipient, attachments, bytes);
        channel.write(bytes);
    }

    /**
     * Accepted only in state 5, 9 or 10. It records the room name and moves to state 9. If no
     * answer moves the client on, run drops state 9 back to 5 once disconnectTimer passes 1000.
     */
    public final synchronized void createGame(String s, final boolean b, final int n, final int n2, final String s2, final GameMode mode, final Color2 color, final ClanWarState clanWarState, final SizeClass sizeClass, final short mapId, final short n3) {
        if (this.state != 5 && this.state != 9 && this.state != 10) {
            return;
        }
        this.ignoreEcho = false;
        this.roomName = s;
        this.setState(9);
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        channel.write(LobbyPacket.encodeLobbyCreate(stream, channel.getCount(), s, b, n, n2, s2, mode, sizeClass, color, clanWarState, mapId, n3));
    }

    /**
     * Asks the server to invalidate a client by id, writing an empty name and the id n. It is
     * ignored in phase 1 and outside states 5 to 8.
     */
    public final synchronized void kickClient(final int n) {
        if (this.connectionPhase == 1) {
            return;
        }
        if (this.state != 6 && this.state != 7 && this.state != 8 && this.state != 5) {
            return;
        }
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.INVALIDATE_CLIENT, count);
            stream.writeUTF("");
            stream.writeInt(n);
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Stops the session, resets the phase to 2, clears spectating and the parked snapshots, and
     * moves to state 1. An exception in those steps is logged, and channel.flush still runs
     * afterwards.
     */
    public final synchronized void disconnect() {
        try {
            this.getSession().stop(true);
            this.connectionPhase = 2;
            this.spectating = false;
            this.pendingSyncs.clear();
            this.setState(1);
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Exception in Client.Disconnect", e);
        }
        this.channel.flush();
    }

    /**
     * Same request as kickClient, keyed by name instead of id. A null name is sent as an empty
     * string, and the id is sent as -1.
     */
    public final synchronized void kickClientByName(final String s) {
        if (this.connectionPhase == 1) {
            return;
        }
        if (this.state != 6 && this.state != 7 && this.state != 8 && this.state != 5) {
            return;
        }
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.INVALIDATE_CLIENT, count);
            String s2;
            if (s == null) {
                s2 = "";
            } else {
                s2 = s;
            }
            stream.writeUTF(s2);
            stream.writeInt(-1);
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Refused in states 1 to 4 and throttled to one request per 1000 ms. It records the room, sets
     * joinPending from state 6 and switches to phase 3. The request carries the channel position,
     * n, the room name and the server entry's ping, or -1 when no entry is given.
     */
    public final synchronized void enterGame(final String roomName, final int n, final ServerEntry serverEntry) {
        if (this.state == 1 || this.state == 3 || this.state == 4 || this.state == 2) {
            return;
        }
        this.checkIdleTimeout();
        if (System.currentTimeMillis() - this.lastRequestTime < 1000L) {
            for (ErrorListener errorListener : errorListeners) {
                ((MainActivity) errorListener).showJoinResult(JoinResult.PLEASE_WAIT, -1);
            }
            return;
        }
        this.lastRequestTime = System.currentTimeMillis();
        this.roomName = roomName;
        if (this.state == 6) {
            this.joinPending = true;
        } else {
            this.joinPending = false;
        }
        this.ignoreEcho = false;
        this.connectionPhase = 3;
        int mode;
        if (serverEntry == null) {
            mode = -1;
        } else {
            mode = serverEntry.ping;
        }
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        final int position = this.channel.getPosition();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.ENTER_GAME_REQUEST, count);
            stream.writeInt(position);
            stream.writeInt(n);
            stream.writeUTF(roomName);
            stream.writeInt(mode);
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            C2_2.p("Exception occurred writing data. ", e.toString(), Level.SEVERE, e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Public chat carries an empty sender, the text cut in the same way as in sendNickname, and
     * fixed fields -1, 0L and byte 0.
     */
    public final synchronized void sendPublicChat(String substring) {
        this.checkIdleTimeout();
        if (substring.length() > 100) {
            substring = substring.substring(0, 99);
        }
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.PUBLIC_CHAT_MESSAGE, count);
            stream.writeUTF("");
            stream.writeUTF(substring);
            stream.writeInt(-1);
            stream.writeLong(0L);
            stream.writeByte(0);
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Enters a game with no room name and no server entry, so the mode field is sent as -1.
     */
    public final synchronized void enterPublicGame(final int n) {
        this.enterGame("", n, null);
    }

    public final synchronized void requestTeamArenaList(final int n) {
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.TEAM_ARENA_LIST_REQUEST, count);
            stream.writeShort((short) n);
            stream.writeByte((byte) 10);
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Not synchronized itself. Each handler it calls is synchronized, so the lock is taken per
     * packet. Any exception from a handler, including a failed cast, is logged, so one bad packet
     * does not end the run loop.
     */
    public final void dispatchMessage(final Packet message, final long currentTimeMillis) {
        try {
            // Handlers are chosen by the ordinal of the message's packet type.
            switch (message.type.ordinal()) {
                case 1:
                    this.onConnectResponse((ConnectResultExtended) message);
                    break;
                case 11:
                    this.onRoomStatus((JoinResponsePacket) message);
                    break;
                case 15:
                    this.onSessionUpdate((PlayerInfo) message);
                    break;
                case 28:
                    this.onAuthResult((StatusPacket) message);
                    break;
                case 36:
                    this.onScoreUpdate((PrivateChatMessage) message);
                    break;
                case 41:
                    this.onGameStart((RoomInfo2) message);
                    break;
                case 59:
                    this.onRoomChat((StatusInfo) message);
                    break;
                case 64:
                    this.onPlayerList((app.protocol.PlayerList) message);
                    break;
                case 67:
                    this.onLobbyList((RoomInfo) message);
                    break;
                case 70:
                    this.onStateUpdate((app.protocol.ProfileInfo) message);
                    break;
                case 7:
                    synchronized (this) {
                        // Packet type 7 means the server ended the connection; it runs the same
                        // teardown as a local disconnect.
                        this.disconnect();
                    }
                    break;
                case 8:
                    this.onTimerUpdate((GameChat) message);
                    break;
                case 9:
                    this.onClanUpdate((ClanChatMessage) message);
                    break;
                case 24:
                    this.onRoundStart((RoomListPacket) message, currentTimeMillis);
                    break;
                case 25:
                    this.onRankingSnapshot((PublicChatMessage) message);
                    break;
                case 45:
                    this.onAccountStatus((PositionList) message);
                    break;
                case 46:
                    this.onFriendChatMessage((AccountInfo) message);
                    break;
                case 18:
                    this.onPlayerInfo((EntryListMessage) message);
                    break;
                case 19:
                    this.onSessionSync();
                    break;
                case 20:
                    this.onTopScores((app.protocol.MatchSettings) message);
                    break;
                case 21:
                    this.onStatusNotify((ServerShutdownWarning) message);
                    break;
                case 22:
                    this.onTimeSync(currentTimeMillis);
                    break;
                case 30:
                    this.onJoinResult((CreateResponsePacket) message);
                    break;
                case 31:
                    this.onRoundUpdate((NameListPacket) message, currentTimeMillis);
                    break;
                case 32:
                    this.onGameEnded();
                    break;
                case 49:
                    this.onServerNotice((ClanWarControlMessage) message);
                    break;
                case 50:
                    this.onRoomUpdate((GameInfo) message);
                    break;
                case 51:
                    this.onFriendStatus((SlotList) message);
                    break;
                case 75:
                    this.applyGameSnapshot((GameDataPacket) message);
                    break;
                case 76:
                    this.onBroadcastMessage((ChallengeInfo) message);
                    break;
                case 77:
                    this.onAlertMessage((StatusMessage2) message);
                    break;
                default:
                    // Types that have no case here are logged and then ignored.
                    AppLogger.log(Level.SEVERE, "C: Uhandled message " + message.type);
                    break;
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Failed to handle message " + message.type, e);
        }
    }

    /**
     * Works like enterGame, but sets ignoreEcho, so the session built after the server accepts
     * comes up in spectating mode. It sends the position, room name, ping or -1, and the three
     * values n, n2 and n3.
     */
    public final synchronized void requestQuickGame(final String roomName, final ServerEntry serverEntry, final int n, final int n2, final int n3) {
        if (this.state == 1 || this.state == 3 || this.state == 4 || this.state == 2) {
            return;
        }
        this.checkIdleTimeout();
        if (System.currentTimeMillis() - this.lastRequestTime < 1000L) {
            for (ErrorListener errorListener : errorListeners) {
                ((MainActivity) errorListener).showJoinResult(JoinResult.PLEASE_WAIT, -1);
            }
            return;
        }
        this.lastRequestTime = System.currentTimeMillis();
        this.roomName = roomName;
        if (this.state == 6) {
            this.joinPending = true;
        } else {
            this.joinPending = false;
        }
        this.ignoreEcho = true;
        this.connectionPhase = 3;
        int mode;
        if (serverEntry == null) {
            mode = -1;
        } else {
            mode = serverEntry.ping;
        }
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        channel.write(SpectateGameRequest.encodeSpectateGameRequest(stream, channel.getCount(), this.channel.getPosition(), roomName, mode, n, n2, n3));
    }

    /**
     * Sends the join request that spawns the local player. It is accepted only in states 6, 7 and
     * 8 and is throttled like the other join requests. Before sending, it clears the countdown and
     * focus and sets up the local player's stats while holding session.lock, then moves to state
     * 7. run falls back from 7 to 6 after about 100 passes if nothing moves the client on.
     */
    public final synchronized void sendGameStart(String s, final byte[] array, final Avatar avatar, final Avatar avatar2, final int n, final int n2) {
        if (this.state != 6 && this.state != 7 && this.state != 8) {
            return;
        }
        if (System.currentTimeMillis() - this.lastRequestTime < 1000L) {
            for (ErrorListener errorListener : errorListeners) {
                ((MainActivity) errorListener).showJoinResult(JoinResult.PLEASE_WAIT, -1);
            }
            return;
        }
        this.lastRequestTime = System.currentTimeMillis();
        this.ignoreEcho = false;
        final GameSession session = this.getSession();
        synchronized (session.lock) {
            session.countdown = -1.0f;
            session.focusIndex = -1;
            final Player localPlayer = session.getLocalPlayer();
            localPlayer.stats.initialize(localPlayer.accountId, session.mode, session.visibility, localPlayer.nameStr, localPlayer.colors);
        }
        this.setState(7);
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        // The avatars are sent as short ordinals of their types.
        channel.write(JoinRequestPacket.buildJoinRequest(stream, channel.getCount(), s, (short) avatar.type.ordinal(), (short) avatar2.type.ordinal(), array, n, n2));
    }

    /**
     * Connects through a channel supplied by the caller instead of messageHandler, in phase 1. It
     * builds a new PUBLIC session and sends CONNECT_REQUEST with header count 0, the constants 1
     * and 69, both avatar type ordinals, n2, n3, name2 and the length-prefixed bytes. It then
     * moves to state 4, which a successful connect response turns into state 6.
     */
    public final synchronized void connectAsPlayer(final GameMode mode, final PacketChannel channel, final int level, final String name, final SizeClass sizeClass, final int n, final String name2, final byte[] object, final Avatar avatar, final Avatar avatar2, final int n2, final int n3) {
        this.ignoreEcho = false;
        this.channel = channel;
        this.connectionPhase = 1;
        this.gameStatus = GameStatus.INVALID;
        this.competitionStatus = CompetitionStatus.INVALID;
        synchronized (this.lock) {
            this.session.stop(true);
            (this.session = new GameSession(this.context, channel, mode, level, Visibility.PUBLIC, sizeClass, name, n, this.connectionPhase)).start2();
        }
        this.notifyConnectionChange(this.state);
        this.roomName = name;
        final PacketOutput stream = new PacketOutput();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.CONNECT_REQUEST, 0);
            stream.writeInt(1);
            stream.writeShort((short) 69);
            stream.writeShort((short) avatar.type.ordinal());
            stream.writeShort((short) avatar2.type.ordinal());
            stream.writeInt(n2);
            stream.writeInt(n3);
            stream.writeUTF(name2);
            // A single byte holds the length of the following data, so the receiver reads exactly
            // that many bytes.
            stream.writeByte(object.length);
            stream.write(object);
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Exception occurred writing data. " + e.toString(), e);
            buffer = null;
        }
        channel.write(buffer);
        this.setState(4);
    }

    /**
     * Accepted only in state 5, 9 or 10 and only for a lobby name of at most 16 characters. It
     * moves to state 9 and sends the name and the second string.
     */
    public final synchronized void joinGroupLobby(final String s, final String s2) {
        if ((this.state != 5 && this.state != 9 && this.state != 10) || s.length() > 16) {
            return;
        }
        if (s2.length() < 0) {
            return;
        }
        this.ignoreEcho = false;
        this.roomName = s;
        this.setState(9);
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] buffer;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.GROUP_LOBBY_JOIN_REQUEST, count);
            stream.writeUTF(s);
            stream.writeUTF(s2);
            buffer = stream.buffer.toByteArray();
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
            buffer = null;
        }
        channel.write(buffer);
    }

    /**
     * Disconnects first, so the session is stopped and state 1 is announced before the worker
     * thread is stopped.
     */
    public final synchronized void close() {
        if (this.closing) {
            return;
        }
        this.disconnect();
        this.stopWorker();
    }

    /**
     * Not synchronized. It passes the given value to every state listener as it stands.
     */
    public final void notifyConnectionChange(final int n) {
        for (final GameSetupListener gameListener : this.stateListeners) {
            gameListener.onConnectionChange(n);
        }
    }

    /**
     * Sets shutdown, interrupts the worker and waits up to 500 ms, then drops the reference
     * whether or not the thread has finished. An interrupt that arrives during the sleep in run is
     * swallowed and its flag cleared, so in that case the shutdown flag is what ends the loop.
     */
    public final synchronized void stopWorker() {
        final Thread thread = this.worker;
        if (thread == null) {
            return;
        }
        this.shutdown = true;
        thread.interrupt();
        try {
            this.worker.join(500L);
        } catch (InterruptedException ex) {
            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        this.worker = null;
    }

    /**
     * Drops the request bytes still waiting to be sent, when the screen that made them goes away.
     */
    public final synchronized void clearPending() {
        this.pendingBytes = null;
    }

    /**
     * Posts a task built from each fragment and the text to that fragment's activity UI thread.
     * Fragments with no activity are skipped.
     */
    public final synchronized void notifyStatusText(final String s) {
        for (final GameRoomFragment toastListener2 : this.toastListeners) {
            final Activity mainActivity = toastListener2.mainActivity;
            if (mainActivity == null) {
                continue;
            }
            mainActivity.runOnUiThread(new Cy(toastListener2, s, 27, false));
        }
    }

    /**
     * The timestamp is updated only on a real change; setting the same value twice leaves it
     * unchanged.
     */
    public final synchronized void setHidden(final boolean hidden) {
        if (this.session.dirty != hidden) {
            this.statusTimestamp.set(System.currentTimeMillis());
        }
        this.session.dirty = hidden;
    }

    /**
     * Decodes each account's packed bytes and passes parallel arrays to the batch listeners. For
     * example, flags 0xC3 give PRIVATE, true and status index 3, and levels 0x21 give region 1 and
     * faction 2. An index outside a VALUES array throws, and that entry alone is filled with
     * defaults: PUBLIC, false, UNKNOWN, US_EAST, INVALID and -1.
     */
    public final synchronized void onAccountStatus(final PositionList accountStatusResultMessage) {
        final app.client.GameStatus[] array = new app.client.GameStatus[accountStatusResultMessage.count];
        final Visibility[] array2 = new Visibility[accountStatusResultMessage.count];
        final boolean[] array3 = new boolean[accountStatusResultMessage.count];
        final Region[] array4 = new Region[accountStatusResultMessage.count];
        final Faction[] array5 = new Faction[accountStatusResultMessage.count];
        final short[] array6 = new short[accountStatusResultMessage.count];
        for (int i = 0; i < accountStatusResultMessage.count; ++i) {
            try {
                array2[i] = ((accountStatusResultMessage.flags[i] & 0x80) == 0x80) ? Visibility.PRIVATE : Visibility.PUBLIC;
                array3[i] = ((accountStatusResultMessage.flags[i] & 0x40) == 0x40);
                // Masking with 0x1F keeps the index in the range 0 to 31, so only an index past
                // the end of VALUES can fail.
                array[i] = app.client.GameStatus.VALUES[(byte) (accountStatusResultMessage.flags[i] & 0x1F)];
                array4[i] = Region.VALUES[accountStatusResultMessage.levels[i] & 0xF];
                array5[i] = Faction.VALUES[(accountStatusResultMessage.levels[i] & 0xF0) >>> 4];
                array6[i] = accountStatusResultMessage.shorts[i];
            } catch (Exception ex) {
                AppLogger.log(Level.SEVERE, "Exception occurred handling OnAccountStatusResultMessage");
                array2[i] = Visibility.PUBLIC;
                array3[i] = false;
                array[i] = app.client.GameStatus.UNKNOWN;
                array4[i] = Region.US_EAST;
                array5[i] = Faction.INVALID;
                array6[i] = -1;
            }
        }
        for (final BatchListener accountListener : this.accountListeners) {
            accountListener.onBatch(accountStatusResultMessage.values, array, array2, array3, array4, array5, array6);
        }
    }

    /**
     * Builds an account update in which only the timer section is enabled. value1 and value3 fill
     * the timer step and value, and value2 and value4 fill the counter and sequence.
     */
    public final synchronized void sendGameSettings(final int value1, final int value2, final long value3, final long value4) {
        final app.protocol.PlayerAccountUpdate semaphorePacket = new app.protocol.PlayerAccountUpdate();
        semaphorePacket.timestamp = this.channel.getCount();
        semaphorePacket.hasNames = false;
        semaphorePacket.hasQuestType = false;
        semaphorePacket.hasTimer = true;
        semaphorePacket.timerStep = value1;
        semaphorePacket.timerValue = value3;
        semaphorePacket.counter = value2;
        semaphorePacket.sequence = value4;
        semaphorePacket.hasAvatars = false;
        semaphorePacket.hasOptions = false;
        semaphorePacket.hasStamp = false;
        this.channel.write(semaphorePacket.encode(new PacketOutput()));
    }

    public final synchronized void onFriendStatus(final SlotList onAccountListStatusResultMessage) {
        for (final MatchListener matchListener : this.matchListeners) {
            matchListener.onSlotList(onAccountListStatusResultMessage.slots, onAccountListStatusResultMessage.id, onAccountListStatusResultMessage.mode);
        }
    }

    /**
     * Reads the reference while holding lock, so callers never see it in the middle of a swap.
     */
    public final GameSession getSession() {
        synchronized (this.lock) {
            return this.session;
        }
    }

    public final synchronized void onRoomChat(final StatusInfo statusInfo) {
        for (final MatchListener matchListener : this.matchListeners) {
            matchListener.onStatusInfo(statusInfo.id, statusInfo.mode, statusInfo.status);
        }
    }

    /**
     * Returns the local player of whichever session is current when it is called.
     */
    public final Player getCurrentArena() {
        return this.getSession().getLocalPlayer();
    }

    /**
     * Casts each clan listener to MainActivity and runs an ActivityActionTask with the invite id,
     * the label and the value 1 on that activity's UI thread.
     */
    public final synchronized void onBroadcastMessage(final ChallengeInfo clanInviteMessage) {
        for (final ClanListener clanListener : this.clanListeners) {
            final String label = clanInviteMessage.label;
            final int id = clanInviteMessage.id;
            final Activity activity = (MainActivity) clanListener;
            activity.runOnUiThread(new ActivityActionTask(activity, id, label, 1));
        }
    }

    /**
     * Does nothing while the session is waiting. Otherwise it records focusId locally before
     * sending it as one byte, so the view switches before the server replies.
     */
    public final synchronized void sendSpectateChange(final int focusId) {
        final GameSession session = this.getSession();
        if (session.waiting) {
            return;
        }
        this.checkIdleTimeout();
        session.focusIndex = focusId;
        final PacketOutput stream = new PacketOutput();
        final PacketChannel channel = this.channel;
        final int count = channel.getCount();
        byte[] byteArray;
        try {
            Packet.writeHeaderWithInt(stream, PacketType.SPECTATE_CHANGE, count);
            stream.writeByte(focusId);
            byteArray = stream.buffer.toByteArray();
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
            byteArray = null;
        }
        channel.write(byteArray);
    }

    /**
     * Posts an ActionTask with the alert text, the status and the value 3 to each listener's UI
     * thread. As in onBroadcastMessage, each listener must be a MainActivity.
     */
    public final synchronized void onAlertMessage(final StatusMessage2 statusMessage2) {
        for (final ClanListener clanListener : this.clanListeners) {
            final ErrorKind status = statusMessage2.status;
            final String text = statusMessage2.text;
            final Activity activity = (MainActivity) clanListener;
            activity.runOnUiThread(new ActionTask(activity, text, status, 3));
        }
    }

    /**
     * Restarts the idle counter even when the state does not change. Listeners hear only actual
     * changes, so setting 6 twice notifies them once.
     */
    public final synchronized void setState(final int n) {
        this.checkIdleTimeout();
        if (this.state == n) {
            return;
        }
        this.state = n;
        for (final GameSetupListener gameListener : this.stateListeners) {
            gameListener.onStateChanged(n);
        }
    }

    /**
     * Clan chat uses timestamp3 against the shared lastSeq for its repeat check. It is forwarded
     * with an empty color array, the CLAN mode and the sender's rank.
     */
    public final synchronized void onClanUpdate(final ClanChatMessage clanChatMessage) {
        if (clanChatMessage.timestamp3 == this.lastSeq) {
            return;
        }
        this.lastSeq = clanChatMessage.timestamp3;
        for (final ChatListener batchListener : this.rankingListeners) {
            batchListener.onChatMessage(clanChatMessage.timestamp, clanChatMessage.channel, clanChatMessage.senderName, new byte[0], clanChatMessage.text, ChatMode.CLAN, clanChatMessage.rank);
        }
    }

    /**
     * Passes only the war id to each lobby status listener.
     */
    public final synchronized void onServerNotice(final ClanWarControlMessage command1Message) {
        for (final LobbyStatusListener statusListener : this.statusListeners) {
            statusListener.onControlMessage(command1Message.warId);
        }
    }

    /**
     * Loop of the worker thread. Each pass drains parsed packets, then raw datagrams, then runs
     * the periodic checks while holding this monitor, and then sleeps 10 ms. It stops when
     * shutdown is set or the thread is found interrupted at the top of a pass.
     */
    @Override
    public void run() {
        Thread.currentThread().setName("C");
        this.lastActivityTime.set(System.currentTimeMillis());
        while (!this.shutdown) {
            if (Thread.interrupted()) {
                break;
            }
            final long currentTimeMillis = System.currentTimeMillis();
            Packet poll;
            // Parsed packets come first, so a packet that arrived earlier is handled before the
            // raw datagrams polled on the same pass.
            while ((poll = this.messageQueue.poll()) != null) {
                this.dispatchMessage(poll, currentTimeMillis);
            }
            Datagram poll2;
            while ((poll2 = this.rawQueue.poll()) != null) {
                final PacketType gameUpdate = PacketType.GAME_UPDATE;
                final int type = poll2.offset;
                // Time sync needs no payload, so type 22 skips parsing.
                if (type == 22) {
                    this.onTimeSync(currentTimeMillis);
                } else {
                    try {
                        // The raw code is used as a PacketType ordinal. A GAME_UPDATE is
                        // dispatched without read, and other types are dispatched only when read
                        // succeeds. A code beyond VALUES throws and is logged as a parse error.
                        poll = Packet.create(PacketType.VALUES[type]);
                        if (poll.type != gameUpdate && !poll.read(poll2)) {
                            continue;
                        }
                        this.dispatchMessage(poll, currentTimeMillis);
                    } catch (Exception ex) {
                        AppLogger.log(Level.SEVERE, "Error parsing wrapper " + type);
                    }
                }
            }
            synchronized (this) {
                final GameSession session = this.getSession();
                if (session != null) {
                    // In state 8, a local player of size 0 with a countdown of exactly 0 sends the
                    // client back to state 6.
                    if (this.state == 8 && session.getLocalPlayer().getSize() == 0.0f &&
                        session.countdown == 0.0f) {
                        switch (this.state) {
                            case 8:
                            case 7:
                            case 9:
                            case 10:
                                this.setState(6);
                                break;
                        }
                    }
                    // A session that is waiting ends spectating mode.
                    if (session.waiting && this.spectating) {
                        this.spectating = false;
                    }
                    if (this.connectionPhase == 3) {
                        final Player localPlayer = session.getLocalPlayer();
                        // Each pass either restarts the idle counter, when the aim has changed, or
                        // adds 10. The count therefore tracks passes, not wall time: 180000 is
                        // 18000 passes, each at least 10 ms long.
                        if (localPlayer != null && localPlayer.targetAngle != this.lastPlayerId) {
                            this.checkIdleTimeout();
                        } else {
                            this.idleMillis += 10L;
                        }
                        this.lastPlayerId = localPlayer.targetAngle;
                        if (this.connectionPhase == 3) {
                            // During the last 10000 of the count, a warning goes out every 1000,
                            // which is every 100 passes. For example, 170000 warns with 10 seconds
                            // left, 171000 with 9, and so on down to 0.
                            if (180000L - this.idleMillis <= 10000L && this.idleMillis % 1000L == 0L) {
                                for (final GameSetupListener gameListener : this.stateListeners) {
                                    gameListener.onIdleWarning((int) ((180000L - this.idleMillis) / 1000L));
                                }
                            }
                            // Reaching the limit disconnects the client. disconnect then calls
                            // setState and checkIdleTimeout, which also bring the counter back to
                            // 0.
                            if (this.idleMillis >= 180000L) {
                                this.disconnect();
                                this.idleMillis = 0L;
                            }
                        }
                        // More than 6000 ms without any sign of life from the server, while the
                        // state is not 1, counts as a lost connection. The client disconnects and
                        // each state listener gets onTimeout.
                        if (currentTimeMillis - this.lastActivityTime.get() > 6000L && this.state != 1) {
                            this.disconnect();
                            final Iterator<GameSetupListener> iterator3 = this.stateListeners.iterator();
                            while (iterator3.hasNext()) {
                                iterator3.next().onTimeout();
                            }
                        }
                        // When the channel reports an available value of exactly 1, the client
                        // disconnects.
                        if (this.channel.available() == 1 && this.state != 1) {
                            this.disconnect();
                        }
                    }
                    // States 7 and 9 wait for a server answer. Once the counter passes 1000, which
                    // is about 100 passes, state 7 falls back to 6 and state 9 to 5. Every other
                    // state keeps the counter at 0.
                    switch (this.state) {
                        case 7:
                        case 9:
                            disconnectTimer += 10L;
                            if (disconnectTimer > 1000L) {
                                this.setState((this.state == 7) ? 6 : 5);
                            }
                            break;
                        default:
                            disconnectTimer = 0L;
                            break;
                    }
                }
            }
            try {
                // The 10 ms sleep sets the pace for the idle and wait counters above.
                Thread.sleep(10L);
            } catch (InterruptedException ex2) {
            }
        }
    }

    /**
     * Passes the entry count and entries to each lobby status listener.
     */
    public final synchronized void onPlayerInfo(final EntryListMessage gameListMessage) {
        for (final LobbyStatusListener statusListener : this.statusListeners) {
            statusListener.onEntryList(gameListMessage.count, gameListMessage.entries);
        }
    }

    /**
     * Hands the current session object itself to the lobby status listeners.
     */
    public final synchronized void onSessionSync() {
        final GameSession session = this.getSession();
        for (final LobbyStatusListener statusListener : this.statusListeners) {
            statusListener.onSessionSync(session);
        }
    }

    /**
     * When mapId equals timeLimit, it stores the game type, team size and difficulty. When
     * timeLimit is -1, it clears only gameStatus. In every case the values are also passed on to
     * the lobby status listeners.
     */
    public final synchronized void onRoomUpdate(final GameInfo gameInfoMessage) {
        if (gameInfoMessage.mapId == gameInfoMessage.timeLimit) {
            this.gameStatus = gameInfoMessage.gameType;
            this.gameTypeId = gameInfoMessage.teamSize;
            this.gameSubtypeId = gameInfoMessage.difficulty;
        } else if (gameInfoMessage.timeLimit == -1) {
            this.gameStatus = GameStatus.INVALID;
        }
        for (final LobbyStatusListener statusListener : this.statusListeners) {
            statusListener.onGameInfo(gameInfoMessage.gameType, gameInfoMessage.teamSize, gameInfoMessage.difficulty, gameInfoMessage.mapId, gameInfoMessage.timeLimit);
        }
    }

    /**
     * Applies a player action to the current session.
     */
    public final synchronized void onSessionUpdate(final PlayerInfo playerActionMessage) {
        this.getSession().updatePlayerState(playerActionMessage);
    }

    /**
     * On success, state 4 becomes 6 and state 3 becomes 5. Because the second check sees the
     * already updated state, only one of the two moves can happen. It stores the ping, and a
     * mapHeight other than -1 becomes the session's teamCount and flushes any snapshots parked for
     * it. On failure the status ordinal maps to 0 SUCCESS, 1 GAME_NOT_FOUND, 3 ACCOUNT_IN_USE,
     * with any other value, including 2, giving UNKNOWN_ERROR.
     */
    public final synchronized void onConnectResponse(final ConnectResultExtended connectResponseMessage) {
        if (connectResponseMessage.status == ConnectStatus.SUCCESS) {
            if (this.state == 4) {
                this.setState(6);
            }
            if (this.state == 3) {
                this.setState(5);
            }
            this.score = connectResponseMessage.ping;
            if (connectResponseMessage.mapHeight != -1) {
                final GameSession session = this.getSession();
                int n;
                // teamCount is written while holding session.lock, the same lock applyGameSnapshot
                // holds when it compares versions.
                synchronized (session.lock) {
                    n = (session.teamCount = connectResponseMessage.mapHeight);
                }
                this.flushPendingSnapshots(n);
            }
        } else {
            for (final ErrorListener errorListener : errorListeners) {
                JoinResult joinResult;
                switch (connectResponseMessage.status.ordinal()) {
                    case 0:
                        joinResult = JoinResult.SUCCESS;
                        break;
                    case 1:
                        joinResult = JoinResult.GAME_NOT_FOUND;
                        break;
                    case 3:
                        joinResult = JoinResult.ACCOUNT_IN_USE;
                        break;
                    default:
                        joinResult = JoinResult.UNKNOWN_ERROR;
                        break;
                }
                ((MainActivity) errorListener).showJoinResult(joinResult, connectResponseMessage.mapWidth);
            }
        }
    }

    /**
     * Empties the parked queue. Snapshots whose version equals n are handed back to
     * applyGameSnapshot, and all others are discarded. For example, with versions 2, 3 and 3
     * parked and n 3, the two version-3 snapshots are applied and the version-2 one is lost.
     */
    public final synchronized void flushPendingSnapshots(final int n) {
        for (GameDataPacket gameDataPacket = this.pendingSyncs.poll(); gameDataPacket != null; gameDataPacket = this.pendingSyncs.poll()) {
            if (gameDataPacket.version == n) {
                this.applyGameSnapshot(gameDataPacket);
            }
        }
    }

    /**
     * Always switches to phase 3. On success it builds the new session in phase 3 from the room
     * info. On failure it drops to state 5 only when the request was not made from state 6. Either
     * way every error listener sees the status and the region.
     */
    public final synchronized void onGameStart(final RoomInfo2 connectStatusMessage) {
        this.connectionPhase = 3;
        if (connectStatusMessage.status == JoinResult.SUCCESS) {
            this.startNewSession(connectStatusMessage.map, connectStatusMessage.maxPlayers, connectStatusMessage.mode, connectStatusMessage.ruleSet, connectStatusMessage.roomName, connectStatusMessage.minPlayers, 3, connectStatusMessage.isPrivate, connectStatusMessage.isRanked, connectStatusMessage.allowSpectators, connectStatusMessage.hasPassword, connectStatusMessage.timer);
        } else if (!this.joinPending) {
            this.setState(5);
        }
        for (final ErrorListener errorListener : errorListeners) {
            ((MainActivity) errorListener).showJoinResult(connectStatusMessage.status, connectStatusMessage.region);
        }
    }

    /**
     * Friend chat shares lastSeq with the other chat handlers, so a friend message whose sentAt
     * equals the last chat message's value is dropped.
     */
    public final synchronized void onFriendChatMessage(final AccountInfo chatMessage) {
        if (chatMessage.sentAt == this.lastSeq) {
            return;
        }
        this.lastSeq = chatMessage.sentAt;
        for (final ClanWarListener clanWarListener : this.clanWarListeners) {
            clanWarListener.onFriendChatLine(chatMessage.message, chatMessage.senderId, chatMessage.receiverId);
        }
    }

    /**
     * Treats a message whose sentTime equals session.deadline as a repeat. Otherwise it stores the
     * new deadline, renames every player whose accountId equals a nonnegative channel value, and
     * passes the chat on.
     */
    public final synchronized void onTimerUpdate(final GameChat warMailMessage) {
        final GameSession session = this.getSession();
        if (warMailMessage.sentTime == session.deadline) {
            return;
        }
        session.deadline = warMailMessage.sentTime;
        synchronized (session.lock) {
            for (final Player player : session.cells) {
                // A channel of -1 or below renames no one, even if a player's accountId happens to
                // equal it.
                if (player.accountId == warMailMessage.channel && warMailMessage.channel != -1 && warMailMessage.channel > -1) {
                    player.nameStr = warMailMessage.sender;
                    player.colors = warMailMessage.messageBytes;
                }
            }
        }
        for (final ChatListener batchListener : this.rankingListeners) {
            batchListener.onGameChat(warMailMessage.timestamp, warMailMessage.sender, warMailMessage.messageBytes, warMailMessage.recipient, warMailMessage.channel);
        }
    }
}
