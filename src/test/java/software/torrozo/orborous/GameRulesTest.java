/*
 * Builds a GameRoom directly on a real activity and drives it with step(), moving bodies by hand
 * so each rule can be checked on its own. Players enter through join(), which sends the same
 * connect, account and join packets a client does, while bots come from the room's constructor.
 * The tests cover round ends and rewards per mode, eating, shooting and boosting, black holes, and
 * bot count and behaviour. They read session.totalBytes as XP and session.compressedCount as
 * rounds won, and use clearFood or move black holes away to keep stray bodies out of the
 * collisions under test.
 */
package software.torrozo.orborous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ads.GameConnection;
import analytics.EventRecord;
import app.client.Avatar;
import app.client.BlackHoleType;
import app.client.Bubble;
import app.client.CacheStats;
import app.client.Cell;
import app.client.Color2;
import app.client.Constants;
import app.client.DominationPoint;
import app.client.Flag;
import app.client.GameMode;
import app.client.GameRoom;
import app.client.Meteor;
import app.client.Player;
import app.client.Projectile;
import app.client.SizeClass;
import app.client.Sparkle;
import app.net.event.BlobLostEvent;
import app.net.event.EjectEvent;
import app.protocol.ConnectRequest;
import app.protocol.Disconnect;
import app.protocol.JoinRequestPacket;
import app.protocol.PacketType;
import app.protocol.PlayerAccountUpdate;
import app.protocol.PlayerRotation;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import software.torrozo.orborous.application.MainActivity;

/** The local game host's rules, stepped tick by tick the way its loop runs them. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * A fresh activity per test, passed to every room as its host.
     */
    MainActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    GameRoom room(GameMode mode, int bots, Color2 difficulty) {
        // Apart from mode, bot count and difficulty, every room uses the same fixed arguments, so
        // results can be compared across tests.
        return new GameRoom(host, new GameConnection(new AtomicInteger(1)), 0, "Test", mode, bots, 1L, difficulty, 8,
                SizeClass.SMALL, (short) 60);
    }

    static void step(GameRoom room, int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            room.tick++;
            // frameId skips -1: when the increment lands on it, a second increment moves it to 0.
            if (++room.frameId == -1) room.frameId++;
            // Each tick runs cells, specials, physics with a 0.1 time step, then broadcast, in
            // that order.
            room.updateCells();
            room.updateSpecials();
            room.updatePhysics(0.1F);
            room.broadcast();
        }
    }

    // A signed-in player joins and spawns through the packets its client sends.
    static Player join(GameRoom room, int id) throws Exception {
        // The same id serves as session id, player id and the timestamp on the packets that
        // follow; the bot test later reuses timestamp 1 the same way to make player 1 leave.
        ConnectRequest connect = new ConnectRequest();
        connect.data = new EventRecord();
        connect.data.endpoint.sessionId = connect.data.endpoint.playerId = id;
        connect.data.endpoint.version = 69;
        connect.data.avatarA = connect.data.avatarB = Avatar.DEFAULT;
        connect.data.name = "Tester" + id;
        connect.data.colors = new byte[0];
        room.send(connect);
        PlayerAccountUpdate account = new PlayerAccountUpdate();
        account.timestamp = id;
        account.hasStats = true;
        account.stats = new CacheStats();
        account.stats.dirty = true;
        room.send(account);
        JoinRequestPacket spawn = new JoinRequestPacket(PacketType.JOIN_REQUEST);
        spawn.timestamp = id;
        spawn.name = connect.data.name;
        spawn.colors = new byte[0];
        spawn.primaryTeam = spawn.secondaryTeam = Avatar.DEFAULT;
        room.send(spawn);
        // One step lets the room handle the queued packets, after which the player must be alive
        // with a dirty session.
        step(room, 1);
        Player player = room.findPlayerById(id);
        assertTrue(player.alive && player.session.dirty);
        return player;
    }

    static void moveTo(Player player, float x, float y) {
        // Every cell and the player's own position are set, so code reading either sees the same
        // place.
        for (Cell cell : player.cellList) {
            cell.x = x;
            cell.y = y;
        }
        player.x = x;
        player.y = y;
    }

    // Moves every dot and pickup to a far corner, out of the way of the test's bodies.
    static void clearFood(GameRoom room) {
        // Every dot and pickup is stacked at one corner, 15 units in from the arena size.
        for (Constants dot : room.obstacles) dot.x = dot.y = room.arenaSize - 15;
        for (Sparkle pickup : room.pickups) pickup.x = pickup.y = room.arenaSize - 15;
    }

    static void stepUntil(GameRoom room, int timeLeft) throws Exception {
        // Capped at 2000 steps, so a value that is never reached fails the assertion instead of
        // looping forever.
        for (int i = 0; i < 2000 && room.timeLeft != timeLeft; i++) step(room, 1);
        assertEquals(timeLeft, room.timeLeft);
    }

    /**
     * Covers a timed FFA round, an early SURVIVAL end, and three modes without a clock.
     */
    @Test
    public void clockModesRewardTheTopScorerAndStartANewRound() throws Exception {
        GameRoom room = room(GameMode.FFA_TIME, 0, Color2.MEDIUM);
        Player winner = join(room, 1);
        Player other = join(room, 2);
        moveTo(winner, 40, 100);
        moveTo(other, 40, 300);
        winner.setSize(200);
        room.roundStartTick = room.tick - 3000; // a 300-unit round
        // With one unit left, the next step ends the round.
        room.timeLeft = 1;
        long xp = 0, otherXp = 0;
        // Balances are recorded before each step, so after the loop the difference is what the
        // final step paid.
        while (room.timeLeft != 0) {
            xp = winner.session.totalBytes;
            otherXp = other.session.totalBytes;
            step(room, 1);
        }
        // Only the bigger player's win count rises.
        assertEquals(1, winner.session.compressedCount);
        // 4000 XP for 300 units in FFA_TIME, times 2 of 25 players (and any achievement it earns).
        assertTrue(winner.session.totalBytes - xp >= 320);
        assertEquals(0, other.session.compressedCount);
        assertEquals(otherXp, other.session.totalBytes);
        // At -5 a new round starts: full clock, everyone respawned small.
        stepUntil(room, 60);
        // After the restart both players are alive again and below size 20, though the winner had
        // been 200.
        assertTrue(winner.alive && other.alive && winner.getSize() < 20);

        // SURVIVAL ends early once a single player of several is left.
        room = room(GameMode.SURVIVAL, 0, Color2.MEDIUM);
        Player survivor = join(room, 1);
        Player loser = join(room, 2);
        moveTo(survivor, 40, 100);
        survivor.setSize(50);
        // Marking the loser as removed and updating entities kills him, leaving one player, so the
        // next step ends the round.
        loser.removed = true;
        room.updateEntities(0.1F);
        step(room, 1);
        assertEquals(0, room.timeLeft);
        assertFalse(loser.alive);
        assertEquals(1, survivor.session.compressedCount);

        // FFA, TEAMS and FFA_CLASSIC have no clock; TEAMS scores are the members' sizes summed;
        // FFA_CLASSIC allows no items.
        for (GameMode mode : new GameMode[] {GameMode.FFA, GameMode.TEAMS, GameMode.FFA_CLASSIC}) {
            room = room(mode, 0, Color2.MEDIUM);
            Player a = join(room, 1);
            Player b = join(room, 2);
            // The request for item 5 is granted in every mode here except FFA_CLASSIC.
            a.requestedItemA = 5;
            room.updatePlayerItems(a);
            assertEquals(mode == GameMode.FFA_CLASSIC ? 0 : 5, a.itemA);
            step(room, 30);
            // After 30 ticks the clock still reads 32767, so it does not run in these modes.
            assertEquals(32767, room.timeLeft);
            if (mode == GameMode.TEAMS) {
                assertTrue(a.team != b.team);
                // Each team has one member, so the team score equals that member's score.
                assertEquals(a.score, a.team.score);
            }
        }
    }

    /**
     * In each team mode player 2 lands on team bases[1]; his team is then made to win by the
     * mode's own rule, and the round is run down to 0.
     */
    @Test
    public void teamModesRewardTheWinningTeam() throws Exception {
        for (GameMode mode : new GameMode[] {GameMode.TEAMS_TIME, GameMode.CTF, GameMode.SOCCER, GameMode.DOMINATION}) {
            GameRoom room = room(mode, 0, Color2.MEDIUM);
            Player loser = join(room, 1);
            Player winner = join(room, 2);
            assertEquals(room.bases[1], winner.team);
            moveTo(loser, 40, 100);
            moveTo(winner, 40, 300);
            switch (mode) {
                case TEAMS_TIME:
                    winner.setSize(300);
                    room.timeLeft = 1;
                    break;
                case CTF: {
                    // Team 1's third capture: team 0's flag brought into team 1's corner.
                    room.bases[1].score = 2;
                    Flag flag = room.bosses[0];
                    flag.x = room.bases[1].x;
                    flag.y = room.bases[1].y;
                    // Cleared so that the flag counts as away from its base.
                    flag.atBase = false;
                    break;
                }
                case SOCCER: {
                    // The ball through the left goal mouth scores for team 1 and parks the clock.
                    Flag ball = room.bosses[0];
                    // x = 1 at mid-height with a leftward velocity puts the ball through the left
                    // goal on the next step.
                    ball.x = 1;
                    ball.y = room.arenaSize / 2;
                    ball.velX = -50;
                    step(room, 1);
                    assertEquals(1, room.bases[1].score);
                    // -10 is where the clock parks after a goal; stepping on until 59 shows that
                    // the ball has returned to its base.
                    assertEquals(-10, room.timeLeft);
                    stepUntil(room, 59);
                    assertTrue(room.bosses[0].atBase);
                    // One unit is then left so that the round can end.
                    room.timeLeft = 1;
                    break;
                }
                default: {
                    // Standing alone on a point for 16 time units scores its points; 100 wins.
                    DominationPoint point = room.walls[0];
                    moveTo(winner, point.x, point.y);
                    // Sixteen collision passes with a time step of 1.0 give the 16 units alone on
                    // the point.
                    for (int i = 0; i < 16; i++) room.handleCollisions(1.0F);
                    assertEquals(point.points, room.bases[1].score);
                    // Setting the score to 100 directly makes team 1 reach the winning total.
                    room.bases[1].score = 100;
                    break;
                }
            }
            // Running down to 0 ends the round; the mode name labels any failing assertion.
            stepUntil(room, 0);
            assertEquals(mode.toString(), 1, winner.session.compressedCount);
            assertEquals(mode.toString(), 0, loser.session.compressedCount);
        }
    }

    /**
     * Food is tested in this order: a dot, then a pickup and a blob together, then the prey
     * itself, then bots by difficulty.
     */
    @Test
    public void eatingGrowsTheEater() throws Exception {
        GameRoom room = room(GameMode.FFA, 0, Color2.MEDIUM);
        Player player = join(room, 1);
        Player prey = join(room, 2);
        player.setSize(100);
        prey.setSize(20);
        moveTo(player, 100, 100);
        moveTo(prey, 300, 300);
        Cell head = player.getFirstCell();
        // Clearing the food makes sure only the bodies placed at the head collide.
        clearFood(room);

        // A dot gives 1 mass and 5 XP; a pickup 3 mass; a blob its own mass.
        Constants dot = room.obstacles[0];
        dot.x = head.x;
        dot.y = head.y;
        room.handleCollisions(0.1F);
        assertEquals(101, player.getSize(), 0.01);
        assertEquals(5, player.session.totalBytes);
        // session.reads is 1 after the single dot.
        assertEquals(1, player.session.reads);
        Sparkle pickup = room.pickups[0];
        pickup.x = head.x;
        pickup.y = head.y;
        Bubble blob = room.foods[0];
        blob.stage = 2;
        blob.age = 1;
        // A stage-2 blob with scale 7 is edible; eaten together with the pickup it gives 101 + 3 +
        // 7 = 111.
        blob.setScale(7);
        blob.x = head.x;
        blob.y = head.y;
        room.handleCollisions(0.1F);
        assertEquals(111, player.getSize(), 0.01);
        // An eaten blob drops to stage 1.
        assertEquals(1, blob.stage);
        assertEquals(1, player.specialEventCount); // the tick's EAT_SERVER_BLOB event
        // The entity update moves the eaten dot away from the head.
        room.updateEntities(0.1F);
        assertTrue(dot.x != head.x || dot.y != head.y);

        // Head to head, the larger eats the smaller, whose mass is dropped as blobs.
        prey.getFirstCell().x = head.x;
        // The prey's head is put on the player's head, size 100 against 20.
        prey.getFirstCell().y = head.y;
        room.handleCollisions(0.1F);
        // The collision pass marks the prey, and the entity update removes it and drops its blobs.
        room.updateEntities(0.1F);
        assertTrue(player.alive);
        assertFalse(prey.alive);
        int blobs = 0;
        // Counts the blobs in stage 2, the ones lying in the arena.
        for (Bubble b : room.foods) if (b.stage == 2) blobs++;
        assertTrue("dropped blobs: " + blobs, blobs > 1);

        // Bots gain by difficulty: 1 per dot on EASY, 3 on HARD.
        for (Color2 difficulty : new Color2[] {Color2.EASY, Color2.HARD}) {
            // One bot per room: its first dot is moved onto its head and the gain is compared, 1
            // on EASY and 3 on HARD.
            room = room(GameMode.FFA, 1, difficulty);
            Projectile bot = room.bots[0];
            clearFood(room);
            float before = bot.getSize();
            room.obstacles[0].x = bot.getFirstCell().x;
            room.obstacles[0].y = bot.getFirstCell().y;
            room.handleCollisions(0.1F);
            assertEquals(difficulty == Color2.EASY ? 1 : 3, bot.getSize() - before, 0.01);
        }
    }

    @Test
    public void ejectAndBoostCostMassAndLeaveBlobs() throws Exception {
        GameRoom room = room(GameMode.FFA, 0, Color2.MEDIUM);
        Player player = join(room, 1);
        player.setSize(100);
        moveTo(player, 200, 200);
        PlayerRotation shot = new PlayerRotation(PacketType.CONTROL);
        shot.timestamp = 1;
        // red works as the input's sequence number: a packet that reuses one already seen is
        // ignored, so each new action below uses a new value.
        shot.red = 5;
        shot.green = 2; // shoot
        room.onPlayerInput(shot);
        // The cost is (mass per cell)^0.75; the blob carries half of it and flies at 150.
        float cost = 100 - player.getSize();
        // With 100 mass, (100/18)^0.75 is about 3.62, so the blob should hold about 1.81.
        assertEquals(Math.pow(100.0 / 18, 0.75), cost, 0.01);
        Bubble blob = null;
        for (Bubble b : room.foods) if (b.stage == 2) blob = b;
        assertEquals(cost / 2, blob.size, 0.01);
        // The blob's speed is measured relative to the player and must be within 0.5 of 150.
        assertEquals(150, Math.hypot(blob.velX - player.velX, blob.velY - player.velY), 0.5);
        assertTrue(player.events.get(0) instanceof EjectEvent);
        // A repeated sequence is ignored.
        room.onPlayerInput(shot);
        assertEquals(100 - cost, player.getSize(), 0.01);

        // Boosting is faster and every fifth tick costs 40% of a cell's mass, half left as a blob.
        player.setSize(100);
        PlayerRotation boost = new PlayerRotation(PacketType.CONTROL);
        boost.timestamp = 1;
        boost.red = 6;
        boost.green = 1;
        // A new sequence number 6 with green 1 starts boosting.
        room.onPlayerInput(boost);
        Cell head = player.getFirstCell();
        float x = head.x, y = head.y;
        room.updateCellMovement(0.1F);
        // The first move pays 100/18 × 0.4, about 2.22, leaving about 97.78.
        assertEquals(100 - 100F / 18 * 0.4F, player.getSize(), 0.01);
        // Speed 24 times the 1.8 boost times the 0.1 step gives 4.32 units.
        assertEquals(24 * 1.8 * 0.1, Math.hypot(player.getFirstCell().x - x, player.getFirstCell().y - y), 0.01);
        room.updateCellMovement(0.1F);
        // The second move is not a fifth tick, so the size stays the same.
        assertEquals(100 - 100F / 18 * 0.4F, player.getSize(), 0.01);

        // No shot below size 10.
        player.setSize(9);
        shot.red = 7;
        // Sequence number 7 is new, so only the size rule can stop this shot.
        room.onPlayerInput(shot);
        assertEquals(9, player.getSize(), 0.01);
    }

    @Test
    public void blackHolesSwallowFeedAndExplode() throws Exception {
        GameRoom room = room(GameMode.FFA, 0, Color2.MEDIUM);
        Player player = join(room, 1);
        player.setSize(100);
        // The cell count splits the player's mass in the checks below.
        int cells = player.getCellCount(-1L);
        Meteor normal = null, supermassive = null;
        // Any hole that is not NORMAL is taken as the supermassive one; if there are several, the
        // last one seen is kept.
        for (Meteor hole : room.asteroids) {
            if (hole.type == BlackHoleType.NORMAL) normal = hole;
            else supermassive = hole;
        }
        // A normal hole swallows the head cell and takes its mass.
        normal.radius = 11;
        // The hole's mass is recorded so that the check below can see it gain exactly the lost
        // cell's share.
        float mass = normal.mass;
        moveTo(player, normal.x, normal.y);
        room.updateCellMovement(0.1F);
        assertTrue(player.events.get(0) instanceof BlobLostEvent);
        // The player loses one cell's share, 100 divided by the cell count.
        assertEquals(100 - 100F / cells, player.getSize(), 0.01);
        assertEquals(mass + 100F / cells, normal.mass, 0.01);

        // A supermassive one is eaten whole for 25 and comes back elsewhere.
        float size = player.getSize();
        supermassive.radius = 11;
        moveTo(player, supermassive.x, supermassive.y);
        room.updateCellMovement(0.1F);
        // The player gains 25 on top of the size left after the first hole.
        assertEquals(size + 25, player.getSize(), 0.01);
        room.updateEntities(0.1F);
        // A radius below 1 shows the hole was reset before it comes back.
        assertTrue(supermassive.radius < 1);

        // Fed past 100 mass, a hole explodes into ten blobs and respawns.
        moveTo(player, 30, 30);
        // The player has been moved away; mass 150 is past the 100 limit, so the next step
        // explodes the hole.
        normal.mass = 150;
        normal.radius = 20;
        step(room, 1);
        int blobs = 0;
        for (Bubble b : room.foods) if (b.stage == 2) blobs++;
        // Exactly ten stage-2 blobs are in the arena afterwards.
        assertEquals(10, blobs);
        assertTrue(normal.radius < 1);
    }

    @Test
    public void botsFillThePlayerCountAndBehaveByDifficulty() throws Exception {
        GameRoom room = room(GameMode.FFA, 4, Color2.MEDIUM);
        // A room built with 4 bots counts all of them as players.
        assertEquals(4, room.playerCount);
        assertEquals(4, room.botCount);
        // A joining player takes a bot's place; a leaving one is replaced by a bot.
        join(room, 1);
        // The joining player keeps the total at 4 by taking one bot's place.
        assertEquals(4, room.playerCount);
        assertEquals(3, room.botCount);
        Disconnect leave = new Disconnect();
        // Timestamp 1 is the id player 1 joined with, so this packet makes him leave.
        leave.timestamp = 1;
        room.send(leave);
        step(room, 1);
        assertEquals(4, room.botCount);
        // Bots move and respawn when killed.
        Projectile bot = room.bots[0];
        float x = bot.getFirstCell().x;
        // Five steps are enough for the bot's head to have moved.
        step(room, 5);
        assertTrue(x != bot.getFirstCell().x);
        bot.removed = true;
        room.updateEntities(0.1F);
        // A removed bot is alive again right after the entity update.
        assertTrue(bot.alive);

        // SURVIVAL does not refill.
        room = room(GameMode.SURVIVAL, 2, Color2.MEDIUM);
        join(room, 1);
        room.send(leave);
        step(room, 1);
        // The count ends at 1 because the leaving player is not replaced.
        assertEquals(1, room.playerCount);

        // EASY bots move at 0.9 of the speed and HARD ones at 1.1; HARD ones hunt smaller players.
        for (Color2 difficulty : new Color2[] {Color2.EASY, Color2.HARD}) {
            room = room(GameMode.FFA, 1, difficulty);
            bot = room.bots[0];
            Cell head = bot.getFirstCell();
            float hx = head.x, hy = head.y;
            room.updateCellMovement(0.1F);
            // One 0.1 step at base speed 24 covers 2.16 units on EASY and 2.64 on HARD.
            assertEquals(24 * (difficulty == Color2.EASY ? 0.9 : 1.1) * 0.1,
                    Math.hypot(bot.getFirstCell().x - hx, bot.getFirstCell().y - hy), 0.01);
        }
        room = room(GameMode.FFA, 2, Color2.HARD);
        Player prey = join(room, 1);
        bot = room.bots[0];
        // bots[0] must be active before its aim is checked.
        assertTrue(bot.active);
        // Black holes are moved to the corner so they do not interfere with the bot or the prey.
        for (Meteor hole : room.asteroids) hole.x = hole.y = room.arenaSize - 15;
        bot.setSize(200);
        moveTo(bot, 200, 200);
        // The prey sits 25 units straight along +y from the bot, which is the direction of angle
        // π/2.
        moveTo(prey, 200, 225);
        prey.angle = (float) (Math.PI / 2);
        room.updatePhysics(0.1F);
        // A HARD bot of size 200 aims at the smaller prey, so its target angle must be within 0.1
        // of π/2.
        assertEquals(Math.PI / 2, bot.targetAngle, 0.1);
    }
}
