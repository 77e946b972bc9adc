/*
 * Runs one game room on top of GameEngine, keeping player slots, bots, food blobs, dots, pickups,
 * flags, domination points and black holes in the arrays it inherits. updateSpecials parses queued
 * datagrams into packets and sends each to an on* handler, which joins, spawns, steers, renames or
 * removes players. updatePhysics moves the round timer and bot AI, then calls bounceObjects,
 * updateCellMovement, handleCollisions and updateEntities. broadcast then builds a per-viewer
 * update and a top-scores packet. The per-tick counters that updateCells clears are filled by the
 * physics step and read by broadcast. Packets are built in the shared output writer, and sendToAll
 * goes to the endpoints in clients.
 */
package app.client;

import ai.BotTarget;
import analytics.EventRecord;
import app.net.event.AchievementEvent;
import app.net.event.BhExplosionEvent;
import app.net.event.BlobLostEvent;
import app.net.event.DqCompletedEvent;
import app.net.event.DqProgressEvent;
import app.net.event.DqSetEvent;
import app.net.event.EatSpecialObjectsEvent;
import app.net.event.EjectEvent;
import app.net.event.LevelUpEvent;
import app.net.event.MiscEvent;
import app.net.event.PlayerDeathEvent;
import app.net.event.XpGainedEvent;
import app.net.event.XpSetEvent;
import app.protocol.ConnectAck2;
import app.protocol.ConnectRequest;
import app.protocol.PacketOutput;
import app.protocol.Datagram;
import app.protocol.Disconnect;
import app.protocol.Endpoint;
import app.protocol.GameChat;
import app.protocol.GameDataPacket;
import app.protocol.GameUpdatePacket;
import app.protocol.JoinRequestPacket;
import app.protocol.JoinResponsePacket;
import app.protocol.JoinResult;
import app.protocol.KeepAlivePacket;
import app.protocol.Packet;
import app.protocol.PacketBroadcaster;
import app.protocol.PacketType;
import app.protocol.PlayerAccountUpdate;
import app.protocol.PlayerInfo;
import app.protocol.PlayerRotation;
import app.protocol.SessionPacket;
import app.protocol.SpectateChange;
import app.ui2.ActionTask;
import app.ui2.TaskRunnable;
import com.google.android.gms.internal.ads.C2_2;
import logging.AppLogger;
import app.math.FastMath;
import ads.GameConnection;
import progress.XpMath;
import text.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.logging.Level;

import software.torrozo.orborous.application.MainActivity;

public final class GameRoom extends GameEngine {

	/**
	 * Reused encoder; broadcast calls encodeGroups on it once for each player and each spectator.
	 */
	public final GameUpdatePacket gameUpdate = new GameUpdatePacket();
	/**
	 * Reused header for world snapshots; sendWorldState zeroes its section counters at the start
	 * of every call.
	 */
	public final GameDataPacket worldData = new GameDataPacket();
	/**
	 * Starts at Long.MIN_VALUE and is post-incremented for each chat message and update notice, so
	 * ids sent from this room keep rising.
	 */
	public long lastChatId = Long.MIN_VALUE;
	public final PacketBroadcaster network;
	public final boolean isPrivate;
	/**
	 * Shallow copy of the slot array as the super constructor left it; removePlayer puts a leaving
	 * bot's original slot object back from here.
	 */
	public final Player[] initialPlayers;
	/**
	 * Pool of bot objects, one per minPlayers slot; fillWithBots takes the first inactive one.
	 */
	public final Projectile[] bots;
	/**
	 * Endpoints that receive sendToAll traffic: added in onJoinRequest, removed in onDisconnect,
	 * cleared in stop.
	 */
	public final HashSet clients;
	/**
	 * Keyed by Integer session id, which is why onDisconnect removes with Integer.valueOf of the
	 * packet's timestamp.
	 */
	public final HashMap spectators;
	/**
	 * Dots moved in updateEntities this tick; broadcast sends them to every viewer, then clears
	 * the list.
	 */
	public final ArrayList respawnedDots;
	public final ArrayList respawnedPickups;
	/**
	 * Set to 1 in the constructor; when it is 1, colours, avatars and items are taken as requested
	 * and no unlock check applies.
	 */
	public final int localMode;
	/**
	 * Tick remainder modulo 10 at which CTF, SOCCER and DOMINATION decrement timeLeft; goals and
	 * captures reset it so the countdown restarts in step with the event.
	 */
	public long timerPhase;
	public long currentTime;
	public int botCount;
	/**
	 * timeLeft as it was when the tick began; updatePhysics and broadcast compare against it to
	 * detect a change of timeLeft.
	 */
	public short lastTimeLeft;
	/**
	 * Round length in whole timer units is (tick - roundStartTick) / 10, because a timer unit is
	 * ten ticks.
	 */
	public long roundStartTick;
	/**
	 * timeLeft from before a soccer goal; it is restored when the post-goal countdown reaches -13
	 * or -23.
	 */
	public short savedTimeLeft;
	/**
	 * Round-robin cursor used by nextEjectBlob over the foods pool.
	 */
	public int nextBlobIndex;
	/**
	 * Ten buckets indexed by tick % 10; each holds the number of dots respawned on that tick, so
	 * together they cover the last ten ticks.
	 */
	public final int[] dotRespawns;
	public final int[] pickupRespawns;
	public final int[] blackHoleRespawns;

	/**
	 * Creates the room, builds a named bot per pool slot, and ends with resetGame, which spawns
	 * players and fills bots. That call must come last because it needs the collections
	 * initialised above.
	 */
	public GameRoom(GameHost host, PacketBroadcaster connection, int gameNumber, String name, GameMode mode,
			int capacity, long seed, Color2 difficulty, int maxLevel, SizeClass sizeClass, short timeLimitSec) {
		super(host, 10, mode, maxLevel, Visibility.PUBLIC, sizeClass, seed, name, roundLengthFor(mode, timeLimitSec), 1,
				capacity, gameNumber, timeLimitSec, difficulty);
		this.network = connection;
		this.isPrivate = false;
		this.initialPlayers = Arrays.copyOf(cells, cells.length);
		// fillWithBots never adds bots beyond minPlayers total players, so minPlayers pool entries
		// are enough.
		this.bots = new Projectile[minPlayers];

		for (int slot = 0; slot < bots.length; ++slot) {
			Projectile bot = new Projectile();
			bot.turnDirection = 1;
			bot.ejectCooldown = 0;
			bot.aiCooldown = 0;
			bots[slot] = bot;
			int[] colors = new int[2];
			Player.generateColors(random, colors);
			// Bot i always gets NEGATIVE_IDS[i] and NAMES[i], so pool position fixes a bot's id
			// and name; fillWithBots reuses the same pairing.
			bots[slot].setup(GameEngine.NEGATIVE_IDS[slot], slot, difficulty, mode, Visibility.PUBLIC, colors[0],
					colors[1], GameEngine.NAMES[slot]);
		}

		clients = new HashSet<>();
		spectators = new HashMap<>();
		respawnedDots = new ArrayList<>();
		respawnedPickups = new ArrayList<>();
		localMode = 1;
		timerPhase = 0L;
		currentTime = 0L;
		botCount = 0;
		lastTimeLeft = 0;
		roundStartTick = 0L;
		savedTimeLeft = 0;
		nextBlobIndex = 0;
		dotRespawns = new int[10];
		pickupRespawns = new int[10];
		blackHoleRespawns = new int[10];
		// Respawn domination points and black holes (black-hole mass 10) but keep the timer
		// already set by the super constructor.
		resetGame(true, false, 10.0F);
	}

	/**
	 * Picks the round length by mode ordinal. Ordinals 0, 2, 4, 7 and 8 get 32767, the value the
	 * timer code treats as never counting down. Ordinals 1, 3, 5 and 6 clamp the request to
	 * 60..1800, e.g. 30 becomes 60, 3600 becomes 1800 and 300 stays. Any other ordinal uses the
	 * engine default, so reordering GameMode changes which branch a mode takes.
	 */
	private static short roundLengthFor(GameMode mode, short timeLimitSec) {
		switch (mode.ordinal()) {
		case 0:
		case 2:
		case 4:
		case 7:
		case 8:
			return 32767;
		case 1:
		case 3:
		case 5:
		case 6:
			return timeLimitSec < 60 ? (short) 60 : timeLimitSec > 1800 ? (short) 1800 : timeLimitSec;
		default:
			return GameEngine.defaultTimeLimit(mode);
		}
	}

	/**
	 * Picks where a bot should head to push the flag toward (destX, destY). The third argument of
	 * the returned SteerTarget is read later as its eject flag and the fourth as its boost flag.
	 */
	public static SteerTarget steerBot(Projectile bot, Flag flag, float destX, float destY) {
		Cell head = bot.getFirstCell();
		// overlapDepth below zero means not yet computed; it is filled lazily from distanceSq and
		// reused.
		if (head.overlapDepth < 0.0F) {
			head.overlapDepth = (float) FastMath.sqrt(head.distanceSq);
		}

		// Free space between the bot and flag circles; zero or less means they touch.
		float gap = head.overlapDepth - bot.radius - flag.radius;
		float botFlagAngle = (float) Math.atan2(flag.y - bot.y, flag.x - bot.x);
		float dx = destX - flag.x;
		float dy = destY - flag.y;
		float flagDestAngle = (float) Math.atan2(dy, dx);
		// Compares the bot-to-flag direction with the flag-to-destination direction, wrapped into
		// [-π, π]. For example 3.0 and -3.0 give -6.0, which becomes 0.283, a small difference.
		float diff = flagDestAngle - botFlagAngle;
		if (diff < -3.141592653589793) {
			diff = (float) (diff + 6.283185307179586);
		} else if (diff > 3.141592653589793) {
			diff = (float) (diff - 6.283185307179586);
		}

		float absDiff = Math.abs(diff);
		// Already touching: aim straight at the flag centre and eject to push it.
		if (gap <= 0.0F) {
			return new SteerTarget(flag.x, flag.y, true, false);
		}
		// Within π/6 the bot is lined up behind the flag. It aims at the destination and ejects
		// once the gap is at most 9.549296. Otherwise it closes in on the flag. In both cases it
		// boosts only when the flag is within 30 units of the destination (squared distance under
		// 900).
		if (absDiff < 0.5235987755982988) {
			boolean close = dy * dy + dx * dx < 900.0F;
			if (gap <= 9.549296F) {
				return new SteerTarget(destX, destY, true, close);
			}
			return new SteerTarget(flag.x, flag.y, false, close);
		}
		// get behind the flag, on the side away from the destination
		double behind = (float) (flagDestAngle + 3.141592653589793);
		return new SteerTarget((float) (Math.cos(behind) * 30.225351F + flag.x),
				(float) (Math.sin(behind) * 30.225351F + flag.y), false, false);
	}

	/**
	 * Returns the active, alive players of a team in slot order; a null team yields an empty list,
	 * so callers can pass an ownerless team safely.
	 */
	public final ArrayList getTeamPlayers(TeamOrb team) {
		ArrayList teamPlayers = new ArrayList<>(5);
		if (team == null) {
			return teamPlayers;
		}
		for (int slot = 0; slot < capacity; ++slot) {
			Player player = cells[slot];
			if (player.active && player.alive && player.team == team) {
				teamPlayers.add(player);
			}
		}
		return teamPlayers;
	}

	/**
	 * Ends a player's life: it drops mass, reports and resets the session stats, and clears the
	 * player's size, score and black-hole references. It does nothing for a player who is already
	 * dead, so repeated calls (spawnPlayer, removePlayer, onDisconnect) are harmless.
	 */
	public final void killPlayer(Player player, boolean dropMass, boolean announce) {
		if (!player.alive) {
			return;
		}
		if (dropMass) {
			int step;
			// Finds the smallest step of 2 or more that leaves at most 128 dropped cells. With 300
			// cells, 300/2 = 150 is too many and 300/3 = 100 fits, so every third cell drops.
			for (step = 2; player.cellList.size() / step > 128; ++step) {
			}
			Iterator iterator = player.cellList.iterator();
			int index = 0;
			int dropped = 0;
			while (iterator.hasNext()) {
				Cell cell = (Cell) iterator.next();
				if (index % step == 0) {
					// Each dropped blob gets between 2/3 and 1 times the per-cell share of
					// baseSize.
					float cellMass = player.baseSize / player.getCellCount(tick);
					ejectMass(cell, player, (random.nextFloat() * 1.0F / 3.0F + 0.6666667F) * cellMass);
					++dropped;
				}
				// The loop stops once more than 512 blobs have been dropped.
				if (dropped > 512) {
					break;
				}
				++index;
			}
		}

		// The death time is recorded both on the player and as the stats end time, the latter only
		// for accounts whose session is dirty.
		long now = player.lastStatsTime = currentTime;
		if (announce) {
			player.events.add(new PlayerDeathEvent(player.slot));
		}
		if (player.session.dirty) {
			player.stats.endTime = now;
		}
		// Bots are the Projectile instances; achievements and stat reinitialisation are skipped
		// for them.
		boolean isBot = player instanceof Projectile;
		if (!isBot) {
			player.checkAchievements(mode, visibility, currentTime);
		}

		// Session xp is capped at 2,000,000 before the stats leave the room, and the cap is logged
		// with the account id.
		long xp = player.stats.size;
		if (xp > 2000000L) {
			AppLogger.log(Level.WARNING, "Capped " + player.accountId + "'s xp to 2M from " + xp);
			player.stats.size = 2000000L;
		}

		// Sends the stats snapshot. Without a MainActivity host it goes over the room network;
		// with one, it goes through its bluetoothServer when that exists. The UI thread also gets
		// the snapshot whenever the host is a MainActivity.
		MainActivity activity = host instanceof MainActivity ? (MainActivity) host : null;
		// The snapshot is taken before stats.initialize further down, so the reported numbers are
		// those of the life that just ended.
		CacheEntry snapshot = new CacheEntry(player.stats);
		int sessionId = player.endpoint.sessionId;
		if (activity == null || activity.bluetoothServer != null) {
			CacheEntry copy = new CacheEntry(snapshot);
			PacketOutput writer = new PacketOutput();
			byte[] bytes = null;
			try {
				Packet.writeHeader(writer, PacketType.PLAYER_SESSION_STATS_UPDATE_INTERNAL);
				copy.write(writer);
				bytes = writer.buffer.toByteArray();
			} catch (Exception e) {
				C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
			}
			if (activity == null) network.sendTo(bytes, player.endpoint); else activity.bluetoothServer.sendTo(bytes, player.endpoint);
		}
		if (activity != null) activity.runOnUiThread(new TaskRunnable(activity, sessionId, snapshot, 3));

		if (!isBot) {
			player.stats.initialize(player.accountId, mode, visibility, player.nameStr, player.colors);
		}
		player.setSize(0.0F);
		// Black holes remember the last feeder and hitter by session id; 0 clears the link so a
		// dead player gets no later credit.
		for (int i = 0; i < blackHoleCount; ++i) {
			Meteor blackHole = asteroids[i];
			int id = player.endpoint.sessionId;
			if (blackHole.lastFeederId == id) {
				blackHole.lastFeederId = 0;
			}
			if (blackHole.lastHitterId == id) {
				blackHole.lastHitterId = 0;
			}
		}
		player.score = 0;
		player.spectateSlot = -1;
		// alive is cleared last, after everything that might still read it.
		player.alive = false;
	}

	/**
	 * Stores a player's appearance request, at most once per 20 ticks. The avatar, item and colour
	 * fields only take effect when updatePlayerAvatars, updatePlayerColors and updatePlayerItems
	 * run later (spawn, account change). The name is applied at once through setPlayerName.
	 */
	public final void onPlayerUpdate(PlayerInfo incoming) {
		Player player = findPlayerById(incoming.timestamp);
		if (player == null) {
			return;
		}
		long now = tick;
		if (now - player.lastInfoTick < 20L) {
			return;
		}
		player.lastInfoTick = now;
		setPlayerName(player, incoming.name, incoming.colors);
		player.requestedAvatarA = incoming.team;
		player.requestedAvatarB = incoming.aliasTeam;
		player.requestedItemA = incoming.score;
		player.requestedItemB = incoming.rank;
		player.requestedColors = incoming.colors;
	}

	/**
	 * Seats a connecting client in the first free slot, tells existing clients about the newcomer,
	 * and assigns a team. The connect result is only prepared here and kept in connectPacket until
	 * onConnectAck sends it.
	 */
	public final void onJoinRequest(ConnectRequest request) {
		EventRecord payload = request.data;
		if (payload == null) {
			return;
		}
		// Passing 1 makes fillWithBots remove bots until one more player still stays within
		// minPlayers, freeing a slot for this client.
		fillWithBots(1);
		PacketOutput writer = output;
		Player player = null;
		if (playerCount != capacity) {
			for (int i = 0; i < capacity; ++i) {
				Player candidate = cells[i];
				if (!candidate.active) {
					int[] colors = new int[2];
					Player.generateColors(random, colors);
					candidate.reset((Endpoint) payload.endpoint, -1, i, 0.0F, 0.0F, mode, visibility, colors[0],
							colors[1]);
					candidate.active = true;
					candidate.requestedAvatarA = (Avatar) payload.avatarA;
					candidate.requestedAvatarB = (Avatar) payload.avatarB;
					candidate.requestedItemA = payload.itemA;
					candidate.requestedItemB = payload.itemB;
					byte[] requestedColors = candidate.requestedColors = (byte[]) payload.colors;
					setPlayerName(candidate, payload.name, requestedColors);
					byte[] bytes = null;
					try {
						// Built and sent before the newcomer is added to clients, so only the
						// players already in the room receive these preferences.
						Packet.writeHeaderWithInt(writer, PacketType.CLIENT_PREFERENCES, candidate.slot);
						writer.writeShort(candidate.avatarA.type.ordinal());
						writer.writeUTF(candidate.nameStr);
						writer.writeInt(candidate.accountId);
						writer.writeShort(candidate.avatarB.type.ordinal());
						writer.writeByte(candidate.colors.length);
						writer.write(candidate.colors, 0, candidate.colors.length);
						writer.writeInt(candidate.itemA);
						writer.writeInt(candidate.itemB);
						bytes = writer.buffer.toByteArray();
					} catch (Exception e) {
						C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
					}
					network.sendToAll(bytes, clients);
					// Joining a survival round more than 60 timer units after it started counts as
					// having played, which matters for the last-player-standing check in
					// updatePhysics.
					if (mode == GameMode.SURVIVAL && timeLeft < timeLimit - 60) {
						candidate.playedThisRound = true;
					}
					++playerCount;
					if (candidate instanceof Projectile) {
						++botCount;
					}
					player = candidate;
					break;
				}
			}
			if (player == null) {
				AppLogger.log(Level.SEVERE, String.format("Failed to add player %d to game %d. No empty slots!",
						Integer.valueOf(((Endpoint) payload.endpoint).sessionId), Integer.valueOf(teamCount)));
			}
		} else {
			AppLogger.log(Level.SEVERE, StringUtils.concat(
					StringUtils.concat("Failed to add client to game. Game was full!\n", payload.toString(), "\n"),
					toString()));
			// The room is full: the client is told so with result code 3 on ENTER_GAME_RESULT.
			if (localMode == 1) {
				byte[] bytes = null;
				try {
					Packet.writeHeader(writer, PacketType.ENTER_GAME_RESULT);
					writer.writeByte(3);
					bytes = writer.buffer.toByteArray();
				} catch (Exception e) {
					C2_2.p("Exception occurred writing data. ", e.toString(), Level.SEVERE, e);
				}
				network.sendTo(bytes, (Endpoint) payload.endpoint);
			}
		}
		if (player == null) {
			return;
		}

		clients.add(player.endpoint);
		// Team rank serves as a member count: the lowest-ranked team gets the player, ties go to
		// the lower index, and removePlayer decrements it again.
		if (baseCount > 0) {
			TeamOrb leastFullTeam = null;
			for (int i = 0; i < baseCount; ++i) {
				TeamOrb team = bases[i];
				if (leastFullTeam == null || team.rank < leastFullTeam.rank) {
					leastFullTeam = team;
				}
			}
			player.team = leastFullTeam;
			if (leastFullTeam != null) {
				leastFullTeam.rank++;
			}
		} else {
			player.team = null;
		}

		PacketOutput resultWriter = output;
		Endpoint endpoint = player.endpoint;
		byte[] result = null;
		try {
			// CONNECT_RESULT_2 echoes the request id and the requested scale along with the new
			// session, player and account ids.
			Packet.writeHeaderWithInt(resultWriter, PacketType.CONNECT_RESULT_2, request.requestId);
			resultWriter.writeByte(0);
			resultWriter.writeInt(endpoint.sessionId);
			resultWriter.writeInt(endpoint.playerId);
			resultWriter.writeInt(teamCount);
			resultWriter.writeInt(player.accountId);
			resultWriter.writeFloat(request.scale);
			result = resultWriter.buffer.toByteArray();
		} catch (Exception e) {
			C2_2.p("Exception occurred writing data. ", e.toString(), Level.SEVERE, e);
		}
		player.connectPacket = result;
		// A guest session (not dirty) on a MainActivity host triggers a UI task with code 2 for
		// this player.
		if (!player.session.dirty && host instanceof MainActivity) {
			MainActivity activity = (MainActivity) host;
			activity.runOnUiThread(new ActionTask(activity, player, this, 2));
		}
	}

	/**
	 * Completes a connection. The ack must name the player's playerId as roomId and a connect
	 * result must be pending. Then the stored result is resent and one pending world sync is sent.
	 * XP (and, in public rooms, quest) state is flagged so the next broadcast includes it.
	 */
	public final void onConnectAck(ConnectAck2 ack) {
		Player player = findPlayerById(ack.timestamp);
		if (player != null) {
			Endpoint endpoint = player.endpoint;
			if (endpoint.playerId == ack.roomId && player.connectPacket != null) {
				// Clearing address and socket on the endpoint happens on every ack, as it does on
				// keep-alive.
				endpoint.address = null;
				player.endpoint.socket = null;
				network.sendTo(player.connectPacket, player.endpoint);
				if (player.pendingWorldSyncs > 0) {
					sendWorldState(player.endpoint);
					player.pendingWorldSyncs--;
				}
				if (player.session.dirty) {
					player.xpChanged = true;
					if (visibility == Visibility.PUBLIC) {
						player.questChanged = true;
					}
				}
				sendUpdateNotice(player.endpoint);
			}
		}
		if (player == null) {
			AppLogger.log(Level.SEVERE, "Failed to find client " + ack.timestamp + " for OnConnectRequest2");
		}
	}

	/**
	 * Applies steering input. A packet whose sequence byte equals the last one is a duplicate and
	 * is ignored.
	 */
	public final void onPlayerInput(PlayerRotation input) {
		Player player = findPlayerById(input.timestamp);
		if (player == null) {
			return;
		}
		byte sequence = input.red;
		if (sequence == player.inputSequence) {
			return;
		}
		// The ack is stored before the timer check, so acknowledgements still advance between
		// rounds while steering is frozen.
		player.ackSequence = input.blue;
		player.inputSequence = sequence;
		if (timeLeft <= 0) {
			return;
		}
		player.targetAngle = input.angle;
		byte flags = input.green;
		// Flag bit 2 asks to shoot and bit 1 to boost; a shot happens at most once per tick and is
		// rewound by 0.1.
		boolean shoot = (flags & 2) != 0;
		player.boosting = (flags & 1) != 0;
		if (shoot && tick - player.lastShootTick >= 1L) {
			shootMass(player, player.getFirstCell(), player.angle, 0.1F);
			player.lastShootTick = tick;
		}
	}

	/**
	 * Removes a leaving client. The spectator entry and client endpoint are dropped first, so they
	 * are cleaned up even when no player matches the id.
	 */
	public final void onDisconnect(Disconnect disconnect) {
		Player player = findPlayerById(disconnect.timestamp);
		spectators.remove(Integer.valueOf(disconnect.timestamp));
		int clientId = disconnect.timestamp;
		Endpoint client = null;
		Iterator iterator = clients.iterator();
		while (iterator.hasNext()) {
			Endpoint candidate = (Endpoint) iterator.next();
			if (candidate.sessionId == clientId) {
				client = candidate;
				break;
			}
		}
		if (client != null) {
			clients.remove(client);
		}

		if (player == null) {
			AppLogger.log(Level.SEVERE,
					String.format("Failed to find client %d for removal from game %d! Was client = %s",
							Integer.valueOf(disconnect.timestamp), Integer.valueOf(teamCount),
							Boolean.valueOf(client != null)));
			return;
		}
		// Kill with mass drop and announcement first; removePlayer then calls killPlayer again,
		// which does nothing for a dead player.
		if (player.alive) {
			killPlayer(player, true, true);
		}
		removePlayer(player, true);
		// Outside survival, a freed slot is refilled with a bot right away.
		if (mode != GameMode.SURVIVAL) {
			fillWithBots(0);
		}
	}

	/**
	 * Relays a chat line to all clients. The message text is in chat.recipient and the sender name
	 * in chat.sender. Empty text is dropped and longer text cut to 100 characters.
	 */
	public final void onChatMessage(GameChat chat) {
		if (chat.recipient.length() == 0) {
			return;
		}
		if (chat.recipient.length() > 100) {
			chat.recipient = chat.recipient.substring(0, 100);
		}

		Player player = findPlayerById(chat.timestamp);
		PacketOutput writer = output;
		if (player != null) {
			long now = currentTime;
			// A player may chat at most once per 1000 ms of currentTime; early messages are
			// dropped without reply.
			if (now < player.lastChatTime + 1000L) {
				return;
			}
			player.lastChatTime = now;
			// The sender name may rename the player; if the name is rejected, the message is
			// dropped.
			if (!setPlayerName(player, chat.sender, chat.messageBytes)) {
				return;
			}

			String name = player.nameStr;
			byte[] colorsCopy = Arrays.copyOf(player.colors, player.colors.length);
			int playerId = player.endpoint.playerId;
			int accountId = player.accountId;
			String text = chat.recipient;
			if (text.length() > 100) {
				text = chat.recipient.substring(0, 99);
			}
			// Post-increment: this message gets the current id and the next message the following
			// one.
			long id = lastChatId++;
			byte[] bytes = null;
			try {
				Packet.writeHeaderWithInt(writer, PacketType.GAME_CHAT_MESSAGE, playerId);
				writer.writeUTF(name);
				writer.writeUTF(text);
				writer.writeInt(accountId);
				writer.writeBoolean(false);
				writer.writeLong(id);
				writer.writeByte(colorsCopy.length);
				writer.write(colorsCopy, 0, colorsCopy.length);
				bytes = writer.buffer.toByteArray();
			} catch (Exception e) {
				C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
			}
			network.sendToAll(bytes, clients);
		}
	}

	/**
	 * Switches the player to a new account id and wipes every account-derived perk and unlock. The
	 * re-applied avatars, colours and items can therefore fall back to defaults while localMode is
	 * not 1.
	 */
	public final void onSetAccount(SessionPacket packet) {
		Player player = findPlayerById(packet.timestamp);
		if (player == null) {
			return;
		}
		player.accountId = packet.sessionVersion;
		player.clanName = "";
		player.questType = DailyQuestType.NONE;
		player.triggered = false;
		player.gameOverFlag = false;
		player.questChanged = true;
		player.xpMultiplier = 1;
		player.xpMultiplierExpiry = 0L;
		player.startMassBonus = 0;
		player.startMassBonusExpiry = 0L;
		player.xpChanged = true;
		player.unlockedAvatars.clear();
		player.unlockedItems.clear();
		player.splitTicks = 0;
		updatePlayerAvatars(player);
		updatePlayerColors(player);
		updatePlayerItems(player);
	}

	/**
	 * Handles a request to (re)spawn. A request within 10 ticks of the last spawn gets
	 * PLEASE_WAIT, and a rejected name ends the request.
	 */
	public final void onSpawnRequest(JoinRequestPacket request) {
		Player player = findPlayerById(request.timestamp);
		if (player == null) {
			return;
		}
		if (tick - player.spawnTick < 10L) {
			network.sendTo(JoinResponsePacket.buildJoinError(output, player.endpoint.playerId,
					JoinResult.PLEASE_WAIT), player.endpoint);
			return;
		}
		if (!setPlayerName(player, request.name, request.colors)) {
			return;
		}

		player.requestedAvatarA = request.primaryTeam;
		player.requestedAvatarB = request.secondaryTeam;
		player.requestedItemA = request.seed;
		player.requestedItemB = request.level;
		player.requestedColors = request.colors;
		if (!player.session.dirty && host instanceof MainActivity) {
			MainActivity activity = (MainActivity) host;
			activity.runOnUiThread(new ActionTask(activity, player, this, 2));
		}

		// An already-alive player only refreshes appearance. The new join data, with its final
		// flag false, goes to active endpoints above protocol version 31.
		if (player.alive) {
			updatePlayerAvatars(player);
			updatePlayerColors(player);
			updatePlayerItems(player);
			long xp = player.session.dirty ? player.session.totalBytes : -1L;
			byte[] joinData = JoinResponsePacket.buildJoinResult(output, player.endpoint.playerId, player.slot,
					player.nameStr, player.colors, (short) player.avatarA.type.ordinal(),
					(short) player.avatarB.type.ordinal(), player.baseColor, player.team, player.accountId, xp,
					player.clanName, player.xpMultiplier, XpMath.remainingTime(player.xpMultiplierExpiry),
					player.startMassBonus, XpMath.remainingTime(player.startMassBonusExpiry), false, player.itemA,
					player.itemB);
			for (int i = 0; i < capacity; ++i) {
				Player other = cells[i];
				if (other.active) {
					Endpoint endpoint = other.endpoint;
					if (endpoint.version > 31) {
						network.sendTo(joinData, endpoint);
					}
				}
			}
		} else if (mode == GameMode.SURVIVAL && timeLeft < timeLimit - 60) {
			// In survival, a player who is dead more than 60 units into the round must wait for
			// the next round.
			network.sendTo(JoinResponsePacket.buildJoinError(output, player.endpoint.playerId,
					JoinResult.DIED_THIS_ROUND), player.endpoint);
		} else {
			// Mass is dropped only while the round is running; killPlayer inside spawnPlayer does
			// nothing here because the player is dead.
			spawnPlayer(player, timeLeft > 0, true);
		}
	}

	/**
	 * Keeps a client alive: clears the endpoint's address and socket and sends one pending world
	 * snapshot per keep-alive until none remain.
	 */
	public final void onKeepAlive(KeepAlivePacket packet) {
		int clientId = packet.timestamp;
		Endpoint client = null;
		Iterator iterator = clients.iterator();
		while (iterator.hasNext()) {
			Endpoint candidate = (Endpoint) iterator.next();
			if (candidate.sessionId == clientId) {
				client = candidate;
				break;
			}
		}

		if (client != null) {
			client.address = null;
			client.socket = null;
			Entity participant = findPlayerById(packet.timestamp);
			if (participant != null && participant.pendingWorldSyncs > 0) {
				sendWorldState(participant.endpoint);
				participant.pendingWorldSyncs--;
			}
		}
	}

	/**
	 * Applies an account update section by section, each guarded by its has* flag, then re-applies
	 * avatars, colours and items against the new unlocks.
	 */
	public final void onAccountUpdate(PlayerAccountUpdate update) {
		Player player = findPlayerById(update.timestamp);
		if (player == null) {
			return;
		}
		if (update.hasNames) {
			player.accountId = update.accountId;
			player.clanName = update.profileTag;
		}

		if (update.hasStats) {
			// Stats are reinitialised before the session copy, and for a dirty session all stat
			// timestamps restart at now, so the current life is measured from this point.
			player.stats.initialize(player.accountId, mode, visibility, player.nameStr, player.colors);
			player.session.copyFrom(update.stats);
			long now = currentTime;
			if (player.session.dirty) {
				CacheEntry stats = player.stats;
				stats.startTime = now;
				stats.loadStart = now;
				stats.loadEnd = now;
				stats.lastAccess = now;
				stats.endTime = now;
			}
			player.xpChanged = true;
		}

		if (update.hasQuestType) {
			player.questType = update.questType;
			player.triggered = update.questCompleted;
			player.questChanged = true;
		}

		if (update.hasTimer) {
			player.xpMultiplier = update.timerStep;
			player.xpMultiplierExpiry = update.timerValue;
			player.startMassBonus = update.counter;
			player.startMassBonusExpiry = update.sequence;
			// nextMilestone becomes the xp needed for the level after the one the current total
			// reaches.
			player.nextMilestone = XpMath.xpForLevel(XpMath.levelForXp(player.session.totalBytes) + 1);
			player.xpChanged = true;
		}

		if (update.hasAvatars) {
			player.unlockedAvatars.clear();
			player.unlockedAvatars.addAll(update.avatars);
			player.canCustomize = update.avatarsLocked;
			player.unlockedItems.clear();
			player.unlockedItems.addAll(update.idSet);
		}

		updatePlayerAvatars(player);
		updatePlayerColors(player);
		updatePlayerItems(player);
	}

	/**
	 * Places a player in the arena for a new life and announces it to all clients. It applies
	 * requested appearance, ends any current life, expires timed bonuses, sets the starting size
	 * and then searches for a free spot.
	 */
	public final void spawnPlayer(Player player, boolean dropMass, boolean announce) {
		updatePlayerAvatars(player);
		updatePlayerColors(player);
		updatePlayerItems(player);
		// Captured before killPlayer, so the join packet can still carry an xp value if the
		// session was reset meanwhile.
		long previousXp = player.session.dirty ? player.session.totalBytes : -1L;
		killPlayer(player, dropMass, announce);
		long now = currentTime;
		long multiplierExpiry = player.xpMultiplierExpiry;
		// An expiry of -1 never expires; any other expiry at or before now resets the xp
		// multiplier to 1 (and the start bonus below to 0).
		if (now >= multiplierExpiry && multiplierExpiry != -1L) {
			player.xpMultiplier = 1;
		}
		long bonusExpiry = player.startMassBonusExpiry;
		if (now >= bonusExpiry && bonusExpiry != -1L) {
			player.startMassBonus = 0;
		}

		player.spectateSlot = -1;
		player.speedBoost = 0.0F;
		if (player.session.dirty) {
			CacheEntry stats = player.stats;
			stats.startTime = now;
			stats.loadStart = now;
			stats.loadEnd = now;
			stats.lastAccess = now;
			stats.endTime = now;
		}

		// Ten ticks of spawn protection, marked by bit 1 of stateFlags; updateCellMovement counts
		// them down and clears the bit.
		player.spawnProtection = 10;
		player.stateFlags |= 1;
		// Bots always start with a 50 bonus instead of their account bonus.
		int bonus = player.startMassBonus;
		if (player instanceof Projectile) {
			bonus = 50;
		}

		Cell spawn = new Cell(0.0F, 0.0F);
		player.cellList.clear();
		player.cellList.add(spawn);
		player.deadTime = 0.0F;
		// Base size is half the level, capped at 1000, plus 5, so level 10 gives 10.
		player.setSize(Math.min(1000, XpMath.levelForXp(player.session.totalBytes)) / 2.0F + 5.0F);
		// The bonus is cut so the cell count plus bonus stays within 512. If any remains, the size
		// becomes (cells + extra)^(4/3) × 2; with 10 cells and 50 extra that is 60^(4/3) × 2 ≈
		// 470.
		int extra = Math.min(bonus, 512 - (player.getCellCount(-1L) + bonus));
		if (extra > 0) {
			player.setSize((float) (FastMath.pow(player.getCellCount(-1L) + extra, 1.3333333333333333) * 2.0));
		}

		// spawn area: offset and range on each axis, limited to the own half in team games
		float arena = arenaSize;
		// By default both axes span arena − 60 from an offset of 30, so x falls in [30 + r, arena
		// − 30 − r].
		float rangeY = arena - 60.0F;
		GameMode current = mode;
		TeamOrb team;
		float offsetY;
		float rangeX;
		float offsetX;
		// In CTF a player with a team spawns in a half-arena square in the team's quadrant: x
		// offset 30 or half depending on team.x, y offset 30 or half depending on team.y.
		if (current == GameMode.CTF && (team = player.team) != null) {
			offsetY = arena / 2.0F;
			rangeX = offsetY - 60.0F;
			offsetX = team.x < offsetY ? 30.0F : offsetY;
			if (team.y < offsetY) {
				rangeY = rangeX;
				offsetY = 30.0F;
			} else {
				rangeY = rangeX;
			}
		} else {
			rangeX = rangeY;
			offsetY = 30.0F;
			offsetX = 30.0F;
		}

		// In soccer only x is restricted, to the team's half, while y keeps the full range set in
		// the else branch above.
		if (current == GameMode.SOCCER) {
			TeamOrb soccerTeam = player.team;
			if (soccerTeam != null) {
				float half = arena / 2.0F;
				rangeX = half - 60.0F;
				offsetX = soccerTeam.x < half ? 30.0F : half;
			}
		}

		// Up to 1000 random points are tried until findSpawnObstacle reports nothing near.
		int tries = 0;
		do {
			++tries;
			float radius = spawn.radius;
			spawn.x = (rangeX - radius * 2.0F) * random.nextFloat() + (radius + offsetX);
			spawn.y = (rangeY - spawn.radius * 2.0F) * random.nextFloat() + (radius + offsetY);
		} while (findSpawnObstacle(player, spawn) != null && tries < 1000);

		// Second attempt over the whole arena without the 30-unit border; if that also fails the
		// last point is used anyway.
		if (tries >= 1000) {
			AppLogger.log(Level.WARNING, "FAILED TO SPAWN PLAYER SAFELY IN 1000 tries! " + tries + " " + teamCount);
			float size = arenaSize;
			int retries = 0;
			do {
				++retries;
				float radius = spawn.radius;
				spawn.x = (size - radius * 2.0F) * random.nextFloat() + (radius + 0.0F);
				spawn.y = (size - spawn.radius * 2.0F) * random.nextFloat() + (radius + 0.0F);
			} while (findSpawnObstacle(player, spawn) != null && retries < 1000);

			if (retries >= 1000) {
				AppLogger.log(Level.WARNING, "FAILED TO SPAWN PLAYER IN 1000 tries! " + retries + " " + teamCount);
			}
		}

		// Every cell in the list is moved onto the chosen spawn point.
		Iterator iterator = player.cellList.iterator();
		while (iterator.hasNext()) {
			Cell cell = (Cell) iterator.next();
			cell.x = spawn.x;
			cell.y = spawn.y;
		}

		player.alive = true;
		player.playedThisRound = true;
		byte[] joinData = JoinResponsePacket.buildJoinResult(output, player.endpoint.playerId, player.slot,
				player.nameStr, player.colors, (short) player.avatarA.type.ordinal(),
				(short) player.avatarB.type.ordinal(), player.baseColor, player.team, player.accountId,
				player.session.dirty ? player.session.totalBytes : previousXp, player.clanName, player.xpMultiplier,
				XpMath.remainingTime(player.xpMultiplierExpiry), player.startMassBonus,
				XpMath.remainingTime(player.startMassBonusExpiry), true, player.itemA, player.itemB);
		// Final flag true in this join result marks a real spawn, unlike the refresh in
		// onSpawnRequest.
		network.sendToAll(joinData, clients);
		// Recorded for the 10-tick spawn throttle in onSpawnRequest.
		player.spawnTick = tick;
	}

	/**
	 * Takes a player out of the room: kills with announcement, releases the team seat and slot.
	 * Inactive players are ignored, and an empty room only logs.
	 */
	public final void removePlayer(Player player, boolean dropMass) {
		if (!player.active) {
			return;
		}
		if (playerCount == 0) {
			AppLogger.log(Level.SEVERE, String.format("Failed to remove player %d from game %d. Game was empty!",
					Integer.valueOf(player.endpoint.sessionId), Integer.valueOf(teamCount)));
			return;
		}
		killPlayer(player, dropMass, true);
		TeamOrb team = player.team;
		// Decrement pairs with the rank increment made when the team was assigned.
		if (team != null) {
			team.rank--;
			player.team = null;
		}
		player.active = false;
		--playerCount;
		if (player instanceof Projectile) {
			int slot = player.slot;
			// A bot occupied the slot by replacing the array entry, so the slot's original object
			// goes back and the bot becomes free in the pool.
			cells[slot] = initialPlayers[slot];
			--botCount;
		}
	}

	/**
	 * Restarts a black hole at a random spot with the given mass, moving at speed 3.3333333 in a
	 * random direction. It is then moved until it clears all living players' cells.
	 */
	public final void respawnBlackHole(Meteor blackHole, float startMass) {
		float angle = (float) (random.nextFloat() * 3.141592653589793 * 2.0);
		int id = blackHole.kind;
		float startX = randomPosition(10.0F);
		float startY = randomPosition(10.0F);
		double speed = 3.3333333F;
		blackHole.setup(id, startX, startY, (float) (Math.cos(angle) * speed), (float) (Math.sin(angle) * speed),
				blackHole.type, startMass);
		blackHole.changed = true;

		// move it until it no longer touches a player, at most 100 times
		int tries = 0;
		while (true) {
			Cell touched = null;
			search:
			for (int i = 0; i < capacity; ++i) {
				Player player = cells[i];
				if (player.active && !player.removed && player.alive) {
					Iterator iterator = player.cellList.iterator();
					while (iterator.hasNext()) {
						Cell cell = (Cell) iterator.next();
						if (blackHole.collidesWithMargin(cell, -10.0F)) {
							touched = cell;
							break search;
						}
					}
				}
			}

			// After 100 moves the hole stays where it is, even if it still touches a cell.
			if (touched != null && tries < 100) {
				blackHole.x = randomPosition(10.0F);
				blackHole.y = randomPosition(10.0F);
				++tries;
			} else {
				return;
			}
		}
	}

	/**
	 * Resets the round. resetTimer restores timeLeft and the start tick. respawnObjects also moves
	 * domination points and black holes, which get the given mass. Every blob is reset, every team
	 * score zeroed and every flag respawned.
	 */
	public final void resetGame(boolean respawnObjects, boolean resetTimer, float blackHoleMass) {
		if (resetTimer) {
			timeLeft = (short) timeLimit;
			roundStartTick = tick;
		}

		for (int i = 0; i < foods.length; ++i) {
			Bubble blob = foods[i];
			blob.reset(blob.id);
		}

		for (int i = 0; i < baseCount; ++i) {
			bases[i].score = 0;
		}

		for (int i = 0; i < flagCount; ++i) {
			bosses[i].respawn(random);
		}

		if (respawnObjects) {
			for (int i = 0; i < dominationPointCount; ++i) {
				walls[i].respawn(random, arenaSize, walls);
			}

			for (int i = 0; i < blackHoleCount; ++i) {
				respawnBlackHole(asteroids[i], blackHoleMass);
			}
		}

		for (int i = 0; i < capacity; ++i) {
			Player player = cells[i];
			if (player.active) {
				player.splitTicks = 0;
				// Dead humans lose their played mark and must request a spawn; alive players and
				// all bots are spawned again without dropping mass or announcing a death.
				if (!player.alive && !(player instanceof Projectile)) {
					player.playedThisRound = false;
				} else {
					spawnPlayer(player, false, false);
				}
			}
		}

		fillWithBots(0);

		// Clearing the ten respawn buckets restarts the per-tick respawn counts.
		for (int i = 0; i < 10; ++i) {
			dotRespawns[i] = 0;
			pickupRespawns[i] = 0;
			blackHoleRespawns[i] = 0;
		}
	}

	/**
	 * Sends one client a full snapshot of the room in packets kept to about 512 bytes. The
	 * snapshot has sections for players, every cell, moving blobs, dots and pickups, with
	 * worldData counting items per section.
	 */
	public final void sendWorldState(Endpoint endpoint) {
		ArrayList activePlayers = new ArrayList<>();
		for (int i = 0; i < capacity; ++i) {
			Player player = cells[i];
			if (player.active) {
				activePlayers.add(player);
			}
		}

		// Only blobs that are active and not in stage 1 go into the moving-blob section.
		ArrayList movingBlobs = new ArrayList<>();
		for (int i = 0; i < foods.length; ++i) {
			Bubble blob = foods[i];
			if (blob.active && blob.stage != 1) {
				movingBlobs.add(blob);
			}
		}

		int id = teamCount;
		float size = arenaSize;
		Constants[] allDots = obstacles;
		Sparkle[] allPickups = pickups;
		GameDataPacket data = worldData;
		ArrayList packets = new ArrayList<>();

		try {
			data.playerCount = 0;
			data.teamCount = 0;
			data.spawnCount = 0;
			data.arenaCount = 0;
			data.zoneCount = 0;
			data.arenaBase = 0;
			data.zoneBase = 0;
			PacketOutput item = new PacketOutput();
			ByteArrayOutputStream itemBuffer = item.buffer;
			// Each item is first written to its own buffer so its size is known before it is
			// appended.
			PacketOutput packet = data.buildPacket(id, size);

			for (Player player : (ArrayList<Player>) activePlayers) {
				if (player.active) {
					item.reset();
					item.writeByte(player.slot);
					item.writeShort(player.avatarA.type.ordinal());
					// Clients at protocol version 49 or newer also get the second avatar, both
					// items and name colours.
					if (endpoint.version >= 49) {
						item.writeShort(player.avatarB.type.ordinal());
						item.writeInt(player.itemA);
						item.writeInt(player.itemB);
					}
					item.writeInt(player.baseColor);
					TeamOrb team = player.team;
					item.writeByte(team == null ? -1 : team.teamType);
					item.writeUTF(player.nameStr);
					if (endpoint.version >= 49) {
						item.writeByte(player.colors.length);
						item.write(player.colors);
					}
					item.writeInt(player.accountId);
					item.writeShort(XpMath.levelForXp(player.session.totalBytes));
					item.writeUTF(player.clanName);
					item.writeScaled24(player.getSize(), Player.MAX_VIEW_SIZE_B);
					// Flush rule used by every section: if the item would push the packet past 512
					// bytes, the packet is closed and a fresh one started. A packet at 500 bytes
					// facing a 14-byte item is closed first.
					if (packet.buffer.size() + itemBuffer.size() > 512) {
						packets.add(data.patchHeader(packet));
						packet = data.buildPacket(id, size);
					}
					packet.write(itemBuffer.toByteArray(), 0, itemBuffer.size());
					data.playerCount++;
				}
			}

			for (Player player : (ArrayList<Player>) activePlayers) {
				if (player.active) {
					Iterator iterator = player.cellList.iterator();
					int cellIndex = 0;
					while (iterator.hasNext()) {
						Cell cell = (Cell) iterator.next();
						item.reset();
						item.writeByte(player.slot);
						item.writeShort(cellIndex);
						item.writeScaled24(cell.x, size);
						item.writeScaled24(cell.y, size);
						if (packet.buffer.size() + itemBuffer.size() > 512) {
							packets.add(data.patchHeader(packet));
							packet = data.buildPacket(id, size);
						}
						packet.write(itemBuffer.toByteArray(), 0, itemBuffer.size());
						data.teamCount++;
						++cellIndex;
					}
				}
			}

			for (Bubble blob : (ArrayList<Bubble>) movingBlobs) {
				item.reset();
				// Version 27 and newer take 16-bit blob ids; older clients get one byte.
				if (endpoint.version >= 27) {
					item.writeShort(blob.id);
				} else {
					item.writeByte(blob.id);
				}
				item.writeScaled24(blob.x, size);
				item.writeScaled24(blob.y, size);
				item.writeFloat(blob.size);
				if (packet.buffer.size() + itemBuffer.size() > 512) {
					packets.add(data.patchHeader(packet));
					packet = data.buildPacket(id, size);
				}
				packet.write(itemBuffer.toByteArray(), 0, itemBuffer.size());
				data.spawnCount++;
			}

			for (int i = 0; i < allDots.length; ++i) {
				Constants dot = allDots[i];
				item.reset();
				item.writeScaled24(dot.x, size);
				item.writeScaled24(dot.y, size);
				if (packet.buffer.size() + itemBuffer.size() > 512) {
					packets.add(data.patchHeader(packet));
					packet = data.buildPacket(id, size);
				}
				packet.write(itemBuffer.toByteArray(), 0, itemBuffer.size());
				data.arenaCount++;
			}

			for (Sparkle pickup : allPickups) {
				item.reset();
				item.writeByte(pickup.kind.ordinal());
				item.writeScaled24(pickup.x, size);
				item.writeScaled24(pickup.y, size);
				if (packet.buffer.size() + itemBuffer.size() > 512) {
					packets.add(data.patchHeader(packet));
					packet = data.buildPacket(id, size);
				}
				packet.write(itemBuffer.toByteArray(), 0, itemBuffer.size());
				data.zoneCount++;
			}

			// The last partly filled packet is kept only if some section counted an item.
			if (data.playerCount > 0 || data.teamCount > 0 || data.arenaCount > 0 || data.spawnCount > 0
					|| data.zoneCount > 0) {
				packets.add(data.patchHeader(packet));
			}
		} catch (Exception e) {
			// If writing fails, the packets already closed are still sent below, but the rest of
			// the snapshot is lost.
			C2_2.p("Exception occurred writing data. ", e.toString(), Level.SEVERE, e);
		}

		for (byte[] bytes : (ArrayList<byte[]>) packets) {
			network.sendTo(bytes, endpoint);
		}
	}

	/**
	 * Renames a player and sets name colours, returning false when the request must be refused.
	 * The colour array is cut to the name length, so 5 colours for "Bob" keep 3, and colours
	 * change only for customisable players or when localMode is 1.
	 */
	public final boolean setPlayerName(Player player, String newName, byte[] colors) {
		boolean sameName = player.nameStr.equals(newName);
		int lenient = localMode;
		if (sameName) {
			// Unchanged name: only colours are updated and no validity or uniqueness check runs.
			if (colors != null && (player.canCustomize || lenient == 1)) {
				player.colors = Arrays.copyOf(colors, Math.min(player.nameStr.length(), colors.length));
			}
			return true;
		}

		// Names that fail TextUtils2.isTranslatable are refused with NAME_INVALID.
		boolean valid = TextUtils2.isTranslatable(newName);
		PacketOutput writer = output;
		if (!valid) {
			network.sendTo(JoinResponsePacket.buildJoinError(writer, player.endpoint.playerId, JoinResult.NAME_INVALID),
					player.endpoint);
			return false;
		}

		// A name already used by an active player or a spectator is refused with NAME_TAKEN; a
		// name held by the same player was handled above.
		Entity existing = findByName(newName);
		if (existing != null) {
			if (existing instanceof Player && ((Player) existing).nameStr.equals(newName)) {
				network.sendTo(JoinResponsePacket.buildJoinError(writer, player.endpoint.playerId,
						JoinResult.NAME_TAKEN), player.endpoint);
			}
			if (existing instanceof Spectator && ((Spectator) existing).nameStr.equals(newName)) {
				network.sendTo(JoinResponsePacket.buildJoinError(writer, player.endpoint.playerId,
						JoinResult.NAME_TAKEN), player.endpoint);
			}
			return false;
		}

		player.nameStr = newName;
		if (colors != null && (player.canCustomize || lenient == 1)) {
			player.colors = Arrays.copyOf(colors, Math.min(newName.length(), colors.length));
		}
		return true;
	}

	/**
	 * Keeps black holes, flags and blobs inside the arena by clamping each to the wall and
	 * reversing the crossing velocity component. It also scores soccer goals and CTF captures as
	 * flags are checked.
	 */
	public final void bounceObjects() {
		for (int i = 0; i < blackHoleCount; ++i) {
			Meteor blackHole = asteroids[i];
			float radius = blackHole.radius;
			if (blackHole.x - radius < 0.0F) {
				blackHole.x = radius + 0.0F;
				blackHole.velX *= -1.0F;
			}
			float size = arenaSize;
			if (blackHole.x + radius > size) {
				blackHole.x = size - radius;
				blackHole.velX *= -1.0F;
			}
			if (blackHole.y - radius < 0.0F) {
				blackHole.y = 0.0F + radius;
				blackHole.velY *= -1.0F;
			}
			if (blackHole.y + radius > size) {
				blackHole.y = size - radius;
				blackHole.velY *= -1.0F;
			}
			blackHole.validate();
		}

		for (int i = 0; i < flagCount; ++i) {
			Flag flag = bosses[i];
			float radius = flag.radius;
			GameMode current = mode;
			if (flag.x - radius < 0.0F) {
				if (current == GameMode.SOCCER) {
					float y = flag.y;
					float size = arenaSize;
					// A soccer goal needs the flag fully inside the middle tenth of the wall. In a
					// 600 arena the band is 270..330, so a radius-10 flag at y = 300 (290..310)
					// scores.
					if (y - radius >= size * 0.45F && y + radius <= size * 0.55F) {
						bases[1].score++;
						savedTimeLeft = timeLeft;
						// Aligns the decrement phase with this tick, so the post-goal countdown
						// steps every ten ticks from now.
						timerPhase = tick % 10L;
						// The left goal sets -10 and the right goal -20; updatePhysics counts on
						// from there and restores savedTimeLeft at -13 or -23.
						timeLeft = -10;
					}
				}
				flag.x = radius + 0.0F;
				flag.velX *= -1.0F;
			}

			float size = arenaSize;
			if (flag.x + radius > size) {
				if (current == GameMode.SOCCER) {
					float y = flag.y;
					if (y - radius >= 0.45F * size && y + radius <= 0.55F * size) {
						bases[0].score++;
						savedTimeLeft = timeLeft;
						timerPhase = tick % 10L;
						timeLeft = -20;
					}
				}
				flag.x = size - radius;
				flag.velX *= -1.0F;
			}

			if (flag.y - radius < 0.0F) {
				flag.y = radius + 0.0F;
				flag.velY *= -1.0F;
			}
			if (flag.y + radius > size) {
				flag.y = size - radius;
				flag.velY *= -1.0F;
			}

			if (current == GameMode.CTF) {
				for (int t = 0; t < baseCount; ++t) {
					TeamOrb team = bases[t];
					// Each team other than the flag's own can capture it, but only while that
					// team's own flag is at its base.
					if (team != flag.team) {
						Flag ownFlag = null;
						for (int f = 0; f < flagCount; ++f) {
							Flag candidate = bosses[f];
							if (candidate.team == team) {
								ownFlag = candidate;
							}
						}
						if (ownFlag.atBase) {
							float baseX = team.x;
							float half = arenaSize / 2.0F;
							// the enemy flag counts as captured once it is inside this team's corner
							boolean captured = !(baseX < half ? flag.x - flag.radius > baseX
									: flag.x + flag.radius < baseX);
							float baseY = team.y;
							// The flag counts as captured when, on each axis, its near edge has
							// reached the base coordinate on the corner side. For a base at x = 50
							// in a 600 arena, a flag at x = 55 with radius 10 has 45 ≤ 50 and
							// qualifies on x.
							if (baseY < half ? flag.y - flag.radius > baseY : flag.y + flag.radius < baseY) {
								captured = false;
							}
							if (captured) {
								if (++team.score >= 3) {
									// The third capture sets timeLeft to 1 and the phase to the
									// next tick, so the round ends on the following decrement.
									timeLeft = 1;
									timerPhase = (tick + 1L) % 10L;
								}
								Player carrier = flag.carrier;
								// Personal credit goes only to a carrier on the capturing team;
								// the flag returns to its start either way.
								if (carrier != null && carrier.team == team) {
									carrier.addTeamScore(current, 1);
									flag.carrier.flagsCapturedCount++;
								}
								flag.respawn(random);
								break;
							}
						}
					}
				}
			}
			flag.validate();
		}

		for (int i = 0; i < foods.length; ++i) {
			Bubble blob = foods[i];
			float radius = blob.radius;
			if (blob.x - radius < 0.0F) {
				blob.x = radius + 0.0F;
				blob.velX *= -1.0F;
			}
			float size = arenaSize;
			if (blob.x + radius > size) {
				blob.x = size - radius;
				blob.velX *= -1.0F;
			}
			if (blob.y - radius < 0.0F) {
				blob.y = radius + 0.0F;
				blob.velY *= -1.0F;
			}
			if (blob.y + radius > size) {
				blob.y = size - radius;
				blob.velY *= -1.0F;
			}
			blob.validate();
		}
	}

	/**
	 * Resolves this tick's contacts for each live player's head: enemy cells, own flags, dots,
	 * pickups and blobs. It then advances domination points. Deaths only set removed;
	 * updateEntities acts on them.
	 */
	public final void handleCollisions(float dt) {
		for (int i = 0; i < capacity; ++i) {
			Player player = cells[i];
			if (!(player.active && player.alive && !player.removed)) {
				continue;
			}
			Cell head = player.getFirstCell();
			for (int j = 0; j < capacity; ++j) {
				Player other = cells[j];
				// When teams exist, teammates never collide; without bases every other player is a
				// possible hit.
				if (other.active && player != other && !other.removed
						&& (baseCount <= 0 || player.team != other.team)) {
					Iterator iterator = other.cellList.iterator();
					int cellIndex = -1;
					while (iterator.hasNext()) {
						Cell cell = (Cell) iterator.next();
						// The other player's second cell is never tested.
						if (++cellIndex == 1 || !head.collidesWithMargin(cell, 1.0F)) {
							continue;
						}
						if (cell == other.getFirstCell()) {
							// Head to head: the larger size wins and equal sizes favour the player
							// checked first. A removed player is skipped when its own turn comes,
							// so each pair is settled once.
							if (player.getSize() >= other.getSize()) {
								other.removed = true;
								continue;
							}
							player.removed = true;
							continue;
						}
						// Running into any other body cell kills the player doing the running.
						player.removed = true;
					}
				}
			}

			if (player.removed) {
				continue;
			}

			for (int j = 0; j < flagCount; ++j) {
				Flag flag = bosses[j];
				// Touching one's own flag while it is away from base returns it, and every live
				// teammate is credited with a return.
				if (head.collidesWithMargin(flag, 0.0F) && flag.team == player.team && !flag.atBase) {
					flag.respawn(random);
					ArrayList returners = getTeamPlayers(flag.team);
					for (int k = 0; k < returners.size(); ++k) {
						((Player) returners.get(k)).flagsReturnedCount++;
					}
				}
			}

			for (int j = 0; j < obstacleCount; ++j) {
				Constants dot = obstacles[j];
				if (dot.removed) {
					continue;
				}
				float radius = head.radius;
				float limit = Cell.EAT_RADIUS;
				// Heads smaller than Cell.EAT_RADIUS use a margin of radius − EAT_RADIUS, which is
				// negative, the same kind of margin other checks here use to widen a test.
				if (!(radius < limit ? head.collidesWithMargin(dot, radius - limit) : head.collidesWith(dot))) {
					continue;
				}
				dot.removed = true;
				// Bots grow 1, 2 or 3 per dot by ruleSet ordinal 0, 1 or 2; players always grow 1.
				if (player instanceof Projectile) {
					int ordinal = ruleSet.ordinal();
					if (ordinal == 0) {
						player.addSize(1.0F);
					} else if (ordinal == 1) {
						player.addSize(2.0F);
					} else if (ordinal == 2) {
						player.addSize(3.0F);
					}
				} else {
					player.addSize(1.0F);
				}
				Visibility vis = visibility;
				player.dotsEatenCount++;
				// Session stats, xp (5 per dot) and quest progress are tracked only for dirty
				// sessions.
				if (player.session.dirty) {
					CacheEntry stats = player.stats;
					stats.reads++;
					stats.maxSize++;
					CacheStats account = player.session;
					account.reads++;
					account.readBytes += 1L;
					player.addXp(5, true);
					// For a public EAT_DOTS quest not yet triggered, lastSnapshot carries the dot
					// count that broadcast reports as quest progress.
					if (player.session.dirty && !player.stats.isCompressed && !player.triggered
							&& vis == Visibility.PUBLIC && player.questType.equals(DailyQuestType.EAT_DOTS)) {
						player.lastSnapshot = player.stats.reads;
					}
					// An achievement is queued once the read count reaches its buyPrice and the
					// account does not already hold it.
					for (ItemType achievement : (ArrayList<ItemType>) ItemType.TIER_3_TYPES) {
						CacheStats current = player.session;
						if (current.reads >= achievement.buyPrice && !current.labels.contains(achievement)) {
							player.newAchievements.add(achievement);
						}
					}
					// Reaching the quest target sets gameOverFlag, which broadcast turns into a
					// quest-completed event.
					if (!player.triggered && !player.stats.isCompressed && !player.gameOverFlag
							&& vis == Visibility.PUBLIC && player.questType.equals(DailyQuestType.EAT_DOTS)
							&& player.stats.reads >= player.questType.target) {
						player.gameOverFlag = true;
					}
				}
			}

			for (int j = 0; j < pickupCount; ++j) {
				Sparkle pickup = pickups[j];
				if (pickup.removed) {
					continue;
				}
				float radius = head.radius;
				float limit = Cell.EAT_RADIUS;
				if (!(radius < limit ? head.collidesWithMargin(pickup, radius - limit) : head.collidesWith(pickup))) {
					continue;
				}
				pickup.removed = true;
				// Pickups give three times the dot growth: 3, 6 or 9 for bots by ruleSet ordinal,
				// 3 for players.
				if (player instanceof Projectile) {
					int ordinal = ruleSet.ordinal();
					if (ordinal == 0) {
						player.addSize(3.0F);
					} else if (ordinal == 1) {
						player.addSize(6.0F);
					} else if (ordinal == 2) {
						player.addSize(9.0F);
					}
				} else {
					player.addSize(3.0F);
				}

				// COIN and BIGDOT have their own counters; every other kind counts as a special
				// pickup for broadcast events.
				ParticleKind kind = pickup.kind;
				long sinceSpawn = tick - player.spawnTick;
				if (kind == ParticleKind.COIN) {
					player.coinsEatenCount++;
				} else if (kind == ParticleKind.BIGDOT) {
					player.dotsEatenCount++;
				} else {
					player.pickupsEatenCount++;
				}

				if (!player.session.dirty) {
					continue;
				}
				CacheEntry stats = player.stats;
				CacheStats account = player.session;
				// Each kind ordinal bumps its own stat counter, adds 3 to size stats and 15 xp,
				// and checks its achievement thresholds. Ordinals without a case, such as 2, get
				// only the size and counters above.
				switch (kind.ordinal()) {
				case 0:
					stats.writes++;
					stats.maxSize += 3;
					account.writes++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.writes >= ItemType.TYPE_44.buyPrice && !account.labels.contains(ItemType.TYPE_44)) {
						player.newAchievements.add(ItemType.TYPE_44);
					}
					break;
				case 1:
					stats.skips++;
					stats.maxSize += 3;
					account.skips++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.skips >= ItemType.TYPE_57.buyPrice && !account.labels.contains(ItemType.TYPE_57)) {
						player.newAchievements.add(ItemType.TYPE_57);
					}
					if (account.skips >= ItemType.TYPE_58.buyPrice && !account.labels.contains(ItemType.TYPE_58)) {
						player.newAchievements.add(ItemType.TYPE_58);
					}
					if (account.skips >= ItemType.TYPE_59.buyPrice && !account.labels.contains(ItemType.TYPE_59)) {
						player.newAchievements.add(ItemType.TYPE_59);
					}
					break;
				case 3:
					stats.errors++;
					stats.maxSize += 3;
					account.errors++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.errors >= ItemType.TYPE_46.buyPrice && !account.labels.contains(ItemType.TYPE_46)) {
						player.newAchievements.add(ItemType.TYPE_46);
					}
					if (account.errors >= ItemType.TYPE_47.buyPrice && !account.labels.contains(ItemType.TYPE_47)) {
						player.newAchievements.add(ItemType.TYPE_47);
					}
					break;
				case 4:
					stats.reads++;
					account.reads++;
					stats.maxSize += 3;
					account.readBytes += 3L;
					player.addXp(15, true);
					break;
				case 5: {
					// This kind counts toward its statistic only when eaten more than 300 ticks
					// after spawning.
					boolean afterDelay = sinceSpawn > 300L;
					if (afterDelay) {
						stats.demotions++;
					}
					stats.maxSize += 3;
					if (afterDelay) {
						account.demotions++;
					}
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.demotions >= ItemType.TYPE_86.buyPrice && !account.labels.contains(ItemType.TYPE_86)) {
						player.newAchievements.add(ItemType.TYPE_86);
					}
					if (account.demotions >= ItemType.TYPE_87.buyPrice && !account.labels.contains(ItemType.TYPE_87)) {
						player.newAchievements.add(ItemType.TYPE_87);
					}
					if (account.demotions >= ItemType.TYPE_88.buyPrice && !account.labels.contains(ItemType.TYPE_88)) {
						player.newAchievements.add(ItemType.TYPE_88);
					}
					break;
				}
				case 6:
					stats.retries++;
					stats.maxSize += 3;
					account.retries++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.retries >= ItemType.TYPE_48.buyPrice && !account.labels.contains(ItemType.TYPE_48)) {
						player.newAchievements.add(ItemType.TYPE_48);
					}
					if (account.retries >= ItemType.TYPE_49.buyPrice && !account.labels.contains(ItemType.TYPE_49)) {
						player.newAchievements.add(ItemType.TYPE_49);
					}
					if (account.retries >= ItemType.TYPE_50.buyPrice && !account.labels.contains(ItemType.TYPE_50)) {
						player.newAchievements.add(ItemType.TYPE_50);
					}
					break;
				case 7:
					stats.pins++;
					stats.maxSize += 3;
					account.pins++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.pins >= ItemType.TYPE_60.buyPrice && !account.labels.contains(ItemType.TYPE_60)) {
						player.newAchievements.add(ItemType.TYPE_60);
					}
					if (account.pins >= ItemType.TYPE_61.buyPrice && !account.labels.contains(ItemType.TYPE_61)) {
						player.newAchievements.add(ItemType.TYPE_61);
					}
					if (account.pins >= ItemType.TYPE_62.buyPrice && !account.labels.contains(ItemType.TYPE_62)) {
						player.newAchievements.add(ItemType.TYPE_62);
					}
					break;
				case 8:
					stats.loads++;
					stats.maxSize += 3;
					account.loads++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.loads >= ItemType.TYPE_65.buyPrice && !account.labels.contains(ItemType.TYPE_65)) {
						player.newAchievements.add(ItemType.TYPE_65);
					}
					if (account.loads >= ItemType.TYPE_66.buyPrice && !account.labels.contains(ItemType.TYPE_66)) {
						player.newAchievements.add(ItemType.TYPE_66);
					}
					if (account.loads >= ItemType.TYPE_67.buyPrice && !account.labels.contains(ItemType.TYPE_67)) {
						player.newAchievements.add(ItemType.TYPE_67);
					}
					break;
				case 9:
					stats.evictions++;
					stats.maxSize += 3;
					account.evictions++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.evictions >= ItemType.TYPE_68.buyPrice && !account.labels.contains(ItemType.TYPE_68)) {
						player.newAchievements.add(ItemType.TYPE_68);
					}
					if (account.evictions >= ItemType.TYPE_69.buyPrice && !account.labels.contains(ItemType.TYPE_69)) {
						player.newAchievements.add(ItemType.TYPE_69);
					}
					if (account.evictions >= ItemType.TYPE_70.buyPrice && !account.labels.contains(ItemType.TYPE_70)) {
						player.newAchievements.add(ItemType.TYPE_70);
					}
					break;
				case 10: {
					stats.rejects++;
					stats.maxSize += 3;
					account.rejects++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.rejects >= ItemType.TYPE_74.buyPrice && !account.labels.contains(ItemType.TYPE_74)) {
						player.newAchievements.add(ItemType.TYPE_74);
					}
					if (account.rejects >= ItemType.TYPE_75.buyPrice && !account.labels.contains(ItemType.TYPE_75)) {
						player.newAchievements.add(ItemType.TYPE_75);
					}
					if (account.rejects >= ItemType.TYPE_76.buyPrice && !account.labels.contains(ItemType.TYPE_76)) {
						player.newAchievements.add(ItemType.TYPE_76);
					}
					// This kind also raises the same counter the kind 5 case uses, and checks
					// those thresholds against the new value.
					stats.demotions++;
					int rare = ++account.demotions;
					if (rare >= ItemType.TYPE_86.buyPrice && !account.labels.contains(ItemType.TYPE_86)) {
						player.newAchievements.add(ItemType.TYPE_86);
					}
					if (account.demotions >= ItemType.TYPE_87.buyPrice && !account.labels.contains(ItemType.TYPE_87)) {
						player.newAchievements.add(ItemType.TYPE_87);
					}
					if (account.demotions >= ItemType.TYPE_88.buyPrice && !account.labels.contains(ItemType.TYPE_88)) {
						player.newAchievements.add(ItemType.TYPE_88);
					}
					break;
				}
				case 11:
					stats.candiesEaten++;
					stats.maxSize += 3;
					account.candiesEaten++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.candiesEaten >= ItemType.TYPE_77.buyPrice && !account.labels.contains(ItemType.TYPE_77)) {
						player.newAchievements.add(ItemType.TYPE_77);
					}
					if (account.candiesEaten >= ItemType.TYPE_78.buyPrice && !account.labels.contains(ItemType.TYPE_78)) {
						player.newAchievements.add(ItemType.TYPE_78);
					}
					if (account.candiesEaten >= ItemType.TYPE_79.buyPrice && !account.labels.contains(ItemType.TYPE_79)) {
						player.newAchievements.add(ItemType.TYPE_79);
					}
					// No counter for this check is raised in this case, so these thresholds can
					// only trip on the existing total.
					if (account.demotions >= ItemType.TYPE_86.buyPrice && !account.labels.contains(ItemType.TYPE_86)) {
						player.newAchievements.add(ItemType.TYPE_86);
					}
					if (account.demotions >= ItemType.TYPE_87.buyPrice && !account.labels.contains(ItemType.TYPE_87)) {
						player.newAchievements.add(ItemType.TYPE_87);
					}
					if (account.demotions >= ItemType.TYPE_88.buyPrice && !account.labels.contains(ItemType.TYPE_88)) {
						player.newAchievements.add(ItemType.TYPE_88);
					}
					break;
				case 12:
					stats.staleCount++;
					stats.maxSize += 3;
					account.staleCount++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.staleCount >= ItemType.TYPE_80.buyPrice && !account.labels.contains(ItemType.TYPE_80)) {
						player.newAchievements.add(ItemType.TYPE_80);
					}
					if (account.staleCount >= ItemType.TYPE_81.buyPrice && !account.labels.contains(ItemType.TYPE_81)) {
						player.newAchievements.add(ItemType.TYPE_81);
					}
					if (account.staleCount >= ItemType.TYPE_82.buyPrice && !account.labels.contains(ItemType.TYPE_82)) {
						player.newAchievements.add(ItemType.TYPE_82);
					}
					if (account.demotions >= ItemType.TYPE_86.buyPrice && !account.labels.contains(ItemType.TYPE_86)) {
						player.newAchievements.add(ItemType.TYPE_86);
					}
					if (account.demotions >= ItemType.TYPE_87.buyPrice && !account.labels.contains(ItemType.TYPE_87)) {
						player.newAchievements.add(ItemType.TYPE_87);
					}
					if (account.demotions >= ItemType.TYPE_88.buyPrice && !account.labels.contains(ItemType.TYPE_88)) {
						player.newAchievements.add(ItemType.TYPE_88);
					}
					break;
				case 13:
					stats.moonsEaten++;
					stats.maxSize += 3;
					account.moonsEaten++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.moonsEaten >= ItemType.TYPE_83.buyPrice && !account.labels.contains(ItemType.TYPE_83)) {
						player.newAchievements.add(ItemType.TYPE_83);
					}
					if (account.moonsEaten >= ItemType.TYPE_84.buyPrice && !account.labels.contains(ItemType.TYPE_84)) {
						player.newAchievements.add(ItemType.TYPE_84);
					}
					if (account.moonsEaten >= ItemType.TYPE_85.buyPrice && !account.labels.contains(ItemType.TYPE_85)) {
						player.newAchievements.add(ItemType.TYPE_85);
					}
					break;
				case 14:
					stats.promotions++;
					stats.maxSize += 3;
					account.promotions++;
					account.readBytes += 3L;
					player.addXp(15, true);
					if (account.promotions >= ItemType.TYPE_89.buyPrice && !account.labels.contains(ItemType.TYPE_89)) {
						player.newAchievements.add(ItemType.TYPE_89);
					}
					if (account.promotions >= ItemType.TYPE_90.buyPrice && !account.labels.contains(ItemType.TYPE_90)) {
						player.newAchievements.add(ItemType.TYPE_90);
					}
					if (account.promotions >= ItemType.TYPE_91.buyPrice && !account.labels.contains(ItemType.TYPE_91)) {
						player.newAchievements.add(ItemType.TYPE_91);
					}
					break;
				default:
					break;
				}
			}

			for (int j = 0; j < foods.length; ++j) {
				Bubble blob = foods[j];
				// A blob is edible when not free (stage 1) and at least 0.2 old. updatePhysics
				// keeps the age at -1 for stages other than 2, so those never qualify.
				if (blob.stage != 1 && !(blob.age < 0.2F) && head.collidesWith(blob)) {
					player.addSize(blob.targetSize);
					player.onEatBlob(blob, currentTime, visibility);
					blob.stage = 1;
					blob.changed = true;
				}
			}
		}

		// For each point standing this tick, collects players with any cell on it and counts how
		// many different teams are present.
		for (int i = 0; i < dominationPointCount; ++i) {
			DominationPoint point = walls[i];
			if (point.removed) {
				continue;
			}
			ArrayList occupants = new ArrayList<>(0);
			TeamOrb candidateTeam = null;
			int teamsPresent = 0;
			// The scan stops once a second team is seen. Teamless players never raise the count,
			// because their null team equals the initial null candidate, so points do not progress
			// in modes without teams.
			nextPlayer:
			for (int j = 0; j < capacity && teamsPresent <= 1; ++j) {
				Player player = cells[j];
				if (player.active && player.alive && !player.removed) {
					Iterator iterator = player.cellList.iterator();
					do {
						if (!iterator.hasNext()) {
							continue nextPlayer;
						}
					} while (!point.collidesWith((Cell) iterator.next()));
					occupants.add(player);
					TeamOrb team = player.team;
					if (team != candidateTeam) {
						if (++teamsPresent == 1) {
							candidateTeam = team;
							continue;
						}
						candidateTeam = null;
					}
				}
			}

			// a point is only contested when exactly one team stands on it
			if (teamsPresent == 1) {
				TeamOrb owner = point.owner;
				if (owner != candidateTeam) {
					// A different team drains progress at dt/16 per call; from 1, with dt = 0.1,
					// that takes 160 calls.
					float progress = point.progress;
					if (progress > 0.0F) {
						point.progress = progress - dt / 16.0F;
					}
					// Once drained, ownership flips to the present team; losers and winners are
					// each credited once.
					if (point.progress <= 0.0F) {
						ArrayList losers = getTeamPlayers(owner);
						for (int k = 0; k < losers.size(); ++k) {
							((Player) losers.get(k)).pointsLostCount++;
						}
						point.owner = candidateTeam;
						point.progress = 0.0F;
						ArrayList winners = getTeamPlayers(candidateTeam);
						for (int k = 0; k < winners.size(); ++k) {
							((Player) winners.get(k)).pointsCapturedCount++;
						}
					}
				}
				// The owning team refills at dt/16. At 1 the team and each occupant score the
				// point's value and the point is removed; updateEntities respawns it.
				if (point.owner == candidateTeam && (point.progress = dt / 16.0F + point.progress) >= 1.0F) {
					candidateTeam.score += point.points;
					for (int k = 0; k < occupants.size(); ++k) {
						((Player) occupants.get(k)).addTeamScore(mode, point.points);
						((Player) occupants.get(k)).pointsScoredCount++;
					}
					point.removed = true;
				}
			}
		}
	}

	/**
	 * Moves each live player one step. It applies black-hole effects, spawn-protection countdown,
	 * turning and boosting, then advances the snake by moving its tail cell to the new head
	 * position. Heads that cross the arena edge are clamped and marked removed.
	 */
	public final void updateCellMovement(float dt) {
		for (int s = 0; s < capacity; ++s) {
			Player player = cells[s];
			if (!(player.active && player.alive && player.getSize() != 0.0F)) {
				continue;
			}
			Cell head = player.getFirstCell();
			boolean nearBlackHole = false;
			for (int i = 0; i < blackHoleCount; ++i) {
				Meteor blackHole = asteroids[i];
				// Holes under radius 7.5 have no effect; only the first hole that affects the
				// player this tick is applied.
				if (blackHole.radius < 7.5F || !head.collidesWithMargin(blackHole, -15.0F)) {
					continue;
				}
				float radius = blackHole.radius;
				// Close but not inside: players of size 100 or more feed the hole 12.5 × dt mass
				// and build speedBoost at 0.2667 × dt, up to 0.8.
				if (!(head.distanceSq < radius * radius)) {
					if (player.getSize() >= 100.0F) {
						blackHole.mass = 12.5F * dt + blackHole.mass;
						float pull = player.speedBoost;
						if (pull < 0.8F && (player.speedBoost = 0.26666668F * dt + pull) > 0.8F) {
							player.speedBoost = 0.8F;
						}
						nearBlackHole = true;
					}
					continue;
				}

				BlackHoleType type = blackHole.type;
				// Inside a normal hole the head cell is lost: its share of baseSize leaves the
				// player and joins the hole, a BlobLostEvent is queued, and the session records
				// the loss.
				if (type == BlackHoleType.NORMAL) {
					float cellMass = player.baseSize / player.getCellCount(tick);
					player.cellList.remove(0);
					player.setSize(player.getSize() - cellMass);
					long now = currentTime;
					int hitterId = blackHole.lastHitterId;
					if (player.session.dirty) {
						int ordinal = blackHole.type.ordinal();
						if (ordinal == 0) {
							player.stats.openCount++;
							player.session.seekCount++;
						} else if (ordinal == 1) {
							player.stats.lockTimeouts++;
							player.session.closeCount++;
						}
						CacheEntry stats = player.stats;
						stats.loadEnd = now;
						if (hitterId != 0) {
							stats.priority = hitterId;
						}
					}
					long lossTime = currentTime;
					player.events.add(new BlobLostEvent(player.slot));
					if (player.session.dirty) {
						CacheEntry stats = player.stats;
						stats.missCount++;
						player.session.missCount++;
						stats.loadStart = lossTime;
					}
					blackHole.lastFeederId = player.endpoint.sessionId;
					blackHole.mass += cellMass;
					// With no cells left the player is marked removed; the removed check below
					// skips movement, which would otherwise read the missing head.
					head = player.getFirstCell();
					if (head == null) {
						player.setSize(0.0F);
						player.removed = true;
					}
				} else if (type == BlackHoleType.SUPERMASSIVE) {
					// A supermassive hole is consumed and gives the player 25 size, plus 25 xp for
					// dirty sessions.
					blackHole.removed = true;
					player.addSize(25);
					player.supermassiveEatenCount++;
					if (player.session.dirty) {
						CacheEntry stats = player.stats;
						stats.maxSize += 25;
						stats.lockWaits++;
						CacheStats account = player.session;
						account.readBytes += (long) 25;
						account.openCount++;
						player.addXp(25, true);
					}
				}
				break;
			}

			// Away from holes, speedBoost decays at 0.0889 × dt; from 0.8 that takes 9 units of
			// dt.
			if (!nearBlackHole) {
				float pull = player.speedBoost;
				if (pull > 0.0F && (player.speedBoost = pull - 0.08888889F * dt) < 0.0F) {
					player.speedBoost = 0.0F;
				}
			}
			if (player.removed) {
				continue;
			}

			int protection = player.spawnProtection;
			if (protection > 0) {
				--protection;
				player.spawnProtection = protection;
				if (protection <= 0) {
					player.spawnProtection = 0;
					player.stateFlags &= ~1;
				}
			}

			// turn towards the target angle along the shorter way
			float target = player.targetAngle;
			// Angles are kept in [0, 2π). For current 0.1 and target 6.2, the difference exceeds
			// π, so the target becomes about −0.083. The angle then decreases and wraps to just
			// under 2π.
			float current = player.angle;
			double delta = target - current;
			if (delta > 3.141592653589793) {
				target = (float) (target - 6.283185307179586);
			} else if (delta < -3.141592653589793) {
				target = (float) (target + 6.283185307179586);
			}

			if (current < target) {
				// The turn rate is 5.0265484 radians per unit of dt and never overshoots the
				// target.
				if ((player.angle = dt * 5.0265484F + current) > target) {
					player.angle = target;
				}
				double turned = player.angle;
				if (turned > 6.283185307179586) {
					player.angle = (float) (turned - 6.283185307179586);
				}
			} else if (current > target) {
				if ((player.angle = current - 5.0265484F * dt) < target) {
					player.angle = target;
				}
				float turned = player.angle;
				if (turned < 0.0F) {
					player.angle = (float) (turned + 6.283185307179586);
				}
			}

			LinkedList cellList = player.cellList;
			Cell tail = (Cell) cellList.get(cellList.size() - 1);
			float headX = head.x;
			float headY = head.y;
			// Boosting is cancelled unless the player is bigger than 10.
			if (player.boosting && !(player.getSize() > 10.0F)) {
				player.boosting = false;
			}

			// Bots move at 0.9 or 1.1 times normal speed for ruleSet ordinal 0 or 2.
			float speedFactor = 1.0F;
			if (player instanceof Projectile) {
				int ordinal = ruleSet.ordinal();
				if (ordinal == 0) {
					speedFactor = 0.9F;
				} else if (ordinal == 2) {
					speedFactor = 1.1F;
				}
			}

			float speed = player.getSpeed() * speedFactor;
			if (player.boosting) {
				player.stateFlags |= 2;
				player.velX = (float) (Math.cos(player.angle) * speed);
				player.velY = (float) (Math.sin(player.angle) * speed);
				// Boost costs mass once every 5 ticks: 40% of a cell's share is lost, and half of
				// that is dropped at the tail. With baseSize 100 and 20 cells, 2 is lost and a
				// blob of 1 appears.
				if (player.boostTicks == 0) {
					float lost = player.baseSize / player.getCellCount(tick) * 0.4F;
					player.setSize(player.getSize() - lost);
					ejectMass(tail, player, lost / 2.0F);
				}
				if (++player.boostTicks == 5L) {
					player.boostTicks = 0;
				}
			} else {
				player.velX = (float) (Math.cos(player.angle) * speed);
				player.velY = (float) (Math.sin(player.angle) * speed);
				player.boostTicks = 0;
				player.stateFlags &= ~2;
			}

			float newX = player.velX * dt + headX;
			float newY = player.velY * dt + headY;
			LinkedList list = player.cellList;
			// Only the tail cell moves: it becomes the new head at the old head plus velocity ×
			// dt, so the list stays ordered head first.
			Cell moved = (Cell) list.remove(list.size() - 1);
			moved.x = newX;
			moved.y = newY;
			player.cellList.add(0, moved);
		}

		// Crossing any edge clamps the head and kills the player. Bots also get a target angle
		// pointing back inside.
		for (int s = 0; s < capacity; ++s) {
			Player player = cells[s];
			if (player.active && player.alive && !player.removed) {
				Cell head = player.getFirstCell();
				float reach = head.radius * 1.0F;
				if (head.x - reach < 0.0F) {
					head.x = reach + 0.0F;
					if (player instanceof Projectile) {
						player.targetAngle = 0.0F;
					}
					player.removed = true;
				}

				reach = head.radius * 1.0F;
				float size = arenaSize;
				if (head.x + reach > size) {
					head.x = size - reach;
					if (player instanceof Projectile) {
						player.targetAngle = 3.1415927F;
					}
					player.removed = true;
				}

				reach = head.radius * 1.0F;
				if (head.y - reach < 0.0F) {
					head.y = reach + 0.0F;
					if (player instanceof Projectile) {
						player.targetAngle = 1.5707964F;
					}
					player.removed = true;
				}

				reach = head.radius * 1.0F;
				size = arenaSize;
				if (head.y + reach > size) {
					head.y = size - reach;
					if (player instanceof Projectile) {
						player.targetAngle = 4.712389F;
					}
					player.removed = true;
				}

				head.validate();
			}
		}
	}

	/**
	 * Applies the tick's outcomes: it kills removed players, respawns bots, relocates eaten dots
	 * and pickups, and respawns black holes and domination points. It then updates scores,
	 * positions and achievements.
	 */
	public final void updateEntities(float dt) {
		Player[] players = cells;
		int slots = capacity;
		GameMode current = mode;
		for (int i = 0; i < slots; ++i) {
			Player player = players[i];
			if (player.active) {
				if (player.getSize() == 0.0F) {
					player.deadTime += dt;
				}
				// A live player with size 0 is treated as removed.
				if (player.getSize() == 0.0F && player.alive) {
					player.removed = true;
				}
				if (player.removed) {
					player.deadTime = 0.0F;
					killPlayer(player, true, true);
					// Outside survival, a bot is spawned again on the same tick it dies.
					if (player instanceof Projectile && current != GameMode.SURVIVAL) {
						spawnPlayer(player, true, true);
					}
				}
			}
		}

		int bucket = (int) (tick % 10L);
		dotRespawns[bucket] = 0;
		for (int i = 0; i < obstacleCount; ++i) {
			Constants dot = obstacles[i];
			if (dot.removed) {
				dotRespawns[bucket]++;
				// Up to 10 random spots are tried to avoid player cells; the last one is kept
				// otherwise.
				int tries = 0;
				do {
					++tries;
					float margin = Constants.OBSTACLE_SIZE;
					dot.x = randomPosition(margin);
					dot.y = randomPosition(margin);
				} while (findCollidingCell(dot) != null && tries < 10);
				respawnedDots.add(dot);
			}
		}

		pickupRespawns[bucket] = 0;
		for (int i = 0; i < pickupCount; ++i) {
			Sparkle pickup = pickups[i];
			if (pickup.removed) {
				pickupRespawns[bucket]++;
				int tries = 0;
				while (true) {
					++tries;
					pickup.x = randomPosition(3.5F);
					pickup.y = randomPosition(3.5F);
					// Every non-COIN pickup takes the current season kind when it respawns.
					if (pickup.kind != ParticleKind.COIN) {
						pickup.kind = season;
					}
					if (findCollidingCell(pickup) == null || tries >= 10) {
						respawnedPickups.add(pickup);
						break;
					}
				}
			}
		}

		blackHoleRespawns[bucket] = 0;
		for (int i = 0; i < blackHoleCount; ++i) {
			Meteor blackHole = asteroids[i];
			if (blackHole.removed) {
				blackHoleRespawns[bucket]++;
				// Removed holes restart with mass 0.0001, so they begin at the smallest radius.
				respawnBlackHole(blackHole, 1.0E-4F);
			}
		}

		for (int i = 0; i < dominationPointCount; ++i) {
			DominationPoint point = walls[i];
			if (point.removed) {
				point.respawn(random, arenaSize, walls);
			}
		}

		for (int i = 0; i < slots; ++i) {
			Player player = players[i];
			if (player.active) {
				Visibility vis = visibility;
				player.updateRoundScore(current, vis, true);
				// In TEAMS and TEAMS_TIME, team scores are rebuilt by summing members each tick;
				// updatePhysics zeroes them beforehand while the round runs.
				if (current == GameMode.TEAMS || current == GameMode.TEAMS_TIME) {
					TeamOrb team = player.team;
					if (team != null) {
						team.score += player.score;
					}
				}
				// Living players follow their head. After a full unit of dead time the position
				// moves to the arena centre.
				if (player.getSize() > 0.0F) {
					Cell head = player.getFirstCell();
					if (head != null) {
						player.x = head.x;
						player.y = head.y;
					}
				} else if (player.deadTime >= 1.0F) {
					player.y = player.x = arenaSize / 2.0F;
				}
				if (!(player instanceof Projectile) && player.alive) {
					player.checkAchievements(current, vis, currentTime);
				}
			}
		}
	}

	/**
	 * Chooses the colours a player shows. When localMode is not 1, a non-bot without customisation
	 * rights gets an empty array.
	 */
	public final void updatePlayerColors(Player player) {
		if (localMode != 1 && !(player instanceof Projectile)) {
			if (!player.canCustomize) {
				player.colors = new byte[0];
				return;
			}
			player.colors = player.requestedColors;
			return;
		}
		player.colors = player.requestedColors;
	}

	/**
	 * Settles the two shown avatars from the requested ones. When localMode is 1, or for bots,
	 * requests are taken as they are. Otherwise both must pass the checks, or both become
	 * Avatar.DEFAULT.
	 */
	public final void updatePlayerAvatars(Player player) {
		if (localMode != 1 && !(player instanceof Projectile)) {
			if (!player.session.dirty) {
				// guests may only use avatars without any unlock requirement
				Avatar first = player.requestedAvatarA;
				// A guest may only use an avatar with no requirement at all: every numeric
				// requirement −1, no required item, no account flag.
				if (first.requiredLevel != -1 || first.requiredItem != null || first.requiredEnergy != -1
						|| first.requiredPower != -1 || first.requiredDefense != -1 || first.requiredSpeed != -1
						|| first.requiredOther != -1 || first.requiresAccount || first.requiredLuck != -1
						|| first.requiredCharm != -1 || first.requiredWisdom != -1 || first.requiredStamina != -1
						|| first.requiredVitality != -1 || first.requiredAgility != -1 || first.requiredMagic != -1
						|| first.requiredFortune != -1) {
					player.avatarB = player.avatarA = Avatar.DEFAULT;
					return;
				}
				Avatar second = player.requestedAvatarB;
				if (second.requiredLevel != -1 || second.requiredItem != null || second.requiredEnergy != -1
						|| second.requiredPower != -1 || second.requiredDefense != -1 || second.requiredSpeed != -1
						|| second.requiredOther != -1 || second.requiresAccount || second.requiredLuck != -1
						|| second.requiredCharm != -1 || second.requiredWisdom != -1 || second.requiredStamina != -1
						|| second.requiredVitality != -1 || second.requiredAgility != -1 || second.requiredMagic != -1
						|| second.requiredFortune != -1) {
					player.avatarB = player.avatarA = Avatar.DEFAULT;
					return;
				}
			}
			CacheStats account = player.session;
			// For accounts, both avatars must pass Avatar.isUnlocked against the unlocked set,
			// labels, level and session counters; failing either resets both.
			if (Avatar.isUnlocked(player.requestedAvatarA, player.unlockedAvatars, account.labels,
					XpMath.levelForXp(account.totalBytes), account.writes, account.errors,
					account.retries, account.skips, account.pins,
					account.loads, account.evictions, account.rejects,
					account.candiesEaten, account.staleCount, account.moonsEaten,
					account.promotions)) {
				CacheStats current = player.session;
				if (Avatar.isUnlocked(player.requestedAvatarB, player.unlockedAvatars, current.labels,
						XpMath.levelForXp(current.totalBytes), current.writes, current.errors,
						current.retries, current.skips, current.pins,
						current.loads, current.evictions, current.rejects,
						current.candiesEaten, current.staleCount, current.moonsEaten,
						current.promotions)) {
					player.avatarA = player.requestedAvatarA;
					player.avatarB = player.requestedAvatarB;
					return;
				}
			}
			player.avatarB = player.avatarA = Avatar.DEFAULT;
			return;
		}
		player.avatarA = player.requestedAvatarA;
		player.avatarB = player.requestedAvatarB;
	}

	/**
	 * Settles the two shown items. FFA_CLASSIC forces item 0 for both. When localMode is not 1, a
	 * non-bot must own an item or it falls back to 0.
	 */
	public final void updatePlayerItems(Player player) {
		int itemA = player.requestedItemA;
		int itemB = player.requestedItemB;
		if (mode == GameMode.FFA_CLASSIC) {
			itemA = 0;
			itemB = 0;
		}

		if (localMode != 1 && !(player instanceof Projectile)) {
			if (player.unlockedItems.contains(itemA)) {
				player.itemA = itemA;
			} else {
				player.itemA = 0;
			}
			if (player.unlockedItems.contains(itemB)) {
				player.itemB = itemB;
			} else {
				player.itemB = 0;
			}
			return;
		}
		player.itemA = itemA;
		player.itemB = itemB;
	}

	/**
	 * Begins each tick: samples the wall clock and season, remembers timeLeft, and clears every
	 * per-tick flag, counter and event list that the later steps fill.
	 */
	@Override
	public final void updateCells() {
		currentTime = System.currentTimeMillis();
		lastTimeLeft = timeLeft;
		season = GameEngine.currentSeason();

		for (int i = 0; i < capacity; ++i) {
			Player player = cells[i];
			player.removed = false;
			player.dotsEatenCount = 0;
			player.pickupsEatenCount = 0;
			player.coinsEatenCount = 0;
			player.specialEventCount = 0;
			player.supermassiveEatenCount = 0;
			player.pointsCapturedCount = 0;
			player.pointsLostCount = 0;
			player.pointsScoredCount = 0;
			player.flagsReturnedCount = 0;
			player.flagsCapturedCount = 0;
			player.scoreTotal = 0;
			player.lastSnapshot = 0;
			player.gameOverFlag = false;
			player.scoreChanged = false;
			player.events.clear();
			player.newAchievements.clear();
		}

		// Clearing removed on every object here is what limits each removal to the tick in which
		// it happened.
		for (int i = 0; i < obstacleCount; ++i) {
			obstacles[i].removed = false;
		}
		for (int i = 0; i < dominationPointCount; ++i) {
			walls[i].removed = false;
		}
		for (int i = 0; i < pickupCount; ++i) {
			pickups[i].removed = false;
		}
		for (int i = 0; i < flagCount; ++i) {
			bosses[i].removed = false;
		}
		for (int i = 0; i < foods.length; ++i) {
			foods[i].removed = false;
		}
		for (int i = 0; i < blackHoleCount; ++i) {
			Meteor blackHole = asteroids[i];
			blackHole.removed = false;
			blackHole.events.clear();
		}
	}

	/**
	 * Turns queued datagrams into packets and dispatches each packet to its handler. The
	 * datagram's offset indexes PacketType.VALUES; unreadable datagrams and parse exceptions are
	 * dropped silently.
	 */
	@Override
	public final void updateSpecials() {
		while (true) {
			Datagram datagram = (Datagram) inbox.poll();
			if (datagram == null) {
				break;
			}
			try {
				Packet packet = Packet.create(PacketType.VALUES[datagram.offset]);
				if (!packet.read(datagram)) {
					continue;
				}
				outbox.add(packet);
			} catch (Exception e) {
			}
		}

		// Exceptions are caught per message, so one bad packet does not stop the rest of the
		// queue.
		while (true) {
			Packet message = (Packet) outbox.poll();
			if (message == null) {
				return;
			}
			PacketType type = message.type;
			try {
				switch (type.ordinal()) {
				case 2:
					onPlayerInput((PlayerRotation) message);
					break;
				case 3:
					onKeepAlive((KeepAlivePacket) message);
					break;
				case 4:
					onSetAccount((SessionPacket) message);
					break;
				case 6:
					onJoinRequest((ConnectRequest) message);
					break;
				case 7:
					onDisconnect((Disconnect) message);
					break;
				case 8:
					onChatMessage((GameChat) message);
					break;
				case 10:
					onSpawnRequest((JoinRequestPacket) message);
					break;
				case 15:
					onPlayerUpdate((PlayerInfo) message);
					break;
				case 16: {
					SpectateChange change = (SpectateChange) message;
					byte target = change.spectateMode;
					// Accepted spectate targets are -2 (the largest player, in broadcast) through
					// capacity − 1; other values are ignored.
					if (target >= -2 && target < capacity) {
						Player player = findPlayerById(change.timestamp);
						if (player != null) {
							player.spectateSlot = change.spectateMode;
						}
					}
					break;
				}
				case 40:
					break;
				case 43:
					onAccountUpdate((PlayerAccountUpdate) message);
					break;
				case 55:
					AppLogger.log(Level.SEVERE, "Got ClanWarForfeitInternalMessage in non clan war game!");
					break;
				case 56:
					break;
				case 80:
					onConnectAck((ConnectAck2) message);
					break;
				default:
					AppLogger.log(Level.SEVERE, "GS: Uhandled message " + type);
					break;
				}
			} catch (Exception e) {
				AppLogger.log(Level.SEVERE, "Failed to handle message " + type, e);
			}
		}
	}

	/**
	 * Sends each human player and each spectator an update limited to their view, then clears the
	 * tick's respawn and change lists. When timeLeft changed, or every ten ticks while it is 32767
	 * or -4, it sends a top-scores packet to all clients.
	 */
	@Override
	public final void broadcast() throws IOException {
		Player leader = GameEngine.findLargestCell(cells);

		for (int i = 0; i < capacity; ++i) {
			Player[] players = cells;
			Player player = players[i];
			// Bots are in cells but have no connection, so they are skipped.
			if (!player.active || player instanceof Projectile) {
				continue;
			}

			byte spectate = (byte) player.spectateSlot;
			Player viewed;
			// The view follows the largest player for -2 and the chosen slot for 0..capacity − 1
			// if that player is alive, otherwise the viewer itself.
			if (spectate == -2 && leader != null) {
				viewed = leader;
			} else if (spectate >= 0 && spectate < capacity) {
				viewed = players[spectate];
				if (!viewed.alive) {
					viewed = player;
				}
			} else {
				viewed = player;
			}

			// The view box is 1.9 times the view size, centred on the viewed player.
			float half = viewed.getViewSize(arenaSize, false) * 1.9F / 2.0F;
			float left = viewed.x - half;
			float right = viewed.x + half;
			float top = viewed.y - half;
			float bottom = viewed.y + half;
			GameMode current = mode;
			// After a timed round ends, the box becomes unbounded so the whole arena is sent.
			if ((current == GameMode.FFA_TIME || current == GameMode.CTF || current == GameMode.TEAMS_TIME
					|| current == GameMode.SURVIVAL || current == GameMode.SOCCER || current == GameMode.DOMINATION)
					&& timeLeft <= 0) {
				left = Float.NEGATIVE_INFINITY;
				right = Float.POSITIVE_INFINITY;
				bottom = Float.POSITIVE_INFINITY;
				top = Float.NEGATIVE_INFINITY;
			}

			ArrayList changedBlobs = new ArrayList<>(5);
			ArrayList visibleBlobs = new ArrayList<>(5);
			for (int b = 0; b < foods.length; ++b) {
				Bubble blob = foods[b];
				// Changed blobs are always sent; unchanged blobs only while inactive, not free,
				// and inside the box.
				if (blob.changed) {
					changedBlobs.add(blob);
				} else if (!blob.active && blob.stage != 1) {
					float r = blob.radius;
					if (!(blob.x + r < left) && !(blob.x - r > right) && !(blob.y + r < top)
							&& !(blob.y - r > bottom)) {
						visibleBlobs.add(blob);
					}
				}
			}

			ArrayList events = new ArrayList<>(4);
			// xp and quest state go out only when flagged and reset the flag once sent; quest
			// state only in public rooms.
			if (player.endpoint.address != null || localMode == 1) {
				if (player.xpChanged) {
					long xp = player.session.dirty ? player.session.totalBytes : -1L;
					events.add(new XpSetEvent(xp, (byte) player.xpMultiplier,
							XpMath.remainingTime(player.xpMultiplierExpiry), (byte) player.startMassBonus,
							XpMath.remainingTime(player.startMassBonusExpiry)));
					player.xpChanged = false;
				}
				if (player.questChanged && visibility == Visibility.PUBLIC) {
					events.add(new DqSetEvent(player.questType.id, player.triggered));
					player.questChanged = false;
				}
			}

			// Per-tick progress events are added only for dirty sessions, from the values
			// handleCollisions and other steps set this tick.
			if (player.session.dirty) {
				if (player.scoreTotal > 0) {
					events.add(new XpGainedEvent(player.scoreTotal));
				}
				if (player.scoreChanged) {
					events.add(new LevelUpEvent(XpMath.levelForXp(player.session.totalBytes)));
				}
				if (player.lastSnapshot > 0) {
					events.add(new DqProgressEvent((short) player.lastSnapshot));
				}
				Iterator achievements = player.newAchievements.iterator();
				while (achievements.hasNext()) {
					ItemType achievement = (ItemType) achievements.next();
					events.add(new AchievementEvent(achievement.id));
				}
				if (player.gameOverFlag) {
					events.add(new DqCompletedEvent(player.questType.id));
				}
			}

			ArrayList visibleFlags;
			if (flagCount > 0) {
				visibleFlags = new ArrayList<>(flagCount);
				for (int f = 0; f < flagCount; ++f) {
					visibleFlags.add(bosses[f]);
				}
			} else {
				visibleFlags = null;
			}

			ArrayList visiblePoints;
			if (dominationPointCount > 0) {
				visiblePoints = new ArrayList<>(dominationPointCount);
				for (int d = 0; d < dominationPointCount; ++d) {
					visiblePoints.add(walls[d]);
				}
			} else {
				visiblePoints = null;
			}

			// Event counts come from the viewed player, so a spectating player sees the events of
			// whoever is followed.
			if (viewed.dotsEatenCount > 0) {
				events.add(new MiscEvent(7));
			}
			if (viewed.pickupsEatenCount > 0) {
				events.add(new EatSpecialObjectsEvent(season.ordinal(), viewed.pickupsEatenCount));
			}
			if (viewed.coinsEatenCount > 0) {
				events.add(new EatSpecialObjectsEvent(5, viewed.coinsEatenCount));
			}
			if (viewed.specialEventCount > 0) {
				events.add(new MiscEvent(9));
			}
			if (viewed.supermassiveEatenCount > 0) {
				events.add(new MiscEvent(8));
			}
			if (viewed.pointsCapturedCount > 0) {
				events.add(new MiscEvent(4));
			}
			if (viewed.pointsLostCount > 0) {
				events.add(new MiscEvent(5));
			}
			if (viewed.pointsScoredCount > 0) {
				events.add(new MiscEvent(6));
			}
			if (viewed.flagsReturnedCount > 0) {
				events.add(new MiscEvent(0));
			}
			if (viewed.flagsCapturedCount > 0) {
				events.add(new MiscEvent(3));
			}

			// Each active player contributes its queued events and up to three cells from its
			// head, stored in its visibleCells for this viewer. They are rebuilt for every viewer,
			// so encodeGroups must run before the next viewer.
			for (int j = 0; j < capacity; ++j) {
				Player other = cells[j];
				other.visibleCells.clear();
				if (other.active) {
					events.addAll(other.events);
					ListIterator iterator = other.cellList.listIterator();
					byte sequence = player.ackSequence;
					// Cells are counted from the viewer's ackSequence up to frameId, skipping -1.
					// With ack 5 and frame 7, two cells are sent, and never more than three.
					for (int k = 0; k < 3 && iterator.hasNext(); ++k) {
						Cell cell = (Cell) iterator.next();
						other.visibleCells.add(cell);
						++sequence;
						if (sequence == -1) {
							++sequence;
						}
						if (sequence == frameId) {
							break;
						}
					}
				}
			}

			ArrayList visibleBlackHoles = new ArrayList<>(blackHoleCount);
			for (int h = 0; h < blackHoleCount; ++h) {
				Meteor blackHole = asteroids[h];
				events.addAll(blackHole.events);
				// Changed holes are always sent; others only inside the box, while every hole's
				// events go to every viewer.
				if (blackHole.changed) {
					visibleBlackHoles.add(blackHole);
				} else {
					float r = blackHole.radius;
					if (!(blackHole.x + r < left) && !(blackHole.x - r > right) && !(blackHole.y + r < top)
							&& !(blackHole.y - r > bottom)) {
						visibleBlackHoles.add(blackHole);
					}
				}
			}

			for (byte[] bytes : (ArrayList<byte[]>) gameUpdate.encodeGroups(player, respawnedDots, visibleBlackHoles,
					cells, visibleBlobs, changedBlobs, events, visibleFlags, visiblePoints, arenaSize,
					respawnedPickups, teamCount, player.endpoint.version, frameId)) {
				network.sendTo(bytes, player.endpoint);
			}
		}

		Iterator spectatorIterator = spectators.values().iterator();
		while (spectatorIterator.hasNext()) {
			Spectator spectator = (Spectator) spectatorIterator.next();
			// Spectators default to GameEngine.TEMPLATE, and an invalid or dead target keeps that
			// view.
			Player viewed = GameEngine.TEMPLATE;
			int spectate = spectator.viewSlot;
			Player[] players = cells;
			int slots = capacity;
			if (spectate == -2 && leader != null) {
				viewed = leader;
			} else if (spectate >= 0 && spectate < slots) {
				Player candidate = players[spectate];
				if (candidate.alive) {
					viewed = candidate;
				}
			}

			float half = viewed.getViewSize(arenaSize, false) * 1.9F / 2.0F;
			float left = viewed.x - half;
			float right = viewed.x + half;
			float top = viewed.y - half;
			float bottom = viewed.y + half;
			GameMode current = mode;
			if ((current == GameMode.FFA_TIME || current == GameMode.CTF || current == GameMode.TEAMS_TIME
					|| current == GameMode.SURVIVAL || current == GameMode.SOCCER || current == GameMode.DOMINATION)
					&& timeLeft <= 0) {
				right = Float.POSITIVE_INFINITY;
				left = Float.NEGATIVE_INFINITY;
				bottom = Float.POSITIVE_INFINITY;
				top = Float.NEGATIVE_INFINITY;
			}

			ArrayList changedBlobs = new ArrayList<>(5);
			ArrayList visibleBlobs = new ArrayList<>(5);
			for (int b = 0; b < foods.length; ++b) {
				Bubble blob = foods[b];
				if (blob.changed) {
					changedBlobs.add(blob);
				} else if (!blob.active && blob.stage != 1) {
					float r = blob.radius;
					if (!(blob.x + r < left) && !(blob.x - r > right) && !(blob.y + r < top)
							&& !(blob.y - r > bottom)) {
						visibleBlobs.add(blob);
					}
				}
			}

			ArrayList events = new ArrayList<>(4);
			int flagTotal = flagCount;
			ArrayList visibleFlags;
			if (flagTotal > 0) {
				visibleFlags = new ArrayList<>(flagTotal);
				for (int f = 0; f < flagTotal; ++f) {
					visibleFlags.add(bosses[f]);
				}
			} else {
				visibleFlags = null;
			}

			int pointTotal = dominationPointCount;
			ArrayList visiblePoints;
			if (pointTotal > 0) {
				visiblePoints = new ArrayList<>(pointTotal);
				for (int d = 0; d < pointTotal; ++d) {
					visiblePoints.add(walls[d]);
				}
			} else {
				visiblePoints = null;
			}

			if (viewed.dotsEatenCount > 0) {
				events.add(new MiscEvent(7));
			}
			if (viewed.pickupsEatenCount > 0) {
				events.add(new EatSpecialObjectsEvent(season.ordinal(), viewed.pickupsEatenCount));
			}
			if (viewed.coinsEatenCount > 0) {
				events.add(new EatSpecialObjectsEvent(5, viewed.coinsEatenCount));
			}
			if (viewed.specialEventCount > 0) {
				events.add(new MiscEvent(9));
			}
			if (viewed.supermassiveEatenCount > 0) {
				events.add(new MiscEvent(8));
			}
			if (viewed.pointsCapturedCount > 0) {
				events.add(new MiscEvent(4));
			}
			if (viewed.pointsLostCount > 0) {
				events.add(new MiscEvent(5));
			}
			if (viewed.pointsScoredCount > 0) {
				events.add(new MiscEvent(6));
			}
			if (viewed.flagsReturnedCount > 0) {
				events.add(new MiscEvent(0));
			}
			if (viewed.flagsCapturedCount > 0) {
				events.add(new MiscEvent(3));
			}

			for (int j = 0; j < slots; ++j) {
				players[j].visibleCells.clear();
			}
			for (int j = 0; j < slots; ++j) {
				Player other = players[j];
				if (other.active) {
					events.addAll(other.events);
					ListIterator iterator = other.cellList.listIterator();
					// Unlike the player loop, the spectator sequence does not skip -1.
					byte sequence = spectator.viewSequence;
					for (int k = 0; k < 3 && iterator.hasNext(); ++k) {
						Cell cell = (Cell) iterator.next();
						other.visibleCells.add(cell);
						++sequence;
						if (sequence == frameId) {
							break;
						}
					}
				}
			}

			int holeTotal = blackHoleCount;
			ArrayList visibleBlackHoles = new ArrayList<>(holeTotal);
			for (int h = 0; h < holeTotal; ++h) {
				Meteor blackHole = asteroids[h];
				events.addAll(blackHole.events);
				if (blackHole.changed) {
					visibleBlackHoles.add(blackHole);
				} else {
					float r = blackHole.radius;
					if (!(blackHole.x + r < left) && !(blackHole.x - r > right) && !(blackHole.y + r < top)
							&& !(blackHole.y - r > bottom)) {
						visibleBlackHoles.add(blackHole);
					}
				}
			}

			for (byte[] bytes : (ArrayList<byte[]>) gameUpdate.encodeGroups(spectator, respawnedDots,
					visibleBlackHoles, cells, visibleBlobs, changedBlobs, events, visibleFlags, visiblePoints,
					arenaSize, respawnedPickups, teamCount, spectator.endpoint.version, frameId)) {
				network.sendTo(bytes, spectator.endpoint);
			}
		}

		// Cleared only after every viewer was served, so all receive the same respawns and changes
		// for this tick.
		respawnedDots.clear();
		respawnedPickups.clear();
		for (int i = 0; i < foods.length; ++i) {
			foods[i].changed = false;
		}
		for (int i = 0; i < blackHoleCount; ++i) {
			asteroids[i].changed = false;
		}

		short left = timeLeft;
		// Sent when timeLeft changed, or every tenth tick while it stays at 32767 or -4.
		if (left != lastTimeLeft || (left == 32767 || left == -4) && tick % 10L == 0L) {
			GameMode current = mode;
			PacketOutput writer = output;
			Player[] players = cells;
			int slots = capacity;
			int spectatorCount = spectators.size();
			int privateFlag = isPrivate ? 1 : 0;
			byte[] bytes = null;
			// Modes without teams rank players; TEAMS, TEAMS_TIME, CTF, SOCCER and DOMINATION rank
			// teams.
			if (current != GameMode.TEAMS && current != GameMode.TEAMS_TIME && current != GameMode.CTF
					&& current != GameMode.SOCCER && current != GameMode.DOMINATION) {
				Player[] ranking = Arrays.copyOf(cells, capacity);
				Arrays.sort(ranking);
				try {
					Packet.writeHeader(writer, PacketType.TOP_SCORES);
					writer.writeUTF(name);
					writer.writeInt(teamCount);
					writer.writeShort(timeLeft);
					writer.writeByte(current.ordinal());
					// Visibility fills bits 0-1 and sizeClass bits 2-3.
					writer.writeByte((byte) ((visibility.ordinal() & 3) | (sizeClass.ordinal() << 2 & 0xc)));
					writer.writeByte(slots);
					// Position of the active-player count byte, written as 0 now and patched after
					// the loop.
					int countPosition = writer.buffer.size();
					writer.writeByte(0);
					int activeCount = 0;
					for (int i = 0; i < slots; ++i) {
						Player player = players[i];
						if (player.active) {
							++activeCount;
							writer.writeShort(player.session.dirty ? XpMath.levelForXp(players[i].session.totalBytes) : -1);
							TeamOrb team = players[i].team;
							// Team type goes in the top 3 bits (7 when teamless) and slot in the
							// low 5. Team 1 with slot 4 gives 0x24.
							writer.writeByte((byte) ((team != null ? team.teamType : 7) << 5 & 0xe0 | players[i].slot & 0x1f));
						}
					}
					// Up to five active players in sorted order, padded with slot -1 and score 0.
					int written = 0;
					for (int i = 0; i < ranking.length; ++i) {
						Player player = ranking[i];
						if (player.active) {
							writer.writeByte(player.slot);
							writer.writeUInt24(player.score);
							if (++written >= 5) {
								break;
							}
						}
					}
					for (; written < 5; ++written) {
						writer.writeByte(-1);
						writer.writeUInt24(0);
					}
					// Spectator count in the upper 7 bits, private flag in bit 0; 3 spectators in
					// a public room give 6.
					writer.writeByte((byte) (spectatorCount << 1 & 0xfe | privateFlag));
					bytes = writer.buffer.toByteArray();
					// the number of active players is only known after the loop
					bytes[countPosition] = (byte) activeCount;
				} catch (Exception e) {
					C2_2.p("Exception occurred writing data. ", e.toString(), Level.SEVERE, e);
				}
			} else {
				// The same layout, but the top five are teams as team type and score, padded with
				// -1 and 0.
				TeamOrb[] ranking = Arrays.copyOf(bases, baseCount);
				Arrays.sort(ranking);
				try {
					Packet.writeHeader(writer, PacketType.TOP_SCORES);
					writer.writeUTF(name);
					writer.writeInt(teamCount);
					writer.writeShort(timeLeft);
					writer.writeByte(current.ordinal());
					writer.writeByte((byte) ((visibility.ordinal() & 3) | (sizeClass.ordinal() << 2 & 0xc)));
					writer.writeByte(slots);
					int countPosition = writer.buffer.size();
					writer.writeByte(0);
					int activeCount = 0;
					for (int i = 0; i < slots; ++i) {
						Player player = players[i];
						if (player.active) {
							++activeCount;
							writer.writeShort(player.session.dirty ? XpMath.levelForXp(players[i].session.totalBytes) : -1);
							TeamOrb team = players[i].team;
							writer.writeByte((byte) ((team != null ? team.teamType : 7) << 5 & 0xe0 | players[i].slot & 0x1f));
						}
					}
					for (int i = 0; i < 5; ++i) {
						if (i < ranking.length) {
							writer.writeByte(ranking[i].teamType);
							writer.writeUInt24(ranking[i].score);
						} else {
							writer.writeByte(-1);
							writer.writeUInt24(0);
						}
					}
					writer.writeByte((byte) (privateFlag | spectatorCount << 1 & 0xfe));
					bytes = writer.buffer.toByteArray();
					bytes[countPosition] = (byte) activeCount;
				} catch (Exception e) {
					C2_2.p("Exception occurred writing data. ", e.toString(), Level.SEVERE, e);
				}
			}
			network.sendToAll(bytes, clients);
		}
	}

	@Override
	public final boolean stop(boolean message) {
		// The base stop always receives true; every active player is then removed without dropping
		// mass and the client set is emptied.
		boolean stopped = super.stop(true);
		for (int i = 0; i < capacity; ++i) {
			Player player = cells[i];
			if (player.active) {
				removePlayer(player, false);
			}
		}
		clients.clear();
		return stopped;
	}

	/**
	 * Advances one tick. It steps the round timer, checks end conditions and acts on timeLeft
	 * transitions; while the round runs, it also drives bots, blobs, flags and black holes. It
	 * finishes with bouncing, movement, collisions and entity updates in that order.
	 */
	@Override
	public final void updatePhysics(float dt) {
		GameMode current = mode;
		// These modes decrement every tenth tick with no floor, so timeLeft passes 0 into
		// negatives and reaches the reset at -5.
		if ((current == GameMode.FFA_TIME || current == GameMode.TEAMS_TIME || current == GameMode.SURVIVAL)
				&& tick % 10L == 0L) {
			timeLeft--;
		}
		if (current == GameMode.CTF || current == GameMode.SOCCER || current == GameMode.DOMINATION) {
			short left = timeLeft;
			// These modes decrement on the timerPhase beat and never while at 32767.
			if (left < 32767 && (tick - timerPhase) % 10L == 0L) {
				timeLeft = (short) (left - 1);
			}
		}

		if (current == GameMode.SURVIVAL && timeLeft > 0) {
			int aliveCount = 0;
			int activeCount = 0;
			int playedCount = 0;
			for (int i = 0; i < capacity; ++i) {
				Player player = cells[i];
				if (player.active) {
					++activeCount;
					if (player.alive) {
						++aliveCount;
					}
					if (player.playedThisRound) {
						++playedCount;
					}
				}
			}
			// Survival ends when at most one player is alive among at least one active, provided
			// more than one played this round.
			if (aliveCount <= 1 && activeCount >= 1 && playedCount > 1) {
				timeLeft = 0;
			}
		}

		// Domination ends as soon as any team reaches 100, aligning the phase to now.
		if (mode == GameMode.DOMINATION && timeLeft > 0) {
			for (int i = 0; i < baseCount; ++i) {
				if (bases[i].score >= 100) {
					timerPhase = tick % 10L;
					timeLeft = 0;
					break;
				}
			}
		}

		short left = timeLeft;
		// Transitions are acted on once, when timeLeft differs from its value at the start of the
		// tick.
		if (left != lastTimeLeft) {
			if (left == 0) {
				GameMode ended = mode;
				if (ended != GameMode.FFA_TIME && ended != GameMode.SURVIVAL) {
					if (ended == GameMode.CTF || ended == GameMode.TEAMS_TIME || ended == GameMode.SOCCER
							|| ended == GameMode.DOMINATION) {
						// A tie between the first two teams calls onRoundEnd for every active
						// player with the draw flag.
						if (bases[0].score == bases[1].score) {
							for (int i = 0; i < capacity; ++i) {
								Player player = cells[i];
								if (player.active) {
									player.onRoundEnd(mode, true, (int) ((tick - roundStartTick) / 10L), 0, -1,
											visibility, playerCount);
								}
							}
						} else {
							// Tracks the best and second-best team; scores 10 and 4 give best 10
							// and second 4. Only members of the best team get onRoundEnd.
							TeamOrb best = null;
							TeamOrb second = null;
							for (int i = 0; i < baseCount; ++i) {
								TeamOrb team = bases[i];
								if (best != null) {
									int score = team.score;
									if (score <= best.score) {
										if (second != null && score <= second.score) {
											continue;
										}
										second = team;
										continue;
									}
								}
								second = best;
								best = team;
							}
							if (best != null) {
								int secondScore = second != null ? second.score : -1;
								for (int i = 0; i < capacity; ++i) {
									Player player = cells[i];
									if (player.active && player.team == best) {
										player.onRoundEnd(mode, false, (int) ((tick - roundStartTick) / 10L),
												best.score, secondScore, visibility, playerCount);
									}
								}
							}
						}
					}
				} else {
					// Free-for-all and survival pick the top positive scorer. Scores 5, 9 and 3
					// give winner 9 and second 5; with no positive score nobody wins.
					Player second = null;
					Player winner = null;
					for (int i = 0; i < capacity; ++i) {
						Player player = cells[i];
						if (player.active) {
							int score = player.score;
							if (score > 0 && (winner == null || score > winner.score)) {
								second = winner;
								winner = player;
							} else if (score > 0 && (second == null || score > second.score)) {
								second = player;
							}
						}
					}
					int secondScore = second != null ? second.score : -1;
					if (winner != null) {
						winner.onRoundEnd(mode, false, (int) ((tick - roundStartTick) / 10L), winner.score,
								secondScore, visibility, playerCount);
					}
					// In survival, every other player still alive with a dirty session earns
					// ItemType.TYPE_41 if not held.
					if (mode == GameMode.SURVIVAL) {
						for (int i = 0; i < capacity; ++i) {
							Player player = cells[i];
							if (player.alive && player != winner && player.session.dirty) {
								HashSet achievements = player.session.labels;
								ItemType survivor = ItemType.TYPE_41;
								if (!achievements.contains(survivor)) {
									player.newAchievements.add(survivor);
								}
							}
						}
					}
				}

				// At round end every blob is set to stage 1, so nextEjectBlob sees them all as
				// free.
				for (int i = 0; i < foods.length; ++i) {
					foods[i].stage = 1;
				}
				for (int i = 0; i < capacity; ++i) {
					Player player = cells[i];
					if (!(player instanceof Projectile) && player.alive) {
						player.checkAchievements(mode, visibility, currentTime);
					}
				}
			} else if (left == -5) {
				// -5 starts a full new round with objects respawned; -40 restarts the timer but
				// keeps domination points and black holes where they are.
				resetGame(true, true, 1.0E-4F);
			} else if (left == -40) {
				resetGame(false, true, 1.0E-4F);
			} else if (left == -13 || left == -23) {
				// -13 and -23 end a soccer goal pause: the ball goes back to its start and the
				// saved time resumes.
				bosses[0].respawn(random);
				timeLeft = savedTimeLeft;
			}
		}

		// While a round runs, team scores outside SOCCER, CTF and DOMINATION are zeroed here and
		// rebuilt by updateEntities.
		if (timeLeft > 0) {
			GameMode running = mode;
			if (running != GameMode.SOCCER && running != GameMode.CTF && running != GameMode.DOMINATION) {
				for (int i = 0; i < baseCount; ++i) {
					bases[i].score = 0;
				}
			}
		}

		// Between rounds nothing moves: no bot AI, no object physics and no collision step.
		if (timeLeft <= 0) {
			return;
		}

		// Per live bot: flee a threat, else chase a goal, else hunt, else wander, and in every
		// case turn away from nearby edges.
		for (int b = 0; b < bots.length; ++b) {
			Projectile bot = bots[b];
			if (!bot.alive) {
				continue;
			}
			bot.boosting = false;
			int cooldown = bot.aiCooldown;
			if (cooldown > 0) {
				bot.aiCooldown = cooldown - 1;
			}
			int ejectCooldown = bot.ejectCooldown;
			if (ejectCooldown > 0) {
				bot.ejectCooldown = ejectCooldown - 1;
			}
			Cell head = bot.getFirstCell();
			if (head == null) {
				continue;
			}

			// look for something dangerous to flee from
			Cell sight = bot.getFirstCell();
			// Threats are nearby enemy cells. EASY bots ignore each cell 75% of the time and flee
			// only 10% of the time when one is in range. MEDIUM bots flee 25% of the time, and
			// other levels always.
			BotTarget threat = null;
			search:
			for (int i = 0; i < capacity; ++i) {
				Player other = cells[i];
				if (other.alive && other != bot && (baseCount <= 0 || other.team != bot.team)) {
					Iterator iterator = other.cellList.iterator();
					while (iterator.hasNext()) {
						Cell cell = (Cell) iterator.next();
						Color2 level = ruleSet;
						if (level == Color2.EASY && random.nextFloat() < 0.75F
								|| !sight.collidesWithMargin(cell, -9.549296F)) {
							continue;
						}
						if (level == Color2.EASY) {
							if (random.nextFloat() > 0.9F) {
								threat = new BotTarget(cell, 22);
								break search;
							}
						} else {
							if (level != Color2.MEDIUM) {
								threat = new BotTarget(cell, 22);
								break search;
							}
							if (random.nextFloat() > 0.75F) {
								threat = new BotTarget(cell, 22);
								break search;
							}
						}
					}
				}
			}
			// A nearby normal black hole is also a threat; supermassive ones are goals below.
			if (threat == null) {
				for (int i = 0; i < blackHoleCount; ++i) {
					Meteor blackHole = asteroids[i];
					if (blackHole.type == BlackHoleType.NORMAL && sight.collidesWithMargin(blackHole, -9.549296F)) {
						threat = new BotTarget(blackHole, 22);
						break;
					}
				}
			}

			// Goals in priority order: a nearby supermassive hole (boost), a domination point,
			// then flags once the bot is at least size 10.
			if (threat == null) {
				Cell view = bot.getFirstCell();
				SteerTarget goal = null;
				for (int i = 0; i < blackHoleCount; ++i) {
					Meteor blackHole = asteroids[i];
					if (blackHole.type == BlackHoleType.SUPERMASSIVE && view.collidesWithMargin(blackHole, -25.0F)) {
						goal = new SteerTarget(blackHole.x, blackHole.y, false, true);
						break;
					}
				}
				if (goal == null) {
					for (int i = 0; i < dominationPointCount; ++i) {
						DominationPoint point = walls[i];
						if (view.collidesWithMargin(point, -35.0F)) {
							goal = new SteerTarget(point.x, point.y, false, false);
							break;
						}
					}
				}
				if (goal == null && bot.getSize() >= 10.0F) {
					for (int i = 0; i < flagCount; ++i) {
						Flag flag = bosses[i];
						if (view.collidesWithMargin(flag, -35.0F)) {
							GameMode flagMode = mode;
							if (flagMode == GameMode.CTF) {
								TeamOrb own = bot.team;
								// Own flag away from base: chase it with boost. Own flag at base:
								// stop looking at flags without a goal.
								if (flag.team == own) {
									if (!flag.atBase) {
										goal = new SteerTarget(flag.x, flag.y, false, true);
									}
									break;
								}
								// Enemy flag in CTF: push it toward the bot's own base.
								goal = steerBot(bot, flag, own.x, own.y);
								break;
							}
							if (flagMode == GameMode.SOCCER) {
								// In soccer the bot pushes the ball toward the base of the other
								// team, bases[1 − teamType].
								TeamOrb goalTeam = bases[1 - bot.team.teamType];
								goal = steerBot(bot, flag, goalTeam.x, goalTeam.y);
								break;
							}
						}
					}
				}

				if (goal != null) {
					bot.targetAngle = (float) Math.atan2(goal.y - bot.y, goal.x - bot.x);
					// Ejecting is also limited to visible bots, and sets ejectCooldown from
					// bot.points.
					if (goal.eject && bot.isVisible()) {
						shootMass(bot, bot.getFirstCell(), bot.targetAngle, dt);
						bot.ejectCooldown = bot.points;
					}
					if (goal.boost && bot.getSize() > 10.0F) {
						bot.boosting = true;
					}
				} else {
					Cell hunter = bot.getFirstCell();
					SteerTarget prey = null;
					// Only HARD bots hunt: the first smaller enemy in range is targeted 24 units
					// ahead along its heading, with boost.
					if (ruleSet == Color2.HARD) {
						for (int i = 0; i < capacity; ++i) {
							Player other = cells[i];
							if (other.alive && other != bot && (baseCount <= 0 || other.team != bot.team)) {
								Cell otherHead = other.getFirstCell();
								if (bot.getSize() > other.getSize() && hunter.collidesWithMargin(otherHead, -25.0F)) {
									// aim a little ahead of the smaller player
									prey = new SteerTarget((float) (Math.cos(other.angle) * 24.0F + otherHead.x),
											(float) (Math.sin(other.angle) * 24.0F + otherHead.y), false, true);
									break;
								}
							}
						}
					}
					// Otherwise the first non-free blob in range, in pool order rather than by
					// distance.
					if (prey == null) {
						for (int i = 0; i < foods.length; ++i) {
							Bubble blob = foods[i];
							if (blob.stage == 1 || !hunter.collidesWithMargin(blob, -30.0F)) {
								continue;
							}
							prey = new SteerTarget(blob.x, blob.y, false, false);
							break;
						}
					}

					if (prey != null) {
						bot.targetAngle = (float) Math.atan2(prey.y - bot.y, prey.x - bot.x);
						if (prey.boost && bot.getSize() > 10.0F) {
							bot.boosting = true;
						}
					} else {
						// Wandering: with probability dt per tick the turn direction flips to +1
						// or -1. The target then drifts by up to 2 × dt in that direction, wrapped
						// into [0, 2π].
						if (random.nextFloat() < dt) {
							bot.turnDirection = 1 - random.nextInt(2) * 2;
						}
						float angle = bot.targetAngle;
						float step = bot.turnDirection * dt;
						bot.targetAngle = random.nextFloat() * step * 2.0F + angle;
						if (bot.targetAngle > 6.283185307179586) {
							bot.targetAngle = (float) (bot.targetAngle - 6.283185307179586);
						}
						if (bot.targetAngle < 0.0F) {
							bot.targetAngle = (float) (bot.targetAngle + 6.283185307179586);
						}
					}
				}
			} else {
				CircleObject danger = (CircleObject) threat.target;
				// Fleeing aims directly away from the danger.
				bot.targetAngle = (float) Math.atan2(bot.y - danger.y, bot.x - danger.x);
			}

			// steer away from the arena edges
			float headX = head.x;
			// Within 6.274648 of an edge the bot turns back into the arena, or on a diagonal away
			// from both edges at a corner. This overrides any earlier choice.
			float headRadius = head.radius;
			float far = arenaSize - 6.274648F;
			boolean nearRight = headX + headRadius > far;
			boolean nearLeft = headX - headRadius < 6.274648F;
			float headY = head.y;
			boolean nearTop = headY - headRadius < 6.274648F;
			boolean nearBottom = headY + headRadius > far;
			if (nearLeft && nearBottom) {
				bot.targetAngle = 5.497787F;
			} else if (nearLeft && nearTop) {
				bot.targetAngle = 0.7853982F;
			} else if (nearRight && nearBottom) {
				bot.targetAngle = 3.9269907F;
			} else if (nearRight && nearTop) {
				bot.targetAngle = 2.3561945F;
			} else if (nearLeft) {
				bot.targetAngle = 0.0F;
			} else if (nearBottom) {
				bot.targetAngle = 4.712389F;
			} else if (nearRight) {
				bot.targetAngle = 3.1415927F;
			} else if (nearTop) {
				bot.targetAngle = 1.5707964F;
			}
			// EASY bots never boost.
			if (ruleSet == Color2.EASY) {
				bot.boosting = false;
			}
		}

		// Thrown blobs (stage 2) age by dt; every other blob keeps age -1.
		for (int i = 0; i < foods.length; ++i) {
			Bubble blob = foods[i];
			int stage = blob.stage;
			if (stage == 2) {
				blob.age += dt;
			} else if (blob.age != -1.0F) {
				blob.age = -1.0F;
			}
			// Moving blobs slow by age: ×0.9 before 0.2, ×0.65 after, and ×0.45 × 0.65 ≈ 0.29
			// after 2/3, since both tests pass.
			if (stage != 1 && !blob.active) {
				float age = blob.age;
				if (age > 0.6666667F) {
					blob.velX *= 0.45F;
					blob.velY *= 0.45F;
				}
				if (age > 0.2F) {
					blob.velX *= 0.65F;
					blob.velY *= 0.65F;
				} else if (age > 0.0F) {
					blob.velX *= 0.9F;
					blob.velY *= 0.9F;
				}
				// Once both velocity components fall below 1 the blob settles: active, stopped and
				// marked changed for broadcast.
				if (Math.abs(blob.velX) < 1.0F && Math.abs(blob.velY) < 1.0F) {
					blob.active = true;
					blob.velX = 0.0F;
					blob.velY = 0.0F;
					blob.changed = true;
				}
				blob.x = blob.velX * dt + blob.x;
				blob.y = blob.velY * dt + blob.y;
			}
		}

		// Flags slow with idle time: ×0.93 before 0.2, ×0.87 until 1, ×0.65 after. A speed of 100
		// at idle 0.1 becomes 93, and below 1 the flag stops.
		for (int i = 0; i < flagCount; ++i) {
			Flag flag = bosses[i];
			float idle = flag.idleTime + dt;
			flag.idleTime = idle;
			if (mode == GameMode.SOCCER) {
				if (idle > 1.0F) {
					flag.velX *= 0.65F;
					flag.velY *= 0.65F;
				} else if (idle > 0.2F) {
					flag.velX *= 0.87F;
					flag.velY *= 0.87F;
				} else if (idle > 0.0F) {
					flag.velX *= 0.93F;
					flag.velY *= 0.93F;
				}
			} else if (idle > 1.0F) {
				flag.velX *= 0.65F;
				flag.velY *= 0.65F;
			} else if (idle > 0.2F) {
				flag.velX *= 0.87F;
				flag.velY *= 0.87F;
			} else if (idle > 0.0F) {
				flag.velX *= 0.93F;
				flag.velY *= 0.93F;
			}
			if (Math.abs(flag.velX) < 1.0F && Math.abs(flag.velY) < 1.0F) {
				flag.velX = 0.0F;
				flag.velY = 0.0F;
			}
			flag.x = flag.velX * dt + flag.x;
			flag.y = flag.velY * dt + flag.y;
		}

		for (int i = 0; i < blackHoleCount; ++i) {
			Meteor blackHole = asteroids[i];
			float vx = blackHole.velX;
			float vy = blackHole.velY;
			// Only holes faster than 3.3333333, the respawn speed, are damped by 0.87 per tick.
			if (vy * vy + vx * vx > 11.111111F) {
				blackHole.velX = vx * 0.87F;
				blackHole.velY = vy * 0.87F;
			}
			blackHole.x = blackHole.velX * dt + blackHole.x;
			blackHole.y = blackHole.velY * dt + blackHole.y;
			// Radius grows at 10 × dt toward (mass / 100 + 1) × 10 and never shrinks: mass 50 aims
			// for 15, mass 100 for 20.
			float targetRadius = (blackHole.mass / 100.0F + 1.0F) * 10.0F;
			float radius = blackHole.radius;
			if (radius < targetRadius && (blackHole.radius = dt * 10.0F + radius) > targetRadius) {
				blackHole.radius = targetRadius;
			}

			// an overgrown black hole explodes into ten blobs
			if (blackHole.radius > 20.0F) {
				// Once the radius passes 20 the hole bursts into ten ownerless blobs. Each holds
				// (0.25 to 1.25) × mass / 10, starts 0.1 to 0.35 radii out and flies off at 75
				// plus the hole's velocity. The hole is then removed for updateEntities to
				// respawn.
				for (int k = 0; k < 10.0F; ++k) {
					Bubble blob = nextEjectBlob();
					blob.removed = false;
					blob.age = 0.0F;
					blob.ownerId = 0;
					blob.ownerSlot = -1;
					blob.stage = 2;
					float share = blackHole.mass / 10.0F;
					blob.setScale((random.nextFloat() + 0.25F) * share);
					float distance = (random.nextFloat() * 0.25F + 0.1F) * blackHole.radius;
					float angle = (float) (random.nextFloat() * 3.141592653589793 * 2.0);
					blob.active = false;
					blob.changed = true;
					blob.spawnX = (float) (Math.cos(angle) * distance + blackHole.x);
					blob.spawnY = (float) (Math.sin(angle) * distance + blackHole.y);
					float blobRadius = blob.radius;
					if (blob.spawnX - blobRadius < 0.0F) {
						blob.spawnX = blobRadius + 0.0F;
					}
					float size = arenaSize;
					if (blob.spawnX + blobRadius > size) {
						blob.spawnX = size - blobRadius;
					}
					if (blob.spawnY - blobRadius < 0.0F) {
						blob.spawnY = blobRadius + 0.0F;
					}
					if (blob.spawnY + blobRadius > size) {
						blob.spawnY = size - blobRadius;
					}
					blob.x = blob.spawnX;
					blob.y = blob.spawnY;
					blob.velX = (float) (Math.cos(angle) * 75.0F) + blackHole.velX;
					blob.velY = (float) (Math.sin(angle) * 75.0F) + blackHole.velY;
				}
				blackHole.events.add(new BhExplosionEvent(blackHole.kind));
				blackHole.removed = true;
			}
		}

		Meteor[] holes = asteroids;
		int holeTotal = blackHoleCount;
		// Overlapping holes are pushed apart along the line between their centres.
		for (int i = 0; i < holeTotal; ++i) {
			Meteor first = holes[i];
			for (int j = 0; j < holeTotal; ++j) {
				Meteor second = holes[j];
				if (first != second && first.collidesWith(second)) {
					float radii = first.radius + second.radius;
					if (first.overlapDepth < 0.0F) {
						first.overlapDepth = (float) FastMath.sqrt(first.distanceSq);
					}
					// push both apart by half the overlap each
					float push = (radii - first.overlapDepth) / 2.0F;
					// Each hole moves by half of (radii − distance).
					float angle = (float) Math.atan2(first.y - second.y, first.x - second.x);
					first.x = (float) (Math.cos(angle) * push + first.x);
					first.y = (float) (Math.sin(angle) * push + first.y);
					second.x = (float) (second.x - Math.cos(angle) * push);
					second.y = (float) (second.y - Math.sin(angle) * push);
				}
			}
		}

		// Thrown, still-moving blobs act on flags and black holes.
		for (int i = 0; i < foods.length; ++i) {
			Bubble blob = foods[i];
			if (blob.active || blob.stage != 2) {
				continue;
			}
			for (int j = 0; j < flagCount; ++j) {
				Flag flag = bosses[j];
				Player owner = findPlayerById(blob.ownerId);
				if (blob.collidesWith(flag)) {
					if (owner != null) {
						TeamOrb team = owner.team;
						// A blob never pushes its owner's team flag.
						if (team != null && team == flag.team) {
							continue;
						}
					}
					// A hit flag takes a third of the blob's velocity, restarts its idle damping,
					// leaves its base, and records the blob's owner (possibly null) as carrier.
					// The blob stops.
					flag.velX = blob.velX / 3.0F + flag.velX;
					flag.velY = blob.velY / 3.0F + flag.velY;
					flag.idleTime = 0.0F;
					flag.carrier = findPlayerById(blob.ownerId);
					flag.atBase = false;
					blob.active = true;
					blob.velX = 0.0F;
					blob.velY = 0.0F;
					blob.changed = true;
				}
			}

			// A blob still moving after the flags hits at most one black hole.
			if (!blob.active) {
				for (int j = 0; j < holeTotal; ++j) {
					Meteor blackHole = holes[j];
					if (blackHole.removed || !blob.collidesWith(blackHole)) {
						continue;
					}
					float speed = (float) FastMath.sqrt(blob.velY * blob.velY + blob.velX * blob.velX);
					// Impulse scales with √radius × speed / 1300: radius 4 at speed 150 gives
					// about 0.23, adding about 35 to the hole's velocity.
					float impulse = (float) FastMath.sqrt(blob.radius) * speed / 1300.0F;
					blackHole.velX = blob.velX * impulse + blackHole.velX;
					blackHole.velY = blob.velY * impulse + blackHole.velY;
					// The blob's owner becomes the hole's last hitter and the hole is stored in
					// the owner's stats; the hole absorbs the blob's size and the blob is freed.
					Player owner = findPlayerById(blackHole.lastHitterId = blob.ownerId);
					if (owner != null) {
						owner.stats.owner = blackHole;
					}
					blackHole.mass += blob.size;
					blob.stage = 1;
					blob.changed = true;
					break;
				}
			}
		}

		// Positions are bounded before movement, and collisions see the new heads; updateEntities
		// runs last to act on every removed flag set.
		bounceObjects();
		updateCellMovement(dt);
		handleCollisions(dt);
		updateEntities(dt);
	}

	/**
	 * Keeps the player count at minPlayers with bots while leaving room for reserved newcomers.
	 * Bots in the highest active slot are removed while there are too many; pool bots are added
	 * while there are too few.
	 */
	public final void fillWithBots(int reserved) {
		Player[] players;
		int slots;
		int target;
		while (true) {
			int needed = playerCount + reserved;
			Player lastBot = null;
			players = cells;
			slots = capacity;
			target = minPlayers;
			// With minPlayers 10, 10 players of whom 4 are bots, and reserved 1, one bot is
			// removed, leaving 9 + 1.
			if (needed <= target || botCount <= 0) {
				break;
			}
			for (int i = 0; i < slots; ++i) {
				Player player = players[i];
				if (player.active && player instanceof Projectile) {
					lastBot = player;
				}
			}
			removePlayer(lastBot, true);
		}

		nextBot:
		while (playerCount + reserved < target) {
			// The first inactive pool bot is used; if every pool bot is active, filling stops.
			int botIndex = 0;
			Projectile bot;
			while (true) {
				if (botIndex >= bots.length) {
					bot = null;
					break;
				}
				bot = bots[botIndex];
				if (!bot.active) {
					break;
				}
				++botIndex;
			}
			if (bot == null) {
				return;
			}

			int[] colors = new int[2];
			Player.generateColors(random, colors);
			bot.setup(GameEngine.NEGATIVE_IDS[botIndex], -1, ruleSet, mode, visibility, colors[0], colors[1],
					GameEngine.NAMES[botIndex]);
			TeamOrb[] allTeams = bases;
			int teamTotal = baseCount;
			// This team pick is provisional; once seated, the bot joins the least-filled team like
			// a human.
			if (teamTotal > 0) {
				bot.team = allTeams[playerCount % teamTotal];
			} else {
				bot.team = null;
			}
			Avatar[] avatars = Avatar.ALL;
			bot.requestedAvatarA = avatars[random.nextInt(ProfileIcon.allIcons.length)];
			bot.requestedAvatarB = avatars[random.nextInt(ProfileIcon.allIcons.length)];
			// Checked before seating; a full room stops filling with a log entry.
			if (playerCount == slots) {
				AppLogger.log(Level.SEVERE, String.format("Failed to add bot %d to game %d. Game was full!",
						Integer.valueOf(bot.endpoint.sessionId), Integer.valueOf(teamCount)));
				return;
			}

			int limit = timeLimit;
			GameMode current = mode;
			if (current == GameMode.SURVIVAL && timeLeft < limit - 60) {
				bot.playedThisRound = true;
			}

			// The bot object replaces the array entry at the free slot; removePlayer later puts
			// the original object back.
			for (int i = 0; i < slots; ++i) {
				if (!players[i].active) {
					bot.active = true;
					bot.slot = i;
					players[i] = bot;
					++playerCount;
					++botCount;
					if (teamTotal > 0) {
						TeamOrb leastFullTeam = null;
						for (int t = 0; t < teamTotal; ++t) {
							TeamOrb team = allTeams[t];
							if (leastFullTeam == null || team.rank < leastFullTeam.rank) {
								leastFullTeam = team;
							}
						}
						bot.team = leastFullTeam;
						if (leastFullTeam != null) {
							leastFullTeam.rank++;
						}
					}
					// In survival, bots added more than 60 units into the round stay unspawned but
					// count as having played.
					if (current == GameMode.SURVIVAL) {
						short left = timeLeft;
						limit -= 60;
						if (left < limit) {
							continue nextBot;
						}
					}
					spawnPlayer(bot, true, true);
					continue nextBot;
				}
			}

			AppLogger.log(Level.SEVERE, String.format("Failed to add bot %d to game %d. No empty slots!",
					Integer.valueOf(bot.endpoint.sessionId), Integer.valueOf(teamCount)));
			return;
		}
	}

	/**
	 * Clients at protocol version 51 or lower get a "New Update Available!" line from SERVER on
	 * the clan chat channel, and an UPDATE_AVAILABLE join result.
	 */
	public final void sendUpdateNotice(Endpoint endpoint) {
		PacketOutput writer = output;
		if (endpoint.version <= 51) {
			long id = lastChatId++;
			byte[] bytes = null;
			try {
				Packet.writeHeaderWithInt(writer, PacketType.CLAN_CHAT_MESSAGE, 0);
				writer.writeUTF("SERVER");
				writer.writeUTF("New Update Available!");
				writer.writeByte(3);
				writer.writeInt(-1);
				writer.writeLong(id);
				bytes = writer.buffer.toByteArray();
			} catch (Exception e) {
				C2_2.p("Exception occurred writing data.\n", e.toString(), Level.SEVERE, e);
			}
			network.sendTo(bytes, endpoint);
		}

		if (endpoint.version <= 51) {
			network.sendTo(JoinResponsePacket.buildJoinError(writer, endpoint.playerId, JoinResult.UPDATE_AVAILABLE),
					endpoint);
		}
	}

	/**
	 * Drops mass as a settled blob at the cell's position, owned by the player. It is active with
	 * zero velocity, so it does not fly like a shot.
	 */
	public final void ejectMass(Cell cell, Player player, float mass) {
		// nextEjectBlob recycles the oldest blob when none is free.
		Bubble blob = nextEjectBlob();
		if (blob == null) {
			AppLogger.log(Level.SEVERE, "Unexpected null (serverBlob) in Eject()");
			return;
		}
		blob.age = 0.0F;
		blob.ownerId = player.endpoint.sessionId;
		blob.ownerSlot = player.slot;
		blob.stage = 2;
		blob.setScale(mass);
		float x = blob.spawnX = cell.x;
		float y = blob.spawnY = cell.y;
		blob.x = x;
		blob.y = y;
		blob.active = true;
		blob.velX = 0.0F;
		blob.velY = 0.0F;
		blob.changed = true;
	}

	/**
	 * Debug summary: room id, time left and mode, then account id and clan for each active player.
	 */
	@Override
	public final String toString() {
		String output = "GID: " + teamCount + " TR: " + (int) timeLeft + " Mode: " + mode
				+ " A:false AW:false CW:false\n";
		for (int i = 0; i < capacity; ++i) {
			Player player = cells[i];
			if (player.active) {
				output = output + "AID: " + player.accountId + " Clan: " + player.clanName + "\n";
			}
		}
		return output;
	}

	/**
	 * Fires a blob of mass from a cell in the given direction. Only visible players can shoot, and
	 * a shot must leave at least 5 size.
	 */
	public final void shootMass(Player player, Cell cell, float direction, float rewind) {
		if (!player.isVisible()) {
			return;
		}
		float size = player.getSize();
		// Cost is (baseSize / cell count)^0.75; a per-cell share of 16 costs 8 and yields a blob
		// of 4, so half the cost is lost.
		float cost = (float) FastMath.pow(player.baseSize / player.getCellCount(tick), 0.75);
		if (size - cost < 5.0F) {
			return;
		}
		player.addSize(-cost);
		float mass = cost / 2.0F;
		Bubble blob = nextEjectBlob();
		blob.age = 0.0F;
		blob.ownerId = player.endpoint.sessionId;
		blob.ownerSlot = player.slot;
		blob.stage = 2;
		blob.setScale(mass);
		float radius = cell.radius;
		blob.active = false;
		blob.changed = true;
		// Starts at the cell's edge in the shooting direction, clamped inside the arena.
		blob.spawnX = (float) (Math.cos(direction) * radius + cell.x);
		blob.spawnY = (float) (Math.sin(direction) * radius + cell.y);
		float blobRadius = blob.radius;
		if (blob.spawnX - blobRadius < 0.0F) {
			blob.spawnX = blobRadius + 0.0F;
		}
		float arena = arenaSize;
		if (blob.spawnX + blobRadius > arena) {
			blob.spawnX = arena - blobRadius;
		}
		if (blob.spawnY - blobRadius < 0.0F) {
			blob.spawnY = 0.0F + blobRadius;
		}
		if (blob.spawnY + blobRadius > arena) {
			blob.spawnY = arena - blobRadius;
		}
		blob.x = blob.spawnX;
		blob.y = blob.spawnY;
		// Flies at 150 in the shooting direction plus the shooter's own velocity.
		blob.velX = (float) (Math.cos(direction) * 150.0F) + player.velX;
		blob.velY = (float) (Math.sin(direction) * 150.0F) + player.velY;
		// step back so the blob starts where it would have been at the start of the tick
		blob.x -= blob.velX * rewind;
		blob.y -= blob.velY * rewind;
		// The eject event reaches viewers through the player's events list; dirty sessions also
		// record the mass thrown.
		player.events.add(new EjectEvent(player.slot));
		if (player.session.dirty) {
			CacheEntry stats = player.stats;
			stats.maxAge = (int) (stats.maxAge + mass);
			stats.encryptedCount++;
			CacheStats account = player.session;
			account.writeBytes = (long) (account.writeBytes + mass);
			account.lockWaits++;
		}
	}

	/**
	 * Looks for an exact, case-sensitive name among active players first, then spectators; null
	 * when unused.
	 */
	public final Entity findByName(String name) {
		for (int i = 0; i < capacity; ++i) {
			Player player = cells[i];
			if (player.active && player.nameStr.equals(name)) {
				return player;
			}
		}

		Iterator iterator = spectators.values().iterator();
		while (iterator.hasNext()) {
			Spectator spectator = (Spectator) iterator.next();
			if (spectator.nameStr.equals(name)) {
				return spectator;
			}
		}
		return null;
	}

	/**
	 * Returns the first living player's cell touching the circle, or null, which the respawn loops
	 * read as free space.
	 */
	public final Cell findCollidingCell(CircleObject circle) {
		for (int i = 0; i < capacity; ++i) {
			Player player = cells[i];
			if (player.active && !player.removed && player.alive) {
				Iterator iterator = player.cellList.iterator();
				while (iterator.hasNext()) {
					Cell cell = (Cell) iterator.next();
					if (circle.collidesWith(cell)) {
						return cell;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first thing too close to a spawn point: a cell of another living player, then a
	 * black hole within a margin of -15. Null means the point is clear.
	 */
	public final CircleObject findSpawnObstacle(Player spawning, Cell spawn) {
		for (int i = 0; i < capacity; ++i) {
			Player other = cells[i];
			if (other.active && other != spawning && !other.removed && other.alive) {
				Iterator iterator = other.cellList.iterator();
				int cellIndex = -1;
				while (iterator.hasNext()) {
					Cell cell = (Cell) iterator.next();
					++cellIndex;
					// only every fourth cell is checked, with a wider margin around the head
					if (cellIndex % 4 == 0 && spawn.collidesWithMargin(cell, cellIndex == 0 ? -40.0F : -15.0F)) {
						return cell;
					}
				}
			}
		}

		for (int i = 0; i < blackHoleCount; ++i) {
			Meteor blackHole = asteroids[i];
			if (spawn.collidesWithMargin(blackHole, -15.0F)) {
				return blackHole;
			}
		}
		return null;
	}

	/**
	 * Hands out a blob for a new shot or drop. Starting after the cursor, it returns the first
	 * free blob (stage 1). If none is free, it returns the blob with the largest age.
	 */
	public final Bubble nextEjectBlob() {
		Bubble[] blobs = foods;
		Bubble oldest = blobs[0];
		for (int i = 0; i < blobs.length; ++i) {
			// With 4 blobs and the cursor at 1, the scan visits 2, 3, 0 and 1, leaving the cursor
			// on the blob returned.
			if (++nextBlobIndex >= blobs.length) {
				nextBlobIndex = 0;
			}
			Bubble blob = blobs[nextBlobIndex];
			if (blob.stage == 1) {
				return blob;
			}
			// Strict comparison keeps the first of equally old blobs; blobs[0] is the starting
			// candidate.
			if (blob.age > oldest.age) {
				oldest = blob;
			}
		}
		return oldest;
	}

	/**
	 * Packets identify their sender by timestamp, matched here against each active player's
	 * session id; inactive slots never match.
	 */
	public final Player findPlayerById(int id) {
		for (int i = 0; i < capacity; ++i) {
			Player player = cells[i];
			if (player.active && player.endpoint.sessionId == id) {
				return player;
			}
		}
		return null;
	}
}
