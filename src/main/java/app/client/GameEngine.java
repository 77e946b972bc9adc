/*
 * Builds a whole match world in the constructor, sizing each entity array from the SizeClass and
 * GameMode and drawing positions from a Random seeded by the caller. start2 runs the loop on its
 * own thread. Each tick advances tick and frameId, passes a fixed 1/tickRate seconds to physics,
 * and sleeps off whatever remains of the tick budget. Packets enter outbox through send until stop
 * sets stopping. stop can then drain both queues before interrupting the loop thread and waiting a
 * bounded time for it.
 */
package app.client;

import app.protocol.Endpoint;
import app.protocol.Packet;
import app.protocol.PacketOutput;
import com.google.android.gms.internal.ads.C2_2;
import logging.AppLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import software.torrozo.orborous.application.MainActivity;

/** Fixed-rate game loop shared by client and server games. Each tick runs
 *  updateCells, updateSpecials, updatePhysics and broadcast.
 */
abstract public class GameEngine extends GameSettings implements Runnable {

    /**
     * Field initializers run right after super(), before the constructor body, so the pickup loop
     * below already sees the resolved season.
     */
    public ParticleKind season = currentSeason();
    public float arenaSize;
    public final Player[] cells;
    public final Bubble[] foods;
    public final Sparkle[] pickups;
    public final Constants[] obstacles;
    public final Meteor[] asteroids;
    public final TeamOrb[] bases;
    public final TeamOrb neutralBase;
    public final Flag[] bosses;
    public final DominationPoint[] walls;
    public int playerCount;
    /**
     * Concurrent queues let send run on threads other than the loop; stop(true) empties both.
     */
    public final ConcurrentLinkedQueue outbox;
    public final ConcurrentLinkedQueue inbox;

    public Thread thread;
    public        GameHost host;
           public long tick; //number of ticks so far
           public  byte frameId; //wrapping tick id, skips -1
           public short timeLeft;
           public volatile boolean stopping; //flag to prevent queueing
           public volatile boolean running;
           public volatile boolean stopRequested;
           public volatile boolean paused; //flag to pause the tick loop
    public final int tickRate; //ticks per second

    public final PacketOutput output;
    public final int baseCount;
    public final int flagCount;
    public final int dominationPointCount;
    public final int obstacleCount;
    public final int blackHoleCount;
    public final int pickupCount;
    public final Random random;
    /**
     * Shared static player, set up once in the static block with id -1 at 300,300.
     */
    public static final Player TEMPLATE = new Player();
    public static final Faction DEFAULT_FACTION = Faction.ORBOROUS;
    public static final Integer[] NEGATIVE_IDS; //Bot IDs
    public static final String[] NAMES;
    public static final HashSet NAME_SET;

    static {
        TEMPLATE.reset(new Endpoint(), -1, -1, 300.0F, 300.0F, GameMode.FFA, Visibility.PUBLIC, 0, 0);

        //Bot IDs
        NEGATIVE_IDS = new Integer[50];
        // ids count down from -1, so NEGATIVE_IDS ends up holding -1 through -50 in order.
        int id = -1;
        int index = 0;
        int botNumber = 1;

        String names[] = {"Vector", "Matrix", "Cathode", "Silicon", "Divisor", "Tensor", "Enigma", "Function", "Xan", "Nebula",
        "Andromeda", "Aquarius", "Ara", "Zeta", "Tau", "Cephus", "Canis", "Corona", "Coma", "Gamma", "Crater",
        "Milky Way", "Pulsar", "Quasar"};

        NAMES = new String[50];
        // Equals the 24 entries in names, so indices 0 to 23 reuse those and 24 to 49 take C2_2.h
        // results with botNumber running 1 to 26.
        int namedCount = 24;
        while(index < NEGATIVE_IDS.length) {
            NEGATIVE_IDS[index] = id;
            id--;
            if(index < namedCount) NAMES[index] = names[index];
            else {
                NAMES[index] = C2_2.h(botNumber, "Bot ");
                botNumber++;
            }
            index++;
        }

        // Holds all 50 bot names for membership checks.
        NAME_SET = new HashSet();
        String[] allNames = NAMES;
        int nameCount = NAMES.length;
        for(index = 0; index < nameCount; ++index) {
            String name = allNames[index];
            NAME_SET.add(name);
        }
    }

    public GameEngine(final GameHost host, final int tickRate, final GameMode mode, final int capacity,
          final Visibility privacy, final SizeClass size, long seed, final String title, final short startMass,
          final int pickupTier, final int minPlayers, final int teamCount, final short timeLimitSecs, final Color2 ruleSet) {

        super(capacity, teamCount, minPlayers, size, mode, privacy, title, timeLimitSecs, ruleSet);

        this.random = new Random(seed);
        this.output = new PacketOutput();

        // SMALL is about half the area of NORMAL (424.2 squared is about 179,900 against 360,000),
        // and TINY is a quarter of it.
        switch(size) {
            case TINY:
                this.arenaSize = 300.0f;
                break;
            case SMALL:
                this.arenaSize = 424.2f;
                break;
            case NORMAL:
                this.arenaSize = 600.0f;
                break;
            case LARGE:
                this.arenaSize = 720.0f;
                break;
            default:
                this.arenaSize = 600.0f;
                break;
        }

        // capacity was already clamped by GameSettings to cellCapacity, so this array never
        // exceeds 50 slots.
        this.cells = new Player[this.capacity];

        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i] = new Player();
            int[] colors = new int[2];
            Player.generateColors(this.random, colors);
            // Every slot starts at the arena centre, for example 300,300 on NORMAL, with an
            // index-based id and two generated colours.
            this.cells[i].reset(new Endpoint(), -1, i, this.arenaSize / 2, this.arenaSize / 2, mode, privacy, colors[0], colors[1]);
        }

        // The food pool is a fixed 512 regardless of map size.
        this.foods = new Bubble[512];
        for (int i = 0; i < this.foods.length; i++) {
            this.foods[i] = new Bubble();
            this.foods[i].age = 0.0f;
            this.foods[i].multiplier = 1;
            this.foods[i].reset(i);
        }

        this.pickups = new Sparkle[pickupCapacity(size, pickupTier)];
        for (int i = 0; i < this.pickups.length; i++) {
            this.pickups[i] = new Sparkle();
            // The first coinCount slots get the seasonal kind and the rest get COIN; on NORMAL
            // with 32 pickups, slots 0 to 15 are seasonal and 16 to 31 are COIN.
            this.pickups[i].init(i < coinCount(size) ? season : ParticleKind.COIN, randomPosition(3.5f), randomPosition(3.5f), (byte) i, this.random);
        }

        this.obstacles = new Constants[getObstacleSize(size)];
        for (int i = 0; i < this.obstacles.length; i++) {
            this.obstacles[i] = new Constants();
            this.obstacles[i].place(randomPosition(Constants.OBSTACLE_SIZE), randomPosition(Constants.OBSTACLE_SIZE), Constants.OBSTACLE_SIZE);
            this.obstacles[i].age = 0;
            this.obstacles[i].id = (short) i;
        }

        // Timed and objective modes get one more supermassive black hole per size step than the
        // open modes.
        final int superMassiveCount;
        switch (mode) {
            case FFA:
            case TEAMS:
            case FFA_CLASSIC:
                switch (size) {
                    case TINY:
                        superMassiveCount = 2;
                        break;
                    case SMALL:
                        superMassiveCount = 3;
                        break;
                    case NORMAL:
                        superMassiveCount = 4;
                        break;
                    case LARGE:
                        superMassiveCount = 5;
                        break;
                    default:
                        superMassiveCount = 0;
                        break;
                }
                break;
            case FFA_TIME:
            case TEAMS_TIME:
            case SURVIVAL:
            case CTF:
            case SOCCER:
            case DOMINATION:
                switch (size) {
                    case TINY:
                        superMassiveCount = 3;
                        break;
                    case SMALL:
                        superMassiveCount = 4;
                        break;
                    case NORMAL:
                        superMassiveCount = 5;
                        break;
                    case LARGE:
                        superMassiveCount = 6;
                        break;
                    default:
                        superMassiveCount = 0;
                        break;
                }
                break;
            default:
                superMassiveCount = 0;
                break;
        }

        // 6, 9, 12 or 15 asteroids by size; any size past NORMAL gets 15.
        this.asteroids = new Meteor[size == SizeClass.TINY ? 6 : size == SizeClass.SMALL ? 9 : size == SizeClass.NORMAL ? 12 : 15];
        for (int i = 0; i < this.asteroids.length; i++) {
            this.asteroids[i] = new Meteor();
            // A random heading in radians; the velocity below has magnitude 3.3333333 in that
            // direction.
            float direction = (float) (this.random.nextFloat() * Math.PI * 2);
            BlackHoleType bhType = BlackHoleType.NORMAL;
                    // The first superMassiveCount entries become supermassive; for example, FFA on
                    // NORMAL makes 4 of the 12.
                    if (i < superMassiveCount) bhType = BlackHoleType.SUPERMASSIVE;

            this.asteroids[i].setup(i, randomPosition(10.0f), randomPosition(10.0f),
                    (float) (Math.cos(direction) * 3.3333333f), (float) (Math.sin(direction) * 3.3333333f), bhType, 0.0001f);
        }

        this.baseCount = baseCountFor(mode, size);
        this.bases = new TeamOrb[baseCountFor(mode, size)];
        // The neutral base sits outside the bases array with id -1, and the SOCCER flag uses it.
        this.neutralBase = new TeamOrb(-1, this.arenaSize, mode);
        for (int i = 0; i < this.bases.length; i++) {
            this.bases[i] = new TeamOrb();
        }

        // baseCountFor never returns 1, so any positive count guarantees that bases[1] exists.
        if (this.baseCount > 0) {
            this.bases[0].init(0, this.arenaSize, mode);
            this.bases[1].init(1, this.arenaSize, mode);
        }
        if (this.baseCount > 2) {
            this.bases[2].init(2, this.arenaSize, mode);
        }
        if (this.baseCount > 3) {
            this.bases[3].init(3, this.arenaSize, mode);
        }

        // In CTF this equals baseCount, so each flag below has a matching base.
        this.flagCount = (mode == GameMode.CTF ? baseCountFor(mode, size) : (mode == GameMode.SOCCER ? 1 : 0));
        this.bosses = new Flag[flagCount];

        // DOMINATION gets 2 points on TINY or SMALL, 3 on NORMAL and 4 on LARGE; other modes get
        // none.
        this.dominationPointCount = (mode == GameMode.DOMINATION) ? (size == SizeClass.TINY || size == SizeClass.SMALL ? 2 : (size == SizeClass.NORMAL ? 3 : 4)) : 0;
        this.walls = new DominationPoint[dominationPointCount];

        switch (mode) {
            case CTF: //one per base
                for (int i = 0; i < this.bosses.length; i++) {
                    this.bosses[i] = new Flag(this.bases[i], mode, this.random, this.arenaSize);
                }
                break;
            case SOCCER: //single one on the neutral base
                this.bosses[0] = new Flag(this.neutralBase, mode, this.random, this.arenaSize);
                break;
            case DOMINATION: //dom points
                DominationPoint[] points = this.walls;
                int index = 0;
                while (index < points.length) {
                    DominationPoint point = new DominationPoint(0);
                    point.owner = null;
                    point.progress = 0.0f;
                    point.state = 0;
                    // respawn receives the array while only the earlier points are stored, so
                    // later slots are still null.
                    point.respawn(this.random, this.arenaSize, points);
                    points[index] = point;
                    ++index;
                }
                break;
            default:
                break;
        }

        // These counts repeat the array lengths computed above with the same formulas.
        this.obstacleCount = getObstacleSize(size);
        this.blackHoleCount = size == SizeClass.TINY ? 6 : size == SizeClass.SMALL ? 9 : size == SizeClass.NORMAL ? 12 : 15;
        this.pickupCount = pickupCapacity(size, pickupTier);

        this.playerCount = 0;
        this.outbox = new ConcurrentLinkedQueue<>();
        this.inbox = new ConcurrentLinkedQueue<>();

        this.thread = null;
        this.host = host;

        this.tick = 0;
        this.frameId = -1; //starts at 0
        // timeLeft starts from the startMass argument.
        this.timeLeft = startMass;

        this.stopping = false;

        this.tickRate = tickRate;
        this.running = false;
        this.stopRequested = false;
        this.paused = false;
    }

    /**
     * Once stopping is set, packets are silently dropped.
     */
    public final void send(Packet packet) {
        if (this.stopping) return;
        this.outbox.add(packet);
    }

    /**
     * Sizes that are not above zero, including NaN, are skipped; ties keep the earlier cell, and
     * the result is null when no cell qualifies.
     */
    public static Player findLargestCell(final Player[] cells) {
        Player largest = null;

        for (int i = 0; i < cells.length; i++) {
            if (!(cells[i].getSize() > 0)) continue;

            if (largest == null || cells[i].getSize() > largest.getSize()) largest = cells[i];
        }

        return largest;
    }

    public final float randomPosition(final float size) {
        // Keeps a margin of size+10 from each edge: with arena 600 and size 3.5, results fall in
        // [13.5, 586.5).
        return (this.arenaSize - (size + 10)*2)*this.random.nextFloat()+ (size+10);
    }

    /** @param mode game mode
     * @return default time limit for the supplied GameMode
     */
    public static short defaultTimeLimit(final GameMode mode) {
        switch (mode) {
            case FFA_TIME:
            case TEAMS_TIME:
                return 300;
            case SURVIVAL:
                return 360;
            case SOCCER:
                return 300;
            default:
                return Short.MAX_VALUE;
        }
    }

    public static SizeClass sizeClassOf(GameMode mode) {
        switch (mode) {
            case SURVIVAL:
            case SOCCER:
                return SizeClass.SMALL;
            default:
                return SizeClass.NORMAL;
        }
    }

    /** @param sizeClass the map dimensions
     * @return obstacle count for the map size */
    public static short getObstacleSize(final SizeClass sizeClass) {
               // NORMAL falls through to the default of 384.
               switch (sizeClass) {
                   case TINY:   return 128;
                   case SMALL:  return 256;
                   case LARGE:  return 512;
                   default:     return 384;
               } }

    /** @param size requested map size
     * @return max allowed player count in respect of the map size */
    public static int cellCapacity(final SizeClass size) {
               switch(size) {
                   case TINY:   return 8;
                   case SMALL:  return 16;
                   case NORMAL: return 32;
                   case LARGE:  return 50;
                   // The default is unreachable for the four SizeClass values.
                   default:     return 0;
               } }

    public static ParticleKind currentSeason() {
               try {
                   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                   format.setTimeZone(TimeZone.getTimeZone("UTC"));

                   Date epoch = format.parse("2015-10-01T00:00:00");
                   Calendar calendarStart = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                   calendarStart.setTime(epoch);

                   Calendar calendarNow = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                   calendarNow.setTime(new Date());

                   // Counts whole months elapsed since a fixed UTC reference month; modulo 12
                   // picks one of twelve seasonal kinds.
                   int diffYear = (calendarNow.get(Calendar.YEAR) - calendarStart.get(Calendar.YEAR));
                   int diffMonth = diffYear * 12 + calendarNow.get(Calendar.MONTH) - calendarStart.get(Calendar.MONTH);

                   return ParticleKind.SEASONAL_KINDS[diffMonth % 12];
               } catch (Exception ex) {
                   // Any exception, including a negative index from a clock set before the
                   // reference month, falls back to BIGDOT.
                   return ParticleKind.BIGDOT;
               }
           }
    public static int coinCount(final SizeClass sizeClass) {
               int coinCount = 0;
               switch (sizeClass) {
                   case TINY:   coinCount = 4; break;
                   case SMALL:  coinCount = 8; break;
                   case NORMAL: coinCount = 16; break;
                   case LARGE:  coinCount = 32; break;
               }

               return coinCount;
           }
    // Tier 0 holds coins only; any other tier adds the same amount again
    public static int pickupCapacity(final SizeClass sizeClass, final int tier) {
        int foodCount = 0;
        switch (androidx.fragment.app.Z_2.f(tier))
        {
            // This branch yields coins only; for example, NORMAL gives 16 here, against 16+16=32
            // in the other branch.
            case 0:   return coinCount(sizeClass);
            default:
                switch(sizeClass) {
                    case TINY  :  foodCount = 4;   break;
                    case SMALL :  foodCount = 8;   break;
                    case NORMAL:  foodCount = 16;  break;
                    case LARGE :  foodCount = 32;  break;
                } break;
        }
        return foodCount + coinCount(sizeClass);
    }

    /**
     * Results are 0, 2, 3 or 4; never 1.
     */
    public static int baseCountFor(final GameMode mode, final SizeClass sizeClass) {
        switch (mode) {
            case TEAMS:
                return (sizeClass == SizeClass.TINY || sizeClass == SizeClass.SMALL ? 2 : 3);
            case TEAMS_TIME:
                return (sizeClass == SizeClass.TINY || sizeClass == SizeClass.SMALL ? 2 : 4);
            case CTF:
                return (sizeClass == SizeClass.TINY || sizeClass == SizeClass.SMALL ? 2 : 4);
            case SOCCER:
                return 2;
            case DOMINATION:
                if (sizeClass != SizeClass.SMALL && sizeClass != SizeClass.TINY) {
                    return (sizeClass == SizeClass.NORMAL ? 3 : 4);
                }
                return 2;
            default:
                return 0;
        }
    }

    /** Start the client / server update loop */
    public final synchronized void start2() {
        // Synchronized with stop, so the two cannot interleave.
        if (this.running) return;
        this.stopRequested = false;

        // Threads are named SG for GameRoom instances and CG otherwise, matching the prefix in the
        // overrun log.
        this.thread = new Thread(this, this instanceof GameRoom ? "SG" : "CG");
        this.thread.start();
        this.running = true;
        // Clearing stopping lets send queue packets again after an earlier stop.
        this.stopping = false;
    }

    public synchronized boolean stop(boolean reset) {
        // Set before draining so that send stops adding to the queues being emptied.
        this.stopping = true;

        if (reset) {
            while (this.outbox.poll() != null) {//drain the queue
            }
            while (this.inbox.poll() != null) {//drain the queue
            }
        }

        // Queues may still be drained even when no loop is running.
        if (!this.running) return false;

        this.stopRequested = true;
        this.thread.interrupt();
        try {
            // Waits ten ticks; for example, a tickRate of 4 gives 2500 ms. tickRate must be
            // non-zero here.
            int requestedTimeout = 10000/this.tickRate;//10 ticks tolerance
            this.thread.join(requestedTimeout);
        }
        catch (InterruptedException ex) { AppLogger.log(Level.SEVERE, ex.getMessage(), ex); return false; }
        // Returns true even if join timed out with the thread still alive.
        return true;
    }

    @Override
    public final void run() {
        try {
            // Thread.interrupted clears the flag, so an interrupt that lands outside sleep still
            // ends the loop on the next check.
            while (!this.stopRequested && !Thread.interrupted()) {
                try {
                    if (!this.paused) {
                        long nanoTimeStart = System.nanoTime();
                        // The step is fixed rather than measured, so physics advances the same
                        // amount even on slow ticks.
                        float deltaTime = 1.0f /this.tickRate; // 0.25 (if tick rate 4)
                        ++this.tick;
                        this.frameId++;
                        // byte overflow goes 127 to -128 and on up; -1 is skipped, so after -2
                        // comes 0.
                        if (this.frameId == -1) this.frameId++;

                        this.updateCells();

                        this.updateSpecials();

                        this.updatePhysics(deltaTime);

                        this.broadcast();

                        // The remaining budget in ms: at tickRate 4 with 40 ms of work,
                        // (250,000,000 - 40,000,000)/1,000,000 = 210.
                        long sleepTime = (long) ((deltaTime * 1000000000 - (System.nanoTime() - nanoTimeStart)) / 1000000);

                        if (sleepTime > 0) Thread.sleep(sleepTime);
                        else {
                            // A budget of zero or less skips the sleep and logs the overrun in ms.
                            AppLogger.log(Level.SEVERE, String.format("%s frame blown: %d", this instanceof GameRoom ? "SG" : "CG", -sleepTime));
                        }
                        continue;
                    }

                    // A paused loop polls every 10 ms without advancing tick or frameId.
                    Thread.sleep(10); //paused: idle until resumed

                } catch (final InterruptedException ie) {
                    // The interrupt sent by stop usually arrives here during sleep.
                    break;
                }
            }
        } catch (final Exception ex) {
            // Any other exception, including an IOException from broadcast, ends the loop for
            // good, and stopping makes send drop packets from then on.
            this.stopping = true;
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);

            ex.printStackTrace(printWriter);

            ((MainActivity) this.host).getClass();

            AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        // Cleared on every exit path that the catches cover, so start2 can launch a new thread
        // afterwards.
        this.running = false;
    }

    public abstract void updateCells();

    public abstract void updateSpecials();

    public abstract void broadcast() throws IOException;

    /**
     * Receives the fixed 1/tickRate step computed in run.
     */
    public abstract void updatePhysics(float seconds);
}
