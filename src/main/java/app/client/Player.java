/*
 * Holds all state for one player slot: host-side round state, account values, per-tick counters
 * and client mirror fields. setSize splits size into baseSize, capped at MAX_VIEW_SIZE_B, and
 * extraSize, then rebuilds cellList so its length matches getCellCount and every Cell shares one
 * radius; getViewSize reads the first Cell. The event methods (updateRoundScore, onEatBlob,
 * addTeamScore, onRoundEnd) update counters, may add XP, queue candidates in newAchievements and
 * may raise gameOverFlag. checkAchievements then grants the queued items and pays the daily quest
 * through addXp. The stats work is skipped unless session.dirty is set, and reset prepares a slot
 * for reuse.
 */
package app.client;

import app.math.FastMath;
import app.protocol.Endpoint;
import progress.XpMath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

/**
 * Sort order (see compareTo): living players come first, largest score first; dead
 * players follow, latest joinTime first.
 */
public class Player extends Entity implements Comparable {

   /**
    * 2 times 1024 to the power 4/3, about 20643; setSize in this class uses MAX_VIEW_SIZE_B, not
    * this value.
    */
   public static final float MAX_VIEW_SIZE_A = 2.0F * (float)FastMath.pow(1024.0D, 1.3333333333333333D);
   /**
    * Assigned in the static block as 2 times 512 to the power 4/3, about 2 × 4096 = 8192. setSize
    * caps baseSize at this value.
    */
   public static final float MAX_VIEW_SIZE_B;

   public long spawnTick;
   public long lastInfoTick;
   public long totalTime;
   public int pings;
   public int swaps;
   public int frameIndex;
   public int bumps;
   public int eventCount;
   public int grazes;
   public boolean boosting;
   public int stepCount;
   public int accountId;
   public int dodges;
   public int slot;
   public int nudges;
   public String displayName;
   public int pokes;
   public int stallCount;
   public int scoreTotal;
   /**
    * Volatile, so a value written by one thread is visible to another thread that reads it; reset
    * sets it to 0.
    */
   public volatile float targetAngle;
   public boolean sawEnemy;
   public float angle;
   public boolean paused;
   /**
    * The whole part of getSize, kept by updateRoundScore. compareTo ranks living players by it and
    * getViewSize sets the zoom from it.
    */
   public int score;
   public int lastSnapshot;
   public Avatar avatarA;
   public Avatar avatarB;
   public Avatar requestedAvatarA;
   public Avatar requestedAvatarB;
   public float pushX;
   public int wallHits;
   public float pushY;
   public int shotCount;
   public float speedBoost;
   public int bounceCount;
   public int splitCount;
   public int baseColor;
   public int highlightColor;
   public int rankIndex;
   public TeamOrb team;
   public byte mark;
   public boolean hidden;
   public int scoreMultiplier;
   public float viewHeight;
   public int hitStreak;
   public long lastEvent;
   /**
    * The key that maxCells was last computed for. Key -1 always forces a recompute, and setSize
    * stores -2 to drop the cached value.
    */
   public long lastMaxCellsKey;
   public long lastKill;
   public int maxCells;
   public ArrayList pathHistory;
   public int spawnCount;
   public DailyQuestType questType;
   public boolean triggered;
   public boolean spectating;
   public float sizeFactor;
   public long joinTime;
   public boolean pendingRespawn;
   public int teamScore;
   public byte ackSequence;
   /**
    * The total XP at which addXp next works out levels again. reset stores Long.MAX_VALUE, so that
    * branch stays off until a lower value is set.
    */
   public long nextMilestone;
   public byte zIndex;
   public byte inputSequence;
   public byte[] buffer;
   public long lastSeq;
   /**
    * setSize keeps the length of this list equal to getCellCount and gives every Cell this
    * object's radius.
    */
   public final LinkedList<Cell> cellList = new LinkedList<>();
   public boolean alive = false;
   public boolean gameOverFlag = false;
   public boolean scoreChanged = false;
   public float scale = 1.0F;
   public boolean frozen = false;
   public float idleTime = 0.0F;
   /**
    * baseSize holds size up to MAX_VIEW_SIZE_B and extraSize holds the rest. Their sum is getSize,
    * and setSize does the split.
    */
   public float extraSize = 0.0F;
   public float baseSize = 0.0F;
   /**
    * Built in the constructor and set up again by reset. tags gains each achievement that
    * checkAchievements grants, and isCompressed marks the daily quest as paid.
    */
   public final CacheEntry stats;
   public final CacheStats session;
   public final ArrayList cells;
   /**
    * Candidates queued by the event methods and granted by checkAchievements. Granted entries stay
    * in the set and are skipped by later label checks; reset clears the set.
    */
   public final HashSet<ItemType> newAchievements;
   public final HashSet achievedSet;
   public final HashSet clearedSet;
   // Host-side state (GameRoom) of a slot and of the player in it.
   public boolean active;
   public float velX;
   public float velY;
   public float deadTime;
   public int boostTicks;
   public int splitTicks;
   public int spawnProtection;
   public int stateFlags;
   public long lastShootTick;
   public long lastChatTime;
   public long lastStatsTime;
   public byte spectateSlot = -1;
   public boolean playedThisRound;
   public byte[] connectPacket;
   public final ArrayList events = new ArrayList();
   public final ArrayList visibleCells = new ArrayList();
   // Account-bound values the account server sends for the player.
   public String clanName = "";
   public int level;
   public int itemA;
   public int itemB;
   public int requestedItemA;
   public int requestedItemB;
   public boolean canCustomize;
   public final HashSet<Avatar> unlockedAvatars = new HashSet<>();
   public final HashSet<Integer> unlockedItems = new HashSet<>();
   public int xpMultiplier = 1;
   public long xpMultiplierExpiry;
   public int startMassBonus;
   public long startMassBonusExpiry;
   public boolean xpChanged;
   public boolean questChanged;
   // What the player did during the current tick, cleared by GameRoom.beginTick.
   public int dotsEatenCount;
   public int pickupsEatenCount;
   public int coinsEatenCount;
   public int specialEventCount;
   public int supermassiveEatenCount;
   public int pointsCapturedCount;
   public int pointsLostCount;
   public int pointsScoredCount;
   public int flagsReturnedCount;
   public int flagsCapturedCount;
   // Client-side mirror state (GameSession).
   public byte flags;
   public float state;
   public boolean snap;
   public boolean seen;
   public float fade;
   public float spawnTimer;

   static {
      MAX_VIEW_SIZE_B = 2.0F * (float)FastMath.pow(512.0D, 1.3333333333333333D);
   }

   /**
    * Fills stats field by field with zero times, kind FFA, mode PUBLIC, key -1 and an empty path
    * and data, so a new Player has a usable entry before reset calls initialize.
    */
   public Player() {
      GameMode mode = GameMode.FFA;
      Visibility visibility = Visibility.PUBLIC;
      byte[] empty = new byte[0];
      CacheEntry entry = new CacheEntry();
      entry.size = 0L;
      entry.startTime = 0L;
      entry.endTime = 0L;
      entry.hasErrors = false;
      entry.hasRetries = false;
      entry.isPinned = false;
      entry.tags = new HashSet<>();
      entry.lastAccess = 0L;
      entry.accessCount = 0;
      entry.loadStart = 0L;
      entry.loadEnd = 0L;
      entry.priority = 0;
      entry.key = -1;
      entry.kind = mode;
      entry.mode = visibility;
      entry.path = new String("");
      entry.data = Arrays.copyOf(empty, 0);
      this.stats = entry;
      this.session = new CacheStats();
      this.cells = new ArrayList<>();
      this.newAchievements = new HashSet<>();
      this.achievedSet = new HashSet<>();
      this.clearedSet = new HashSet<>();
   }

   /**
    * Each channel is drawn from 100 to 225, in the order blue, green, red. The second colour adds
    * 30 to each channel, which stays within 255. Example: red 100, green 150, blue 200 give
    * 0xFF6496C8 and 0xFF82B4E6.
    */
   public static void generateColors(Random random, int[] colors) {
      int blue = random.nextInt(126) + 100;
      int green = random.nextInt(126) + 100;
      int red = random.nextInt(126) + 100;
      colors[0] = 0xFF000000 | red << 16 | green << 8 | blue;
      colors[1] = 0xFF000000 | red + 30 << 16 | green + 30 << 8 | blue + 30;
   }

   @Override
   public final int compareTo(Object other) {
      Player player = (Player)other;
      int result;
      if(this.alive && player.alive) {
         // The higher score sorts first. With this at 300 and the other at 500 the result is 200,
         // so this player goes after the other.
         result = (player.score - this.score);
      } else if(this.alive) {
         // Extreme values put a living player before any dead one, whatever the sizes.
         result = -2147483648;
      } else if(player.alive) {
         result = 2147483647;
      } else {
         // Between two dead players the later joinTime sorts first, and equal times tie.
         result = (this.joinTime < player.joinTime)?1:((this.joinTime > player.joinTime)? -1 : 0);
      }
      return result;
   }

   public final void checkAchievements(GameMode mode, Visibility visibility, long now) {
      if(!this.session.dirty) {
         return;
      }

      // The team quest completes once the player's team orb reaches the quest target. This line
      // only raises gameOverFlag; the reward is paid at the end of the method.
      if(!this.triggered && !this.stats.isCompressed && !this.gameOverFlag && visibility == Visibility.PUBLIC && this.questType.equals(DailyQuestType.TEAMS_SCORE) && mode == GameMode.TEAMS) {
         TeamOrb orb = this.team;
         if(orb != null && orb.score >= this.questType.target) {
            this.gameOverFlag = true;
         }
      }

      // Each buyPrice here is a threshold compared with the time elapsed since a stats timestamp.
      // TYPE_30, TYPE_28 and TYPE_29 need at least that much time, while TYPE_31 and TYPE_32 must
      // be reached within it.
      if(now - this.stats.startTime >= ItemType.TYPE_30.buyPrice && !this.session.labels.contains(ItemType.TYPE_30)) {
         this.newAchievements.add(ItemType.TYPE_30);
      }

      if(now - this.stats.loadStart >= ItemType.TYPE_28.buyPrice && !this.session.labels.contains(ItemType.TYPE_28)) {
         this.newAchievements.add(ItemType.TYPE_28);
      }

      if(now - this.stats.startTime < ItemType.TYPE_31.buyPrice && this.stats.lockWaits == 5 && !this.session.labels.contains(ItemType.TYPE_31)) {
         this.newAchievements.add(ItemType.TYPE_31);
      }

      if(now - this.stats.startTime < ItemType.TYPE_32.buyPrice && this.stats.pageSize >= 5000 && !this.session.labels.contains(ItemType.TYPE_32)) {
         this.newAchievements.add(ItemType.TYPE_32);
      }

      if(now - this.stats.loadEnd >= ItemType.TYPE_29.buyPrice && !this.session.labels.contains(ItemType.TYPE_29)) {
         this.newAchievements.add(ItemType.TYPE_29);
      }

      // Needs a set owner, a priority other than 0 and -1, and an owner lastHitterId equal to that
      // priority.
      if(this.stats.owner != null && this.stats.priority != 0 && this.stats.priority != -1 && this.stats.owner.lastHitterId == this.stats.priority && !this.session.labels.contains(ItemType.TYPE_33)) {
         this.newAchievements.add(ItemType.TYPE_33);
      }

      // Grant every newly earned achievement once and award its points
      for(ItemType item : this.newAchievements) {
         // An item already in either set is skipped, so items left in newAchievements are not paid
         // again on later calls.
         if(!this.stats.tags.contains(item) && !this.session.labels.contains(item)) {
            this.session.labels.add(item);
            this.stats.tags.add(item);
            this.addXp(item.sellPrice, false);
         }
      }

      // triggered and isCompressed are set together so the quest reward is paid once. reset leaves
      // triggered true, so no quest pays until triggered is set to false.
      if(this.gameOverFlag && !this.triggered && !this.stats.isCompressed) {
         this.triggered = true;
         this.stats.isCompressed = true;
         this.addXp(this.questType.reward, false);
      }
   }

   /**
    * Where alive is passed true (the host), a player that is not alive scores 0.
    */
   public final void updateRoundScore(GameMode mode, Visibility visibility, boolean alive) {
      if(!this.alive && alive) {
         this.score = 0;
         return;
      }

      // The cast truncates the sum: 120.9 becomes 120.
      this.score = (int)(this.baseSize + this.extraSize);
      if(alive && this.session.dirty) {
         int size = this.score;
         // pageSize and maxAge each keep the highest score seen, and the tier 0 thresholds are
         // checked against maxAge.
         if(size > this.stats.pageSize) {
            this.stats.pageSize = size;
         }

         if(size > this.session.maxAge) {
            this.session.maxAge = size;
         }

         for(ItemType tier : (ArrayList<ItemType>)ItemType.TIER_0_TYPES) {
            if(this.session.maxAge >= tier.buyPrice && !this.session.labels.contains(tier)) {
               this.newAchievements.add(tier);
            }
         }

         // TYPE_26 also needs stats.syncs to be 0, and TYPE_84 needs both the compressed and the
         // encrypted counts to be 0.
         if(this.stats.pageSize >= ItemType.TYPE_26.buyPrice && this.stats.syncs == 0 && !this.session.labels.contains(ItemType.TYPE_26)) {
            this.newAchievements.add(ItemType.TYPE_26);
         }

         if(this.stats.pageSize >= ItemType.TYPE_84.buyPrice && this.stats.compressedCount == 0 && this.stats.encryptedCount == 0 && !this.session.labels.contains(ItemType.TYPE_84)) {
            this.newAchievements.add(ItemType.TYPE_84);
         }

         // The FFA size quest completes once pageSize reaches the target in a public FFA round.
         if(!this.triggered && !this.stats.isCompressed && !this.gameOverFlag && visibility == Visibility.PUBLIC && this.questType.equals(DailyQuestType.FFA_SIZE) && mode == GameMode.FFA && this.stats.pageSize >= this.questType.target) {
            this.gameOverFlag = true;
         }
      }
   }

   /**
    * Does nothing unless dirty. Scaled factor is scoreMultiplier + (speed/24 - 1) * 2. With no
    * speed boost and not boosting, speed is 24 and the factor is 1. Boosting with no speed boost,
    * speed is 43.2, so the factor is 2.6 and 100 points become 260.
    */
   public final void addXp(int points, boolean scaled) {
      if(this.session.dirty) {
         // The level before the gain; it is needed to find which levels this gain crossed.
         long previous = this.session.totalBytes;
         if(scaled) {
            // The scaled result is truncated toward zero.
            points = (int)((float)points * ((float)this.scoreMultiplier + ((float)this.getSpeed() / 24.0F - 1.0F) * 2.0F));
         }

         this.stats.size += (long)points;
         this.session.totalBytes += points;
         this.scoreTotal += points;
         if(this.session.totalBytes >= this.nextMilestone) {
            int fromLevel = XpMath.levelForXp(previous);
            int toLevel = XpMath.levelForXp(this.session.totalBytes);
            // Stores the XP of the next level, so this branch runs again only when the player
            // reaches that level.
            this.nextMilestone = XpMath.xpForLevel(toLevel + 1);
            this.scoreChanged = true;

            // Every tenth level is worth more
            for(int level = fromLevel + 1; level <= toLevel; ++level) {
               this.stats.demotions = this.stats.demotions + (level % 10 == 0?100:25);
               this.session.demotions += level % 10 == 0?100:25;
            }
         }
      }

   }

   public final void onEatBlob(Bubble bubble, long now, Visibility visibility) {
      // Counted for the tick even when session is not dirty.
      ++this.specialEventCount;
      if(this.session.dirty) {
         this.stats.maxSize = (int)((float)this.stats.maxSize + bubble.targetSize);
         this.session.readBytes += bubble.targetSize;
         // Stage -1 credits size only, with no XP, eat count or streak.
         if(bubble.stage == -1) {
            return;
         }

         // A bubble from the player's own slot pays nothing. Any other bubble pays twice its
         // multiplier, which addXp then scales.
         int points = bubble.ownerSlot == this.slot?0:(int)((float)bubble.multiplier * 2.0F);
         this.addXp(points, true);
         ++this.session.flushes;
         this.session.readBytes += bubble.multiplier;
         CacheEntry entry = this.stats;
         ++entry.flushes;
         entry = this.stats;
         entry.maxSize += bubble.multiplier;
         // The streak counts eats less than 5000 apart. Eats at 0, 3000 and 9000 give counts 1 and
         // 2, then the 6000 gap resets the count, so the third eat makes it 1.
         if(now - this.stats.lastAccess >= 5000L) {
            this.stats.accessCount = 0;
         }

         CacheEntry current = this.stats;
         ++current.accessCount;
         this.stats.lastAccess = now;

         // The tier 1 thresholds use the streak, and the tier 2 thresholds use the lifetime
         // flushes total.
         for(ItemType tier : (ArrayList<ItemType>)ItemType.TIER_1_TYPES) {
            if(this.stats.accessCount >= tier.buyPrice && !this.session.labels.contains(tier)) {
               this.newAchievements.add(tier);
            }
         }

         for(ItemType tier : (ArrayList<ItemType>)ItemType.TIER_2_TYPES) {
            if(this.stats.flushes >= tier.buyPrice && !this.session.labels.contains(tier)) {
               this.newAchievements.add(tier);
            }
         }

         if(this.session.dirty && !this.stats.isCompressed && !this.triggered && visibility == Visibility.PUBLIC && this.questType.equals(DailyQuestType.EAT_COUNT)) {
            // Mirrors the eat count for the EAT_COUNT quest while that quest is open.
            this.lastSnapshot = this.stats.flushes;
         }

         if(!this.triggered && !this.stats.isCompressed && !this.gameOverFlag && visibility == Visibility.PUBLIC && this.questType.equals(DailyQuestType.EAT_COUNT) && this.stats.flushes >= this.questType.target) {
            this.gameOverFlag = true;
         }
      }

   }

   /**
    * While dirty, adds the team points and queues the goal achievement of the matching mode; in
    * other modes the points only accumulate.
    */
   public final void addTeamScore(GameMode mode, int points) {
      if(this.session.dirty) {
         this.teamScore += points;
         if(mode == GameMode.SOCCER && this.teamScore >= ItemType.TYPE_43.buyPrice && !this.session.labels.contains(ItemType.TYPE_43)) {
            this.newAchievements.add(ItemType.TYPE_43);
         }

         if(mode == GameMode.CTF && this.teamScore >= ItemType.TYPE_39.buyPrice && !this.session.labels.contains(ItemType.TYPE_39)) {
            this.newAchievements.add(ItemType.TYPE_39);
         }

         if(mode == GameMode.DOMINATION && this.teamScore >= ItemType.TYPE_64.buyPrice && !this.session.labels.contains(ItemType.TYPE_64)) {
            this.newAchievements.add(ItemType.TYPE_64);
         }
      }

   }

   public final void onRoundEnd(GameMode mode, boolean leftEarly, int seconds, int score, int rivalScore, Visibility visibility, int playerCount) {
      if(this.session.dirty) {
         // A round played to the end sets hasErrors and adds to compressedCount, which TYPE_35
         // checks.
         if(!leftEarly) {
            this.stats.hasErrors = true;
            ++this.session.compressedCount;
         }

         int reward = 0;
         // Seconds are clamped to the range 0 to 600, so the reward stops growing after ten
         // minutes.
         if(seconds < 0) {
            seconds = 0;
         }

         if(seconds > 600) {
            seconds = 600;
         }

         // Base reward grows with the time played, depending on the mode
         switch(mode.ordinal()) {
         case 1:
            reward = seconds * 4000 / 300;
            break;
         case 3:
            reward = seconds * 2000 / 300;
            break;
         case 4:
            reward = seconds * 2000 / 300;
            break;
         case 5:
            reward = seconds * 4000 / 300;
            break;
         case 6:
            reward = seconds * 2000 / 300;
            break;
         case 8:
            reward = seconds * 2000 / 300;
            break;
         default:
            break;
         }

         float base = (float)reward;
         // Scaled by player count up to 25: with 10 players, 4000 becomes 1600. Leaving early
         // halves the result.
         int points = (int)(Math.min(1.0F, (float)playerCount / 25.0F) * base);
         if(leftEarly) {
            points /= 2;
         }

         // A private room halves it again before addXp applies the speed scaling. Example: 1000
         // becomes 500 when leaving early, then 250 in a private room.
         this.addXp(visibility == Visibility.PRIVATE ? points / 2 : points, true);
         if(!this.triggered && !this.stats.isCompressed && !this.gameOverFlag && visibility == Visibility.PUBLIC) {
            if(this.questType.equals(DailyQuestType.FFA_TIME_GAME) && mode == GameMode.FFA_TIME) {
               this.gameOverFlag = true;
            }

            if(this.questType.equals(DailyQuestType.CTF_GAME) && mode == GameMode.CTF) {
               this.gameOverFlag = true;
            }

            if(this.questType.equals(DailyQuestType.DOMINATION_GAME) && mode == GameMode.DOMINATION) {
               this.gameOverFlag = true;
            }

            if(this.questType.equals(DailyQuestType.SOCCER_GAME) && mode == GameMode.SOCCER) {
               this.gameOverFlag = true;
            }

            if(this.questType.equals(DailyQuestType.SURVIVAL_GAME) && mode == GameMode.SURVIVAL) {
               this.gameOverFlag = true;
            }

            if(this.questType.equals(DailyQuestType.TEAMS_TIME_GAME) && mode == GameMode.TEAMS_TIME) {
               this.gameOverFlag = true;
            }
         }

         if(this.session.compressedCount >= ItemType.TYPE_35.buyPrice && !this.session.labels.contains(ItemType.TYPE_35)) {
            this.newAchievements.add(ItemType.TYPE_35);
         }

         // A negative rivalScore skips the margin achievements. Each one needs a score of at least
         // rivalScore plus that item's threshold.
         if(rivalScore >= 0) {
            switch(mode.ordinal()) {
            case 1:
               if(score >= rivalScore + ItemType.TYPE_36.buyPrice && !this.session.labels.contains(ItemType.TYPE_36)) {
                  this.newAchievements.add(ItemType.TYPE_36);
               }
               break;
            case 3:
               if(score >= rivalScore + ItemType.TYPE_37.buyPrice && !this.session.labels.contains(ItemType.TYPE_37)) {
                  this.newAchievements.add(ItemType.TYPE_37);
               }
               break;
            case 4:
               if(score >= rivalScore + ItemType.TYPE_38.buyPrice && !this.session.labels.contains(ItemType.TYPE_38)) {
                  this.newAchievements.add(ItemType.TYPE_38);
               }
               break;
            case 5:
               if(score >= rivalScore + ItemType.TYPE_40.buyPrice && !this.session.labels.contains(ItemType.TYPE_40)) {
                  this.newAchievements.add(ItemType.TYPE_40);
               }
               break;
            case 6:
               if(score >= rivalScore + ItemType.TYPE_42.buyPrice && !this.session.labels.contains(ItemType.TYPE_42)) {
                  this.newAchievements.add(ItemType.TYPE_42);
               }
               break;
            case 8:
               if(score >= rivalScore + ItemType.TYPE_63.buyPrice && !this.session.labels.contains(ItemType.TYPE_63)) {
                  this.newAchievements.add(ItemType.TYPE_63);
               }
               break;
            default:
               break;
            }
         }
      }

   }

   /**
    * True when any cell is not removed and the total size is at least 10; an empty cellList gives
    * false.
    */
   public boolean isVisible() {
      Iterator iterator = this.cellList.iterator();

      while(iterator.hasNext()) {
         if(!((Cell)iterator.next()).removed && this.getSize() >= 10.0F) {
            return true;
         }
      }

      return false;
   }

   /**
    * Caches maxCells per key and always recomputes for key -1. maxCells is (baseSize / 2) to the
    * power 0.75, truncated: baseSize 32 gives 8 cells, 8192 gives about 512, and anything below 2
    * gives 0.
    */
   public final int getCellCount(long key) {
      if(this.lastMaxCellsKey != key || key == -1L) {
         this.maxCells = (int)FastMath.pow((double)(this.baseSize / 2.0F), 0.75D);
         this.lastMaxCellsKey = key;
      }

      return this.maxCells;
   }

   public final Cell getFirstCell() {
      LinkedList list = this.cellList;
      if(list.size() == 0) {
         return null;
      } else {
         return (Cell)list.get(0);
      }
   }

   public final float getSpeed() {
      float speed = this.speedBoost + 1.0F;
      // The boosting bonus of 0.8 is added before the multiply by 24: 24 * 1.8 = 43.2 with no
      // speed boost.
      return 24.0F * (this.boosting?speed + 0.8F:speed);
   }

   public final float getSize() {
      return this.baseSize + this.extraSize;
   }

   public final float getViewSize(float fallback, boolean interpolated) {
      Cell first = this.getFirstCell();
      if(this.getSize() != 0.0F && first != null) {
         float radius;
         float left;
         float right;
         float centerY;
         // The interpolated path uses the eased values that Cell.step keeps (prevX, prevY, xVel);
         // the other path uses the targets.
         if(interpolated) {
            float centerX = first.prevX;
            radius = first.xVel;
            left = centerX - radius;
            right = centerX + radius;
            centerY = first.prevY;
         } else {
            float centerX = first.x;
            radius = first.radius;
            left = centerX - radius;
            right = centerX + radius;
            centerY = first.y;
         }

         // Width and height are both twice the radius, so extent is the diameter of the first
         // cell.
         float extent = Math.max(right - left, centerY + radius - (centerY - radius));
         // The zoom uses score from updateRoundScore, not getSize. The factor is 1.1 at 50 and
         // 1.75 at 1750, matching the flat ends. Score 900 gives 1.425, and times 55 that is about
         // 78.4, plus extent. The result is stored in viewHeight.
         float size = (float)this.score;
         // Zoom factor grows linearly with size between 50 and 1750
         return this.viewHeight = (size >= 1750.0F ? 1.75F : size >= 50.0F ? 1.0808824F + 0.00038235294F * size : 1.1F) * 55.0F + extent;
      }

      // With no size or no cells, a player with sizeFactor of at least 1 and no idle time is
      // centred at fallback / 2 and gets fallback, which is not stored. Otherwise the last
      // viewHeight is returned, which is 600 after reset.
      if(this.sizeFactor >= 1.0F && this.idleTime == 0.0F) {
         float half = fallback / 2.0F;
         this.x = half;
         this.y = half;
         this.prevX = half;
         this.prevY = half;
         return fallback;
      }

      return this.viewHeight;
   }

   /**
    * Goes through setSize, so clamping and the cell rebuild apply; a negative amount shrinks the
    * player.
    */
   public final void addSize(float amount) {
      this.setSize(this.getSize() + amount);
   }

   /**
    * The highlight adds 30 to each channel. With channels from 100 to 225, as generateColors
    * gives, each sum stays within 255.
    */
   public final void setColor(int color) {
      this.baseColor = color;
      this.highlightColor = 0xFF000000 | (color >> 16 & 255) + 30 << 16 | (color >> 8 & 255) + 30 << 8 | (color & 255) + 30;
   }

   public final void setSize(float size) {
      if(size < 0.0F) {
         size = 0.0F;
      }

      float limit = MAX_VIEW_SIZE_B;
      // Total size is capped at 1,000,000 above the limit.
      float max = 1000000.0F + limit;
      if(size > max) {
         size = max;
      }

      // Example: 10000 gives baseSize 8192 and extraSize 1808, while 500 gives baseSize 500 and
      // extraSize 0. Only baseSize shapes the cells.
      if(size > limit) {
         this.extraSize = size - limit;
      } else {
         this.extraSize = 0.0F;
         limit = size;
      }

      this.baseSize = limit;
      // -2 drops the cached count, though the -1 key below recomputes it in any case.
      this.lastMaxCellsKey = -2L;
      int cellCount = this.getCellCount(-1L);
      // Each radius is (baseSize / cell count) to the power 0.75, times 0.8. baseSize 32 gives 8
      // cells and a radius of about 2.26.
      this.radius = (float)FastMath.pow((double)(this.baseSize / (float)this.getCellCount(-1L)), 0.75D) * 0.8F;
      LinkedList list = this.cellList;
      CircleObject last;
      if(list.size() > 0) {
         last = (Cell)list.get(list.size() - 1);
      } else {
         last = null;
      }

      while(list.size() < cellCount) {
         // New cells start at the last cell's position, or at the origin when there is none. When
         // the count falls, cells are removed from the tail.
         list.add(new Cell(last == null?0.0F:last.x, last == null?0.0F:last.y));
      }

      while(list.size() > cellCount) {
         list.remove(list.size() - 1);
      }

      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         ((Cell)iterator.next()).radius = this.radius;
      }

   }

   public final void reset(Endpoint endpoint, int playerId, int team, float x, float y, GameMode mode, Visibility visibility, int baseColor, int highlightColor) {
      // Sets the slot up for a new player: place clears the name and colours through Entity, stats
      // and session are reset, triggered is set true and nextMilestone is set to Long.MAX_VALUE.
      // baseSize and extraSize are zeroed directly rather than through setSize, so cellList and
      // radius keep their earlier values.
      this.place(x, y, 0.0F);
      this.endpoint = endpoint;
      this.accountId = playerId;
      // The team argument is stored as slot, which onEatBlob compares with a bubble's ownerSlot.
      this.slot = team;
      this.displayName = "";
      Avatar decor = Avatar.DEFAULT;
      this.avatarA = decor;
      this.avatarB = decor;
      this.requestedAvatarA = decor;
      this.wallHits = 0;
      this.shotCount = 0;
      this.bounceCount = 0;
      this.splitCount = 0;
      this.boosting = false;
      this.alive = false;
      this.cells.clear();
      this.clearedSet.clear();
      this.targetAngle = 0.0F;
      this.angle = 0.0F;
      this.score = 0;
      this.baseSize = 0.0F;
      this.extraSize = 0.0F;
      this.baseColor = baseColor;
      this.highlightColor = highlightColor;
      this.team = null;
      this.scoreMultiplier = 1;
      this.hitStreak = 0;
      this.lastEvent = 0L;
      this.lastKill = 0L;
      this.achievedSet.clear();
      this.clearedSet.clear();
      this.spawnCount = 0;
      this.questType = DailyQuestType.NONE;
      this.triggered = true;
      this.spectating = false;
      this.stats.initialize(playerId, mode, visibility, "NULL", new byte[0]);
      this.session.reset();
      this.sizeFactor = 1.0F;
      this.joinTime = 0L;
      this.pushX = 0.0F;
      this.pushY = 0.0F;
      this.pendingRespawn = false;
      this.teamScore = 0;
      this.ackSequence = -1;
      this.nextMilestone = Long.MAX_VALUE;
      this.zIndex = 127;
      this.inputSequence = -1;
      this.lastSeq = -1L;
      this.spawnTick = -10L;
      this.lastInfoTick = -20L;
      this.totalTime = 0L;
      this.pings = 0;
      this.swaps = 0;
      this.frameIndex = 0;
      this.bumps = 0;
      this.eventCount = 0;
      this.grazes = 0;
      this.nudges = 0;
      this.pokes = 0;
      this.stallCount = 0;
      this.stepCount = 0;
      this.dodges = 0;
      this.scoreTotal = 0;
      this.speedBoost = 0.0F;
      // -1 makes the next getCellCount call recompute.
      this.lastMaxCellsKey = -1L;
      this.maxCells = 0;
      this.sawEnemy = false;
      this.paused = false;
      this.lastSnapshot = 0;
      this.newAchievements.clear();
      this.gameOverFlag = false;
      this.scoreChanged = false;
      new HashSet<>();
      this.pathHistory = new ArrayList<>(2);
      this.scale = 1.0F;
      this.frozen = false;
      this.idleTime = 0.0F;
      this.hidden = false;
      // 600 is what getViewSize returns until it first computes a view.
      this.viewHeight = 600.0F;
      this.rankIndex = -1;
   }

}
