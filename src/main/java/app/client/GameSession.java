/*
 * Mirrors a game run by a server on the client, turning received datagrams into local state and
 * sending a periodic control packet back. updateSpecials drains the inbox and decodes every
 * datagram into the outbox first, then dispatches each decoded packet to the join, player-info,
 * round-info, state-update or disconnect handler. It then sends a control packet once at least 92
 * ms have passed since the last one. applyStateUpdate runs showEvent for each event first, for
 * sound, overlay and activity side effects, and then applyEvent under the lock for state changes,
 * before copying the packet's pools into the arrays. updatePhysics advances fades, timers and
 * interpolation every frame, and it holds the same lock as the handlers, so a frame never sees a
 * half-applied packet.
 */
package app.client;

import app.net.event.AchievementEvent;
import app.net.event.ArenaRankEvent;
import app.net.event.BhExplosionEvent;
import app.net.event.BlobLostEvent;
import app.net.event.DqCompletedEvent;
import app.net.event.DqProgressEvent;
import app.net.event.DqSetEvent;
import app.net.event.EjectEvent;
import app.net.event.EventType;
import app.net.event.GameEvent;
import app.net.event.LevelUpEvent;
import app.net.event.MiscEvent;
import app.net.event.PlayerDeathEvent;
import app.net.event.XpGainedEvent;
import app.net.event.XpSetEvent;
import app.protocol.Datagram;
import app.protocol.Disconnect;
import app.protocol.Endpoint;
import app.protocol.GameUpdatePacket;
import app.protocol.JoinResponsePacket;
import app.protocol.JoinResult;
import app.protocol.MatchSettings;
import app.protocol.Packet;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;
import app.protocol.PacketType;
import app.protocol.PlayerInfo;
import app.ui2.ActionTask;
import app.ui2.FrameTickTask;
import app.ui2.UiUpdateRunnable;

import com.google.android.gms.internal.ads.C2_2;

import dispatch.DispatchRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import logging.AppLogger;

import overlay.EventOverlay;
import overlay.OverlayEvent;
import overlay.OverlayQueue;

import ads.IntPair;

import software.torrozo.orborous.application.MainActivity;

import util.ByteArrayUtils;
import progress.XpMath;

/**
 * The engine's broadcast and cell-update hooks are overridden as no-ops, so cell and player state
 * here changes only through received packets and updatePhysics.
 */
public final class GameSession extends GameEngine
{
    /**
     * Shared by every session: createdCount goes up once per constructor call and updateCount once
     * per updatePhysics call.
     */
    public static final AtomicInteger createdCount = new AtomicInteger(0);
    public static final AtomicInteger updateCount = new AtomicInteger(0);

    /**
     * Sent as the last byte of each control packet; it changes only when every slot's ackSequence
     * equals the latest packet's seqB.
     */
    public byte lastSeq;

    /**
     * Guards cells, localPlayer and the countdown fields; updatePhysics, the packet handlers,
     * resetLocalPlayer and getLocalPlayer all synchronize on it.
     */
    public final Object lock = new Object();

    public long deadline = Long.MAX_VALUE;

    /**
     * Refreshed at the start of every frame from localPlayer.isVisible().
     */
    public boolean ballVisible;

    public long lastSyncTime;
    public long experience = 0L;
    public int level = 0;
    public long nextLevelTime = 0L;
    public int rank = 0;
    public long rankTime = 0L;
    /**
     * While false, XpGainedEvent amounts are ignored; it becomes true once a total is known,
     * either from an XpSetEvent with totalXp >= 0 or from our own join response with timestamp2 >=
     * 0.
     */
    public boolean xpKnown = false;

    /**
     * Five entries copied from MatchSettings codes and values on each round-info packet; they
     * start at -1, and playerIds[0] becomes leaderId.
     */
    public final int[] playerIds = new int[5];
    public final int[] playerScores = new int[5];
    /**
     * A placeholder with slot -1 until the join response for this connection replaces it with the
     * Player object held in cells.
     */
    public Player localPlayer = new Player();
    /**
     * Set while the local player is alive and on join; cleared when the countdown has reached 0 in
     * a running round, or on resetLocalPlayer.
     */
    public boolean waiting;
    /**
     * -1 means idle, a value above 0 counts down in seconds, and 0 means finished; updatePhysics
     * and applyStateUpdate start it at 1.
     */
    public float countdown;
    /**
     * Set when a state update finds the local player dead with a nonzero cell count; it gates the
     * FrameTickTask posted at the 1/3 mark.
     */
    public boolean readyToStart;
    public int leaderId;

    /**
     * -1 follows the local player, -2 follows findLargestCell and 0..capacity-1 follows that
     * slot. Any other value falls back to the local player.
     */
    public volatile int focusIndex;
    /**
     * Time of the last control packet that carried the force bit; unforced packets leave it
     * unchanged.
     */
    public long lastSendTime;

    /**
     * Current daily quest, replaced by DQ set and completed events; an unknown id falls back to
     * DEFAULT.
     */
    public DailyQuestType gameMode = DailyQuestType.DEFAULT;
    /**
     * Quest progress value: set from DqProgressEvent, from the local score during a CLASSIC quest,
     * from the team score during TEAM_PLAY, and zeroed in the end phase.
     */
    public int targetScore = 0;
    public boolean showTimer;
    public boolean paused2;
    public boolean teamsLocked;
    public boolean finishing;
    public boolean sorted;
    public int sequenceNo = 0;

    public final PacketChannel connection;
    /**
     * seqA of the last applied state update; -1 means none has arrived yet.
     */
    public byte lastStateId;
    /**
     * Set on our own join response; if we are still waiting more than 1000 ms later with the local
     * player dead, updatePhysics starts the countdown.
     */
    public long lastTickTime;
    public short lastStatus;
    /**
     * Consumed by getAndSet in the next control packet, so each request sets bit 2 of the flags
     * exactly once.
     */
    public final AtomicBoolean resendFlag;
    /**
     * Post-incremented per control packet; as a byte it wraps from 127 to -128.
     */
    public byte packetCounter;
    /**
     * Read once per control packet and sent as bit 1 of the flags.
     */
    public volatile boolean dirty;
    /**
     * Accumulates the xp of every XpGainedEvent that arrives while xpKnown is true.
     */
    public final AtomicInteger scoreDelta;

    /**
     * Sets up the engine with fixed values and parks every pooled object off-screen until packets
     * place it.
     */
    public GameSession(GameHost host, PacketChannel connection, GameMode type, int speedIndex, Visibility look, SizeClass meteorStart, String name, int bountyIndex, int clone)
    {
        super(host, 60, type, speedIndex, look, meteorStart, 0L, name, (short) 32767, clone, 0, bountyIndex, (short) 32767, Color2.EASY);

        dirty = false;
        // The placeholder has slot -1, so showEvent and applyRoundInfo never match it against a
        // real slot.
        this.localPlayer.reset(new Endpoint(), -1, -1, 0.0F, 0.0F, GameMode.FFA, Visibility.PUBLIC, 0, 0);
        this.waiting = false;
        this.countdown = -1.0F;
        this.readyToStart = false;
        this.leaderId = -1;
        this.focusIndex = -1;
        this.lastSendTime = 0L;
        this.xpKnown = false;
        gameMode = DailyQuestType.DEFAULT;
        targetScore = 0;
        showTimer = true;
        paused2 = false;
        teamsLocked = false;
        finishing = false;
        sorted = false;
        sequenceNo = 0;
        // -1 is never treated as a duplicate, so the first state update is always applied.
        lastStateId = -1;

        this.connection = connection;
        this.lastSyncTime = 0L;
        this.lastTickTime = 0L;
        // Short.MAX_VALUE is outside -5..-1, so nothing is cleared until a real timeLeft has been
        // seen.
        lastStatus = (short) 0x7FFF;

        ballVisible = false;
        packetCounter = 0;
        resendFlag = new AtomicBoolean(false);
        dirty = false;
        scoreDelta = new AtomicInteger(0);

        int i;
        // Obstacles start at (-1, -1) with age 0 and an id equal to their index, which update
        // packets use to address them.
        for(i = 0; i < this.obstacles.length; i++)
        {
            Constants blob = this.obstacles[i];
            blob.place(-1.0F, -1.0F, Constants.OBSTACLE_SIZE);
            blob.age = 0.0F;
            blob.id = (short) i;
        }
        // Asteroids start at (-720, -720) with zero radius and the NORMAL type.
        for(i = 0; i < this.asteroids.length; i++)
            this.asteroids[i].setup(i, -720.0F, -720.0F, 0.0F, 0.0F, BlackHoleType.NORMAL, 10.0F);
        for(i = 0; i < this.playerIds.length; i++)
            this.playerIds[i] = -1;

        // The first coinCount(meteorStart) pickups become BIGDOT and the rest COIN; with a count
        // of 3, indices 0 to 2 are BIGDOT.
        for(i = 0; i < this.pickups.length; i++)
            this.pickups[i].init(i < coinCount(meteorStart) ? ParticleKind.BIGDOT : ParticleKind.COIN, -1.0F, -1.0F, (byte) i, this.random);
        createdCount.incrementAndGet();
    }

    @Override
    public final void broadcast()
    {
    }

    @Override
    public final void updateCells()
    {
    }

    /**
     * Works in two passes: every datagram in the inbox is decoded before any packet is handled,
     * then the outbox is drained in arrival order.
     */
    @Override
    public final void updateSpecials()
    {
        Object message = null;

        while((message = inbox.poll()) != null)
        {
            Datagram p = (Datagram) message;

            try
            {
                // The packet type comes from the datagram's offset used as an index into
                // PacketType.VALUES; an out-of-range offset throws and is logged below.
                Packet decoded = Packet.create(PacketType.VALUES[p.offset]);

                // A packet whose read fails is dropped without logging.
                if(!decoded.read(p))
                    continue;

                outbox.add(decoded);
            }
            catch(Exception ex)
            {
                AppLogger.log(Level.SEVERE, "CG: Exception parsing wrapper " + p.offset);
            }
        }

        // A handler failure is logged with the packet type, and the loop goes on to the next
        // packet.
        while((message = outbox.poll()) != null)
        {
            Packet packet = (Packet) message;

            try
            {
                // Dispatched by packet type ordinal
                switch(packet.type.ordinal())
                {
                    // Only the first capacity slots are searched, and the first account match
                    // wins; its size goes to 0 and its accountId to -1, so a repeated disconnect
                    // finds nothing.
                    case 7:
                        Disconnect disconnect = (Disconnect) packet;
                        synchronized(this.lock)
                        {
                            Player p1 = null;

                            for(int i = 0; i < capacity; i++)
                            {
                                Player q = this.cells[i];
                                if(q.accountId == disconnect.timestamp)
                                {
                                    p1 = q;
                                    break;
                                }
                            }

                            if(p1 != null)
                            {
                                p1.setSize(0.0F);
                                p1.accountId = -1;
                            }
                        }
                        break;

                    case 11:
                        applyJoinResponse((JoinResponsePacket) packet);
                        break;

                    case 15:
                        updatePlayerState((PlayerInfo) packet);
                        break;

                    case 20:
                        applyRoundInfo((MatchSettings) packet);
                        break;

                    case 22:
                        applyStateUpdate((GameUpdatePacket) packet);
                        break;

                    default:
                        AppLogger.log(Level.SEVERE, "CG: Uhandled message " + packet.type);
                        break;
                }
            }
            catch(Exception ex)
            {
                AppLogger.log(Level.SEVERE, "Failed to handle message " + packet.type, ex);
            }
        }

        // Periodic control packet to the server
        long now = System.currentTimeMillis();
        // Throttles control packets to at least 92 ms apart; if this runs every 16 ms, a packet
        // goes out on every sixth call, 96 ms after the last.
        if(now - lastSyncTime >= 92L)
        {
            boolean force = resendFlag.getAndSet(false);
            PacketChannel conn = connection;
            PacketOutput pool = output;
            int clientId = conn.getCount();
            // The local player's target angle is written as a 16-bit value scaled over a full turn
            // of 2π.
            float selfRadius = localPlayer.targetAngle;
            byte counter = packetCounter++;
            boolean dirtyFlag = dirty;
            byte seq = lastSeq;
            Object data = null;

            try
            {
                // Layout: a CONTROL header with the connection count, the scaled angle, then the
                // counter, flag and lastSeq bytes.
                Packet.writeHeaderWithInt(pool, PacketType.CONTROL, clientId);
                pool.writeScaled16(selfRadius, (float) (Math.PI * 2.0));
                // Bit 0 carries dirty and bit 1 the consumed resend request; with both set the
                // byte is 3.
                byte flagBits = 0;
                if(dirtyFlag)
                    flagBits = (byte) (flagBits | 1);
                if(force)
                    flagBits = (byte) (flagBits | 2);
                pool.writeByte(counter);
                pool.writeByte(flagBits);
                pool.writeByte(seq);
                data = pool.buffer.toByteArray();
            }
            catch(Exception ex)
            {
                C2_2.p("Exception occurred writing data. ", ex.toString(), Level.SEVERE, ex);
            }
            conn.write((byte[]) data);

            // lastSendTime records only forced sends, while lastSyncTime drives the throttle for
            // every send.
            if(force)
                this.lastSendTime = now;
            this.lastSyncTime = now;
        }
    }

    /**
     * Advances per-frame animation by dt seconds; every step runs under the lock.
     */
    @Override
    public final void updatePhysics(float dt)
    {
        synchronized(this.lock)
        {
            long wall = System.currentTimeMillis();
            updateCount.incrementAndGet();

            ballVisible = localPlayer.isVisible();

            for(int i = 0; i < blackHoleCount; i++)
            {
                Meteor meteor = asteroids[i];
                // Spin grows by 1/300 per frame, whatever dt is.
                meteor.spinRate += 0.0033333334F;
                meteor.update();

                // spinTarget is reset to 0.6 or 1.2 s by each update that moves the meteor; if
                // none arrives in time, its previous position snaps to the current one so it stops
                // gliding.
                if((meteor.spinTarget -= dt) < 0.0F)
                {
                    meteor.spinTarget = 0.0F;
                    meteor.prevX = meteor.x;
                    meteor.prevY = meteor.y;
                }
            }

            for(int i = 0; i < this.obstacleCount; i++)
            {
                Constants blob = this.obstacles[i];

                // Age ramps from 0 up to a cap of 0.6 s; a state update that moves an obstacle
                // resets it to 0, restarting the ramp.
                if(blob.age < 0.6F)
                {
                    blob.age += dt;
                    if(blob.age > 0.6F)
                        blob.age = 0.6F;
                }
            }

            for(int i = 0; i < this.pickupCount; i++)
            {
                Sparkle particle = this.pickups[i];

                if(particle.timer < 0.6F)
                {
                    particle.timer += dt;
                    if(particle.timer > 0.6F)
                        particle.timer = 0.6F;
                }
            }

            for(int i = 0; i < this.flagCount; i++)
                this.bosses[i].step();

            for(int i = 0; i < this.dominationPointCount; i++)
            {
                DominationPoint cp = this.walls[i];
                // Example: radius 65 in an arena of size 600 gives (65 - 15) / (600 / 12) × 10 =
                // 10; any result below 1 is raised to 1.
                cp.sizeLevel = (int) ((cp.radius - 15.0F) / (this.arenaSize * 0.083333336F) * 10.0F);
                if(cp.sizeLevel < 1)
                    cp.sizeLevel = 1;
                cp.prevX = cp.x;
                cp.prevY = cp.y;
            }

            for(int i = 0; i < this.baseCount; i++)
            {
                TeamOrb base = this.bases[i];
                base.prevX = base.x;
                base.prevY = base.y;
            }

            // Stage-1 bubbles are frozen; they enter that stage on a negative-infinity growth
            // value or in the -5..-1 end phase.
            for(int i = 0; i < this.foods.length; i++)
            {
                Bubble bubble = this.foods[i];
                if(bubble.stage != 1)
                    bubble.step();
            }

            for(int i = 0; i < this.capacity; i++)
            {
                Player player = this.cells[i];
                // Round score is updated for every slot, even empty ones, before dead players are
                // skipped.
                player.updateRoundScore(this.mode, this.visibility, false);

                if(player.getSize() == 0.0F)
                    continue;

                if(this.timeLeft > 0)
                {
                    // lastStatus holds the previous frame's timeLeft. When a round restarts from
                    // the -5..-1 end phase, each live player's cell list is cleared once.
                    short status = lastStatus;
                    if(status >= -5 && status < 0)
                        player.cellList.clear();
                }

                // snap is set when bit 0 of a player's flags turns on; for that one frame each
                // cell's previous position jumps to the current one instead of stepping.
                if(player.snap)
                {
                    player.snap = false;

                    Iterator<Cell> it = player.cellList.iterator();
                    while(it.hasNext())
                    {
                        Cell blob = (Cell) it.next();
                        blob.prevX = blob.x;
                        blob.prevY = blob.y;
                    }
                }
                else
                {
                    Iterator<Cell> it = player.cellList.iterator();
                    while(it.hasNext())
                        ((Cell) it.next()).step();
                }

                // The player's position follows the previous position of its first cell; with no
                // cells it keeps the last value.
                CircleObject firstCell = player.getFirstCell();
                if(firstCell != null)
                {
                    player.x = firstCell.prevX;
                    player.y = firstCell.prevY;
                }
            }

            // During a CLASSIC quest in public FFA, quest progress mirrors the local score every
            // frame.
            if(this.gameMode.equals(DailyQuestType.CLASSIC))
                if(this.mode == GameMode.FFA && this.visibility == Visibility.PUBLIC)
                    this.targetScore = this.localPlayer.score;

            // While the local player is dead, spawnTimer, held at 3.5 while alive, counts down to
            // 0 before any countdown logic runs.
            if(this.localPlayer.getSize() == 0.0F)
            {
                if(this.localPlayer.spawnTimer > 0.0F)
                    this.localPlayer.spawnTimer -= dt;

                if(this.localPlayer.spawnTimer <= 0.0F)
                {
                    this.localPlayer.spawnTimer = 0.0F;

                    // Starts the countdown automatically when we have been waiting more than a
                    // second since the join response.
                    if(this.countdown == -1.0F && this.waiting && wall - lastTickTime > 1000L)
                        this.countdown = 1.0F;

                    // A finished countdown clears waiting only while the round is running.
                    if(this.countdown == 0.0F)
                        if(this.timeLeft > 0)
                            this.waiting = false;

                    if(this.countdown > 0.0F)
                    {
                        float previous = this.countdown;
                        this.countdown -= dt;

                        // Fires once, on the frame the countdown crosses 1/3, for example from
                        // 0.34 to 0.32, and only if a state update has set readyToStart.
                        if(previous > (1.0F / 3.0F) && this.countdown <= (1.0F / 3.0F))
                        {
                            MainActivity activity = (MainActivity) this.host;
                            boolean teams = this.teamsLocked;
                            boolean sort = this.sorted;
                            if(this.readyToStart)
                                activity.runOnUiThread(new FrameTickTask(activity, this, teams, sort));
                        }

                        if(this.countdown < 0.0F)
                            this.countdown = 0.0F;
                    }
                }
            }
            else
            {
                // A live local player resets the countdown to idle and restarts the fade from 0.
                this.waiting = true;
                this.countdown = -1.0F;
                this.localPlayer.fade = 0.0F;
            }

            // Fade stays at 0 while spawnTimer is nonzero and not readyToStart; otherwise it rises
            // by dt to at most 1, a one-second fade-in.
            if(this.localPlayer.spawnTimer != 0.0F && !this.readyToStart)
                this.localPlayer.fade = 0.0F;
            else if((this.localPlayer.fade += dt) > 1.0F)
                this.localPlayer.fade = 1.0F;

            // During a running round the local player and the camera target show their latest
            // position, with previous set to current.
            if(this.timeLeft > 0)
            {
                this.localPlayer.prevX = this.localPlayer.x;
                this.localPlayer.prevY = this.localPlayer.y;

                if(this.focusIndex >= 0 && this.focusIndex < this.capacity)
                {
                    Player focused = this.cells[this.focusIndex];
                    focused.prevX = focused.x;
                    focused.prevY = focused.y;
                }
                else if(this.focusIndex == -2)
                {
                    Player largest = (Player) findLargestCell(this.cells);

                    if(largest != null)
                    {
                        largest.prevX = largest.x;
                        largest.prevY = largest.y;
                    }
                }
            }

            // In the -5..-1 end phase the local stats page and quest progress are reset every
            // frame.
            if(this.timeLeft >= -5 && this.timeLeft <= -1)
            {
                this.localPlayer.stats.pageSize = 0;
                this.targetScore = 0;
            }

            // Stored so the next frame can tell that the round restarted from the end phase.
            lastStatus = timeLeft;
        }
    }

    /**
     * Handles the side effects of one event: it chooses a screen spot, posts UI work to the
     * activity, plays a sound and queues an overlay entry. z and originId come from the camera
     * target chosen in applyStateUpdate.
     */
    public final void showEvent(GameEvent ev, float z, int originId)
    {
        if(!ev.isValid(this.capacity))
            return;

        float earnX = 0.0F;
        float earnY = 0.0F;

        // Cases are event type ordinals
        switch(ev.type.ordinal())
        {
            case 1:
            case 2:
            case 9:
            case 10:
            case 15:
            case 18:
            case 19:
                earnX = z;
                earnY = z;
                break;

            case 3:
                // Ordinal 3, handled as a BlobLostEvent, is shown only for the origin slot; other
                // slots' events return before any side effect.
                if(((BlobLostEvent) ev).blobIndex != originId)
                    return;

                earnX = z;
                earnY = z;
                break;

            case 4:
                // The x position comes from the ejecting slot's first cell, or from z when that
                // slot has no cells.
                CircleObject ejectCell = this.cells[((EjectEvent) ev).slot].getFirstCell();
                earnX = ejectCell != null ? ejectCell.prevX : z;
                earnY = z;
                break;

            case 25:
                if(((PlayerDeathEvent) ev).sourceId != originId)
                    return;

                earnX = z;
                earnY = z;
                break;

            // Shown only for an in-range asteroid whose spinTarget is still above 0, that is, one
            // updated within its last 0.6 or 1.2 s window.
            case 26:
                if(((BhExplosionEvent) ev).value < 0)
                    return;

                if(((BhExplosionEvent) ev).value >= this.asteroids.length)
                    return;

                if(this.asteroids[((BhExplosionEvent) ev).value].spinTarget <= 0.0F)
                    return;

                earnX = this.asteroids[((BhExplosionEvent)ev).value].prevX;
                earnY = earnX;
                break;

            default:
                break;
        }

        // A second dispatch on the ordinal: 9 posts the achievement to the UI, and 13 queues the
        // completed quest on the activity and runs its background runner.
        int ordinal = ev.type.ordinal();
        if(ordinal == 9)
        {
            AchievementEvent achievement = (AchievementEvent) ev;
            ArrayList<ItemType> achievements = new ArrayList<ItemType>();
            achievements.add((ItemType) ItemType.TYPES_BY_ID.get(Short.valueOf(achievement.achievementId)));
            MainActivity activity = (MainActivity) this.host;
            activity.runOnUiThread(new ActionTask(activity, achievements, this.mode, 1));
        }
        else if(ordinal == 13)
        {
            DqCompletedEvent event = (DqCompletedEvent) ev;
            DailyQuestType definition = (DailyQuestType) DailyQuestType.BY_ID.get(event.index);
            MainActivity activity = (MainActivity) this.host;
            activity.completedQuests.add(definition);
            activity.runOnUiThread(activity.backgroundTaskRunner);
        }

        // Score and arena size are captured now so the overlay entry keeps the values from when
        // the event arrived.
        float score = this.localPlayer.score;
        float size = this.arenaSize;
        MainActivity activity = (MainActivity) this.host;
        EventType type = ev.type;

        if(type == EventType.XP_SET)
        {
            XpSetEvent xpSet = (XpSetEvent) ev;
            activity.runOnUiThread(new DispatchRunnable(activity, 14, xpSet));
        }
        else if(type == EventType.LEVEL_UP)
        {
            LevelUpEvent levelUp = (LevelUpEvent) ev;
            short newLevel = levelUp.level;
            activity.levelUps.add((int) newLevel);
            activity.runOnUiThread(activity.backgroundTaskRunner);
        }
        else if(type == EventType.ARENA_RANK_ACHIEVED)
        {
            // Only a first-place rank queues an alert.
            if(((ArenaRankEvent) ev).rank == 1)
            {
                IntPair reward = new IntPair(2, activity.unreadCount);
                activity.pendingAlerts.add(reward);
                activity.runOnUiThread(activity.backgroundTaskRunner);
            }
        }
        else if(type == EventType.DQ_SET || type == EventType.DQ_COMPLETED)
        {
            ((listeners.UpdateListener) activity.activeGameSetting).onStateRefresh();
        }
        else if(type == EventType.GAME_OVER && (this.finishing || this.teamsLocked) && !activity.settings.gameOverPromptsDisabled)
        {
            // sorted takes priority (3), then teamsLocked (1), else 2; for example, finishing
            // alone gives prompt 2.
            int prompt = this.sorted ? 3 : (this.teamsLocked ? 1 : 2);
            activity.runOnUiThread(new UiUpdateRunnable(prompt, 2, activity));
        }

        if(activity.settings.soundEnabled && activity.soundPlayer.playbackListener != null)
            activity.soundPlayer.playbackListener.play(ev.type);

        // Overlay entries are queued only in activity mode 11 with effects on, only for event
        // types the overlay has registered, and never after its queue is closed.
        if(activity.gameMode == 11 && activity.settings.specialEffectsEnabled && !activity.overlaySuppressed && !activity.overlayBlocked)
        {
            EventOverlay overlay = activity.eventOverlay;
            if(overlay.eventTypes.containsKey(ev.type))
            {
                OverlayQueue queue = overlay.queue;
                OverlayEvent entry = new OverlayEvent();
                entry.event = ev;
                entry.x = earnX;
                entry.y = earnY;
                entry.score = score;
                entry.arenaSize = size;
                if(!queue.closed)
                    ((ConcurrentLinkedQueue) queue.pending).add(entry);
            }
        }
    }

    /**
     * Applies an event's effect on game state; applyStateUpdate calls it under the lock, after
     * showEvent has already run for the whole batch.
     */
    public final void applyEvent(GameEvent ev)
    {
        if(!ev.isValid(this.capacity))
            return;

        // Cases are event type ordinals
        switch(ev.type.ordinal())
        {
            case 3:
                // A lost blob removes the player's first cell, if there is one.
                Player player = (Player) this.cells[((BlobLostEvent) ev).blobIndex];
                if(player.cellList.size() > 0)
                    player.cellList.remove(0);
                break;

            case 25:
                this.cells[((PlayerDeathEvent) ev).sourceId].removed = true;
                break;

            // Gains before the first absolute total are ignored, so experience is never built on
            // an unknown base.
            case 10:
                if(this.xpKnown)
                {
                    XpGainedEvent gain = (XpGainedEvent) ev;
                    this.scoreDelta.addAndGet(gain.xp);
                    this.experience += gain.xp;
                }
                break;

            case 11:
                XpSetEvent xpSet = (XpSetEvent) ev;
                // A negative total leaves all XP fields unchanged; otherwise it resets the
                // baseline and marks it known.
                if(xpSet.totalXp >= 0L)
                {
                    this.experience = xpSet.totalXp;
                    this.level = xpSet.level;
                    this.nextLevelTime = ByteArrayUtils.decode(xpSet.xpGain);
                    this.rank = xpSet.rank;
                    this.rankTime = ByteArrayUtils.decode(xpSet.bonus);
                    this.xpKnown = true;
                }
                break;

            case 12:
                DqSetEvent set = (DqSetEvent) ev;
                // A new quest resets progress to 0 and shows the timer only if the event enables
                // it.
                this.gameMode = (DailyQuestType) DailyQuestType.BY_ID.get(set.index);
                if(this.gameMode == null)
                    this.gameMode = DailyQuestType.DEFAULT;
                this.showTimer = set.enabled;
                this.targetScore = 0;
                break;

            case 13:
                DqCompletedEvent completed = (DqCompletedEvent) ev;
                this.gameMode = (DailyQuestType) DailyQuestType.BY_ID.get(completed.index);
                if(this.gameMode == null)
                    this.gameMode = DailyQuestType.DEFAULT;
                // On completion, progress jumps to the quest's target and the timer is shown.
                this.targetScore = this.gameMode.target;
                this.showTimer = true;
                break;

            case 14:
                DqProgressEvent progress = (DqProgressEvent) ev;
                this.targetScore = progress.progress;
                break;

            default:
                break;
        }
    }

    /**
     * Copies name, colours, avatars and account id into the slot given by packet.timestamp.
     */
    public final void updatePlayerState(PlayerInfo packet)
    {
        synchronized(this.lock)
        {
            Player player = this.cells[packet.timestamp];

            player.nameStr = packet.name;
            player.colors = packet.colors;
            player.avatarA = packet.team;
            player.avatarB = packet.aliasTeam;
            player.accountId = packet.version;
        }
    }

    /**
     * Applies one server snapshot: duplicate rejection, event side effects, then every object pool
     * under the lock, and finally the lastSeq acknowledgement.
     */
    public final void applyStateUpdate(GameUpdatePacket packet)
    {
        // Only a repeat of the immediately preceding seqA is dropped; a value seen earlier but not
        // last is applied again.
        if(this.lastStateId == packet.seqA && this.lastStateId != -1)
            return;

        this.lastStateId = packet.seqA;

        // The arena size follows each packet's viewHeight and feeds the sizeLevel formula in
        // updatePhysics.
        this.arenaSize = packet.viewHeight;

        // Events are shown before any state in this packet is applied, so showEvent sees
        // pre-update cells and asteroid timers; the lock is held only while the target is chosen.
        if(packet.eCount > 0)
        {
            float sz = 0.0F;
            int sId = -1;

            synchronized(this.lock)
            {
                Player target = null;

                // Same target rule as focusIndex: a valid slot, then the largest cell for -2,
                // otherwise the local player.
                if(this.focusIndex >= 0 && this.focusIndex < this.capacity)
                    target = this.cells[this.focusIndex];
                else if(this.focusIndex == -2)
                    target = (Player) findLargestCell(this.cells);

                if(target == null)
                    target = this.localPlayer;

                sz = target.prevX;
                sId = target.slot;
            }

            for(int i = 0; i < packet.eCount; i++)
                showEvent(packet.events[i], sz, sId);
        }

        synchronized(this.lock)
        {
            Player player;
            TeamOrb base;

            // Event effects land before the pools below, so a removed cell or a reset quest is
            // already in place when positions are copied.
            for(int i = 0; i < packet.eCount; i++)
                applyEvent(packet.events[i]);

            for(int i = 0; i < packet.fsbCount; i++)
            {
                // Out-of-range food ids are skipped without touching any bubble.
                if(packet.fsbIds[i] < 0 || packet.fsbIds[i] >= this.foods.length)
                        continue;

                Bubble bubble = this.foods[packet.fsbIds[i]];
                bubble.ownerSlot = packet.fsbKinds[i];
                bubble.x = packet.fsbX[i];
                bubble.y = packet.fsbY[i];

                if(bubble.ownerSlot >= 0 && bubble.ownerSlot < this.capacity)
                {
                    player = this.cells[bubble.ownerSlot];

                    // In the team modes, an owned bubble takes its team base's colours, or the
                    // player's own colours when the player has no team.
                    if(this.mode == GameMode.TEAMS || this.mode == GameMode.CTF || this.mode == GameMode.TEAMS_TIME || this.mode == GameMode.SOCCER || this.mode == GameMode.DOMINATION)
                    {
                        base = (TeamOrb) player.team;
                        if(base != null)
                        {
                            bubble.colorA = base.fillColor;
                            bubble.colorB = base.strokeColor;
                        }
                        else
                        {
                            bubble.colorA = player.colorA;
                            bubble.colorB = player.colorB;
                        }
                    }
                    else
                    {
                        bubble.colorA = player.colorA;
                        bubble.colorB = player.colorB;
                    }
                }
                else
                {
                    // Bubbles with no valid owner slot get fixed colours.
                    bubble.colorA = -8355712;
                    bubble.colorB = -6250336;
                }

                // A positive growth sets the scale; negative infinity freezes the bubble at stage
                // 1, and any other value, zero included, gives stage 2.
                float growth = packet.fsbSize[i];

                if(growth > 0.0F)
                    bubble.setScale(growth);

                if(growth == Float.NEGATIVE_INFINITY)
                    bubble.stage = 1;
                else
                    bubble.stage = 2;
                // Previous equals current, so these bubbles are not interpolated on the next
                // frame.
                bubble.prevX = bubble.x;
                bubble.prevY = bubble.y;
            }

            for(int i = 0; i < packet.dotCount; i++)
            {
                // Only obstacles below obstacleCount are addressed; age 0 restarts their fade-in.
                if(packet.dotIds[i] >= 0 && packet.dotIds[i] < this.obstacleCount)
                {
                    Constants blob = this.obstacles[packet.dotIds[i]];
                    blob.age = 0.0F;
                    blob.x = packet.dotX[i];
                    blob.y = packet.dotY[i];
                }
            }

            for(int i = 0; i < packet.soCount; i++)
            {
                if(packet.soVariants[i] >= 0 && packet.soVariants[i] < this.pickupCount)
                {
                    Sparkle particle = this.pickups[packet.soVariants[i]];
                    // A kind outside ALL_KINDS falls back to BIGDOT, and init re-creates the
                    // pickup at the new spot.
                    ParticleKind kind = packet.soKinds[i] < 0 || packet.soKinds[i] >= ParticleKind.ALL_KINDS.length ? ParticleKind.BIGDOT : ParticleKind.ALL_KINDS[packet.soKinds[i]];
                    particle.init(kind, packet.soX[i], packet.soY[i], (byte) packet.soVariants[i], this.random);
                }
            }

            for(int i = 0; i < packet.flCount; i++)
            {
                Flag flag;

                // A valid flag type picks the matching flag and base; otherwise flag 0 is used
                // with base 0, or neutralBase when there are no bases, and the entry is skipped
                // when there are no flags.
                if(packet.flType[i] >= 0 && packet.flType[i] < this.bosses.length && packet.flType[i] < this.bases.length)
                {
                    flag = this.bosses[packet.flType[i]];
                    flag.team = this.bases[packet.flType[i]];
                }
                else
                {
                    if(this.bosses.length == 0)
                        continue;
                    flag = this.bosses[0];

                    if(this.baseCount == 0)
                        flag.team = this.neutralBase;
                    else
                        flag.team = this.bases[0];
                }

                flag.atBase = packet.flOn[i];

                flag.x = packet.flRadius[i];
                flag.y = packet.flAngle[i];
                flag.smoothX = C2_2.e(flag.x, flag.prevX, 9.0F, 60.0F);
                flag.smoothY = C2_2.e(flag.y, flag.prevY, 9.0F, 60.0F);
            }

            for(int i = 0; i < packet.cpCount; i++)
            {
                // Control points are matched by list position, not by id; an owner of -1 means
                // neutralBase.
                if(packet.cpTeamKind[i] >= -1 && packet.cpTeamKind[i] < this.bases.length && i < this.walls.length)
                {
                    DominationPoint point = this.walls[i];
                    point.owner = packet.cpTeamKind[i] > -1 ? this.bases[packet.cpTeamKind[i]] : this.neutralBase;
                    point.x = packet.cpX[i];
                    point.y = packet.cpY[i];
                    point.radius = packet.cpRadius[i];
                    point.progress = packet.cpProgress[i];
                }
            }

            for(int i = 0; i < packet.sbCount; i++)
            {
                // Sets the bubble's position and recomputes its motion values from the new and
                // previous positions.
                if(packet.sbIds[i] >= 0 && packet.sbIds[i] < this.foods.length)
                {
                    Bubble bubble = this.foods[packet.sbIds[i]];
                    bubble.x = packet.sbX[i];
                    bubble.y = packet.sbY[i];
                    bubble.accelX = C2_2.e(bubble.x, bubble.prevX, 9.0F, 60.0F);
                    bubble.accelY = C2_2.e(bubble.y, bubble.prevY, 9.0F, 60.0F);
                }
            }

            for(int i = 0; i < packet.bhCount; i++)
            {
                if(packet.bhKind[i] >= 0 && packet.bhKind[i] < this.asteroids.length)
                {
                    Meteor meteor = this.asteroids[packet.bhKind[i]];
                    meteor.type = BlackHoleType.ALL_MODES[packet.bhStatus[i]];

                    meteor.radius = packet.bhRadius[i];
                    meteor.x = packet.bhX[i];
                    meteor.y = packet.bhY[i];

                    // Motion is eased only for a meteor updated within its spinTarget window and
                    // with a radius above 0.0005; otherwise every previous value snaps and the
                    // rates go to 0.
                    if(meteor.spinTarget != 0.0F && !(meteor.radius <= 0.00049999997F))
                    {
                        meteor.dxRate = C2_2.e(meteor.x, meteor.prevX, 9.0F, 60.0F);
                        meteor.dyRate = C2_2.e(meteor.y, meteor.prevY, 9.0F, 60.0F);
                        meteor.scaleRate = C2_2.e(meteor.radius, meteor.rotation, 10.0F, 60.0F);
                    }
                    else
                    {
                        meteor.prevX = meteor.x;
                        meteor.prevY = meteor.y;
                        meteor.rotation = meteor.radius;
                        meteor.dxRate = 0.0F;
                        meteor.dyRate = 0.0F;
                        meteor.scaleRate = 0.0F;
                    }

                    // The window before updatePhysics snaps this meteor is 0.6 s while the local
                    // player is alive and 1.2 s while dead.
                    if(this.localPlayer.getSize() > 0.0F)
                        meteor.spinTarget = 0.6F;
                    else
                        meteor.spinTarget = 1.2F;
                }
            }

            // The local cell count is read before this packet's players are applied, so it
            // reflects the earlier state.
            int maxcells = this.localPlayer.getCellCount(this.tick);
            // Running index into the flat subListFloatsX/Y lists; each player consumes exactly
            // plCellCount entries of it.
            int isplit = 0;

            for(int i = 0; i < packet.plCount; i++)
            {
                if(packet.plGivenIds[i] >= 0 && packet.plGivenIds[i] < this.cells.length)
                {
                    player = this.cells[packet.plGivenIds[i]];

                    // snap is set only when bit 0 of the flags changes from off to on.
                    if((player.flags & 1) == 0 && (packet.plTypes[i] & 1) != 0)
                        player.snap = true;
                    player.flags = packet.plTypes[i];

                    player.state = packet.plSpeed[i];

                    boolean wasdead = player.getSize() == 0.0F;
                    player.setSize(packet.plBaseSize[i]);
                    player.extraSize = packet.plExtraSize[i];

                    ArrayList<Float> xs = new ArrayList<Float>();
                    ArrayList<Float> ys = new ArrayList<Float>();

                    int j = 0;
                    // Points are taken only until the player's ackSequence reaches seqB; for
                    // example, ack 5, seqB 7 and 4 cells take 2 points, stepping ack 5→6→7. An ack
                    // of (byte) 0xFF is never stepped, and a step that lands on it moves on to 0,
                    // so -2 goes to 0.
                    for(; j < packet.plCellCount[i] && player.ackSequence != packet.seqB; j++)
                    {
                        xs.add((Float) packet.subListFloatsX.get(isplit));
                        ys.add((Float) packet.subListFloatsY.get(isplit));
                        isplit++;

                        if(player.ackSequence != (byte) 0xFF && ++player.ackSequence == (byte) 0xFF)
                                player.ackSequence++;
                    }

                    // Skips the entries not read so that the next player starts at its own offset.
                    isplit += packet.plCellCount[i] - j;
                    // Whatever was read, the player is now marked as having seen seqB.
                    player.ackSequence = packet.seqB;
                    // Cells are walked from the tail so that each one copies a position that has
                    // not been overwritten yet. Each cell takes the old position of the cell
                    // xs.size() places before it. The front cells, which have no such cell, take
                    // the new coordinates, last first. Example: with 5 cells and 2 new points,
                    // cells 4, 3 and 2 take the old positions of cells 2, 1 and 0, cell 1 takes
                    // xs[1] and cell 0 takes xs[0]. This runs only in a running round (timeLeft >
                    // 0) or for a player who was dead before this packet.
                    if(player.cellList.size() > 0 && (this.timeLeft > 0 || wasdead))
                    {
                        ListIterator<Cell> itA = player.cellList.listIterator(player.cellList.size());
                        ListIterator<Cell> itB = player.cellList.listIterator(player.cellList.size());

                        for(int k = 0; k < xs.size() && itB.hasPrevious(); k++)
                            itB.previous();

                        int index = xs.size() - 1;

                        while(itA.hasPrevious())
                        {
                            Cell a = (Cell) itA.previous();
                            Cell b = null;

                            if(itB.hasPrevious())
                            {
                                b = (Cell) itB.previous();

                                if(wasdead)
                                {
                                    a.x = (Float) xs.get(index);
                                    a.y = (Float) ys.get(index);
                                }
                                else
                                {
                                    a.x = b.x;
                                    a.y = b.y;
                                }
                            }
                            else
                            {
                                a.x = (Float) xs.get(index);
                                a.y = (Float) ys.get(index);
                                index--;
                            }
                            // Motion values are recomputed for every cell that was shifted or set.
                            a.xAccel = C2_2.e(a.x, a.prevX, 9.0F, 60.0F);
                            a.yAccel = C2_2.e(a.y, a.prevY, 9.0F, 60.0F);
                            a.sizeAccel = C2_2.e(a.radius, a.xVel, 10.0F, 60.0F);

                            // A rate above 14.4 in magnitude on either axis moves the previous
                            // position to the new one, so that cell appears at the new spot
                            // without gliding.
                            if(Math.abs(a.xAccel) > 14.4F || Math.abs(a.yAccel) > 14.4F)
                            {
                                a.prevX = a.x;
                                a.prevY = a.y;
                            }
                        }
                    }
                }
            }

            // A dead local player with a nonzero cell count and an idle countdown starts a
            // one-second countdown and arms readyToStart.
            if(this.localPlayer.getSize() == 0.0F && !(maxcells == 0) && this.countdown == -1.0F)
            {
                this.countdown = 1.0F;
                this.localPlayer.spawnTimer = 0.0F;
                this.readyToStart = true;
            }

            // While alive, spawnTimer is held at 3.5 so the respawn delay starts from full after
            // death.
            if(this.localPlayer.getSize() > 0.0F)
                this.localPlayer.spawnTimer = 3.5F;
        }

        // lastSeq, which goes back to the server in the control packet, advances only when every
        // slot in cells (not just the first capacity) has caught up to this sequence.
        boolean allSeen = true;

        for(int i = 0; i < this.cells.length; i++)
        {
            if(this.cells[i].ackSequence != packet.seqB)
            {
                allSeen = false;
                break;
            }
        }

        if(allSeen)
            this.lastSeq = packet.seqB;
    }

    /**
     * Fills one slot from a successful join; only when the join is for this connection does it
     * also make that slot the local player and reset the respawn state.
     */
    public final void applyJoinResponse(JoinResponsePacket packet)
    {
        synchronized(this.lock)
        {
            // A failed join or an out-of-range slot changes nothing.
            if(packet.result != JoinResult.SUCCESS || packet.slot < 0 || packet.slot >= this.cells.length)
                return;

            Player player = this.cells[packet.slot];

            player.nameStr = packet.playerName;
            player.colors = packet.colors;
            player.clanName = packet.clanName;

            // Avatar ids outside Avatar.ALL fall back to DEFAULT.
            if(packet.teamId >= 0 && packet.teamId < Avatar.ALL.length)
                player.avatarA = Avatar.ALL[packet.teamId];
            else
                player.avatarA = Avatar.DEFAULT;
            if(packet.secondTeam >= 0 && packet.secondTeam < Avatar.ALL.length)
                player.avatarB = Avatar.ALL[packet.secondTeam];
            else
                player.avatarB = Avatar.DEFAULT;

            player.itemA = packet.score;
            player.itemB = packet.xp;

            if(packet.ready)
                player.setSize(0.0F);

            player.accountId = packet.clanId;
            player.session.totalBytes = packet.timestamp2;
            player.xpMultiplier = packet.level;
            player.xpMultiplierExpiry = ByteArrayUtils.decode(packet.wins);
            player.startMassBonus = packet.kills;
            player.startMassBonusExpiry = ByteArrayUtils.decode(packet.deaths);

            // packet.rank indexes the team bases; an index outside baseCount leaves the player
            // with no team.
            if(packet.rank >= 0 && packet.rank < this.baseCount)
                player.team = this.bases[packet.rank];
            else
                player.team = null;

            // A negative xp value leaves the level as (byte) 0xFF instead of computing one.
            if(packet.timestamp2 >= 0L)
                player.level = XpMath.levelForXp(packet.timestamp2);
            else
                player.level = (byte) 0xFF;

            player.setColor(packet.gold);

            // Everything below applies only when packet.timestamp equals the connection's
            // getCapacity value, that is, for our own join.
            if(packet.timestamp != this.connection.getCapacity())
                return;

            // The stats page is reset unless we were already waiting with the default camera and
            // the join is not ready.
            if(packet.ready || !this.waiting || this.focusIndex != -1)
                player.stats.pageSize = 0;

            // Camera, quest progress and countdown go back to their idle values before the local
            // player is replaced.
            this.focusIndex = -1;
            this.targetScore = 0;
            this.readyToStart = false;
            this.countdown = -1.0F;
            this.localPlayer = player;
            this.localPlayer.fade = 0.0F;
            // lastTickTime starts the one-second auto-countdown clock checked in updatePhysics.
            this.lastTickTime = System.currentTimeMillis();
            this.localPlayer.spawnTimer = 3.5F;
            this.waiting = true;

            // A nonnegative xp sets the XP baseline, so later gain events are added to it.
            if(packet.timestamp2 >= 0L)
            {
                this.experience = packet.timestamp2;
                this.level = packet.level;
                this.nextLevelTime = ByteArrayUtils.decode(packet.wins);
                this.rank = packet.kills;
                this.rankTime = ByteArrayUtils.decode(packet.deaths);
                this.xpKnown = true;
            }
        }
    }

    /**
     * Applies team scores, slot presence and teams, and the round clock; timer and game-over
     * events are fired after the lock is released.
     */
    public final void applyRoundInfo(MatchSettings packet)
    {
        short timeLeft = 0;
        short timeLast = 0;
        synchronized(this.lock)
        {
            this.teamCount = packet.score;

            for(int i = 0; i < 5; i++)
            {
                this.playerIds[i] = packet.codes[i];
                this.playerScores[i] = packet.values[i];

                // During a TEAM_PLAY quest in public team mode, progress tracks the score of the
                // local player's team.
                if(this.gameMode.equals(DailyQuestType.TEAM_PLAY) && this.mode == GameMode.TEAMS && this.visibility == Visibility.PUBLIC && this.localPlayer.team != null && this.playerIds[i] == this.localPlayer.team.teamType)
                    this.targetScore = this.playerScores[i];
            }

            // Every slot except the local one is marked unseen, then the listed slots are marked
            // seen again, so players absent from this packet drop out.
            for(int i = 0; i < this.cells.length; i++)
                if(i != this.localPlayer.slot)
                    this.cells[i].seen = false;

            for(int i = 0; i < packet.slotCount; i++)
            {
                if(packet.indexes[i] >= 0 && packet.indexes[i] < this.cells.length)
                {
                    this.cells[packet.indexes[i]].seen = true;
                    this.cells[packet.indexes[i]].level = packet.ids[i];
                    // The team is found by teamType; when no base matches, the slot keeps its
                    // previous team.
                    for(int j = 0; j < this.baseCount; j++)
                        if(this.bases[j].teamType == packet.teams[i])
                        {
                            this.cells[packet.indexes[i]].team = this.bases[j];
                            break;
                        }
                }
            }

            // The previous timeLeft is kept so the events below fire only on a change.
            timeLast = this.timeLeft;
            timeLeft = packet.timeout;
            this.timeLeft = packet.timeout;

            // Entering the -5..-1 end phase freezes all food bubbles at stage 1.
            if(this.timeLeft >= -5 && this.timeLeft <= -1)
                for(int i = 0; i < this.foods.length; i++)
                    this.foods[i].stage = 1;
            this.leaderId = this.playerIds[0];
            // In soccer a clock at -20 or below makes the leader 0, and a clock from -19 to -10
            // makes it 1; for example, -15 gives 1.
            if(this.mode == GameMode.SOCCER)
                if(this.timeLeft <= -20)
                    this.leaderId = 0;
                else if(this.timeLeft <= -10)
                    this.leaderId = 1;
            this.name = packet.label;
            this.paused2 = packet.ranked;
            this.teamsLocked = packet.open;
            this.finishing = packet.locked;
            this.sorted = packet.flagged;
            this.sequenceNo = packet.tag;
        }
        // A timer warning fires at most once per distinct value from 5 down to 1; for example, 3 →
        // 2 fires, and 2 → 2 does not.
        if(timeLeft >= 1 && timeLeft <= 5 && timeLeft != timeLast)
            showEvent(new MiscEvent(EventType.TIMER_WARNING, 1, 11), 0.0F, -1);

        // Game over fires only on the step from a positive clock into -5..0; for example, 1 → 0
        // and 1 → -3 both fire.
        if(timeLeft >= -5 && timeLeft <= 0 && timeLast > 0)
            showEvent(new MiscEvent(EventType.GAME_OVER, 1, 10), 0.0F, -1);
    }

    /**
     * Drops the packets still queued for this session and by it, once it is stopped.
     */
    public final void clear()
    {
        this.inbox.clear();
        this.outbox.clear();
    }

    /**
     * Puts back a placeholder local player and clears waiting; the countdown, camera and XP fields
     * are left as they are.
     */
    public final void resetLocalPlayer()
    {
        synchronized(this.lock)
        {
            this.localPlayer = new Player();
            this.localPlayer.reset(new Endpoint(), -1, -1, 0.0F, 0.0F, GameMode.FFA, Visibility.PUBLIC, 0, 0);
            this.waiting = false;
        }
    }

    /**
     * Reads under the lock so a caller never gets a Player while a join response is in the middle
     * of replacing it.
     */
    public final Player getLocalPlayer()
    {
        synchronized(this.lock)
        {
            return this.localPlayer;
        }
    }
}
