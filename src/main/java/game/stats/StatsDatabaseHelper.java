/*
 * Stores single-player statistics, high scores, earned achievements and purchased avatars in
 * SQLite, and for another kind value sets up an offline upload database instead. The final kind
 * field, fixed by the constructor, chooses which schema onCreate builds and how onUpgrade,
 * onDowngrade and getAchievements behave. Stats rows are keyed by a game-mode string from
 * gameModeToString. They are written through statsValues and read back by readStats, which map the
 * same columns to CacheStats fields in opposite directions. Methods that use rows through the
 * helper each open the database and close it before returning, while the static insertStats and
 * readStats work on a database the caller already holds.
 */
package game.stats;

import ads.DisplayUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.internal.ads.a0_2;

import app.client.GameMode;
import app.client.CacheStats;
import app.client.ItemType;
import app.client.Avatar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;

import logging.AppLogger;
import leaderboard.HighScore;

/**
 * Column names in the stats table differ from the CacheStats field names they fill. The pairing is
 * spelled out twice, in readStats and statsValues. A new column has to be added to both, to the
 * CREATE TABLE in onCreate and, for existing installs, as an ALTER step in onUpgrade.
 */
public final class StatsDatabaseHelper extends SQLiteOpenHelper {
    // -------------------------------------------------------------------
    //                          Public API
    // -------------------------------------------------------------------

    public static void insertStats(SQLiteDatabase db, GameMode mode, CacheStats stats) {
        // Writes one full stats row for the mode. With the kind-1 schema gameMode is the primary
        // key, so a second insert for the same mode cannot add another row.
        db.insert("single_player_stats", null, statsValues(stats, gameModeToString(mode)));
    }


    /**
     * Returns the stats stored for one mode, with a null mode meaning the "ALL" row. Unlike
     * getStats, a bad stored mode string or a query error propagates to the caller.
     */
    public static CacheStats readStats(GameMode mode, SQLiteDatabase db) {
        CacheStats cacheStats;
        // The projection lists the columns statsValues writes. The row is picked with a bound
        // argument built by gameModeToString, so that method and the switch below must agree on
        // every string.
        final Cursor read = db.query("single_player_stats", new String[] {"gameMode", "averageScore", "bhCollidedCount",
                "biggestBlob", "blobsEaten", "blobsLost", "dotsEaten", "ejectCount",
                "massEjected","massGained", "smbhEatenCount", "smbhCollidedCount",
                "longestLife", "gamesWon","XP", "highestScore", "timesRestarted", "splitCount",
                "pumpkinsEaten"
                , "leavesEaten", "coinsCollected", "presentsEaten", "snowflakesEaten", "beadsEaten",
                "eggsEaten", "tbhCollidedCount", "timesTeleported", "powerupsUsed"
                , "dropsEaten", "nebulasEaten","candiesEaten", "sunsEaten", "moonsEaten","notesEaten",
        },"gameMode=?", new String[] {gameModeToString(mode)},
                null , null, null);

        try {
            if (read.moveToFirst()) {
                cacheStats = new CacheStats();

                String gameModeString = read.getString(read.getColumnIndex("gameMode"));
                GameMode gameModeInstance = null;

                // This switch is the inverse of gameModeToString: each string it produces maps
                // back to its constant, including "FFA CLASSIC" with a space for FFA_CLASSIC and
                // "ALL" for null. Any other stored value throws, and the finally block still
                // closes the cursor.
                switch (gameModeString) {
                    case "ALL":
                        gameModeInstance = null;
                        break;
                    case "FFA":
                        gameModeInstance = GameMode.FFA;
                        break;
                    case "FFA_TIME":
                        gameModeInstance = GameMode.FFA_TIME;
                        break;
                    case "TEAMS":
                        gameModeInstance = GameMode.TEAMS;
                        break;
                    case "TEAMS_TIME":
                        gameModeInstance = GameMode.TEAMS_TIME;
                        break;
                    case "CTF":
                        gameModeInstance = GameMode.CTF;
                        break;
                    case "SURVIVAL":
                        gameModeInstance = GameMode.SURVIVAL;
                        break;
                    case "SOCCER":
                        gameModeInstance = GameMode.SOCCER;
                        break;
                    case "FFA CLASSIC":
                        gameModeInstance = GameMode.FFA_CLASSIC;
                        break;
                    case "DOMINATION":
                        gameModeInstance = GameMode.DOMINATION;
                        break;
                    default:
                        throw new RuntimeException("Failed to convert gameModeString to GameMode");
                }

                // Fields are filled by column name, not position, so the order of the projection
                // does not matter; for example the XP column lands in totalBytes and highestScore
                // in maxAge.
                cacheStats.kind = gameModeInstance;
                cacheStats.totalBytes = read.getLong(read.getColumnIndex("XP"));
                cacheStats.reads = read.getInt(read.getColumnIndex("dotsEaten"));
                cacheStats.hitCount = read.getInt(read.getColumnIndex("blobsEaten"));
                cacheStats.missCount = read.getInt(read.getColumnIndex("blobsLost"));
                cacheStats.readBytes = read.getLong(read.getColumnIndex("massGained"));
                cacheStats.writeBytes = read.getLong(read.getColumnIndex("massEjected"));
                cacheStats.maxSize = read.getInt(read.getColumnIndex("biggestBlob"));
                cacheStats.maxAge = read.getInt(read.getColumnIndex("highestScore"));
                cacheStats.avgSize = read.getInt(read.getColumnIndex("averageScore"));
                cacheStats.sampleCount = read.getInt(read.getColumnIndex("timesRestarted"));
                cacheStats.maxDuration = read.getLong(read.getColumnIndex("longestLife"));
                cacheStats.compressedCount = read.getInt(read.getColumnIndex("gamesWon"));
                cacheStats.lockWaits = read.getInt(read.getColumnIndex("ejectCount"));
                cacheStats.lockTimeouts = read.getInt(read.getColumnIndex("splitCount"));
                cacheStats.openCount = read.getInt(read.getColumnIndex("smbhEatenCount"));
                cacheStats.closeCount = read.getInt(read.getColumnIndex("smbhCollidedCount"));
                cacheStats.seekCount = read.getInt(read.getColumnIndex("bhCollidedCount"));
                cacheStats.prefetchCount = read.getInt(read.getColumnIndex("tbhCollidedCount"));
                cacheStats.prefetchHits = read.getInt(read.getColumnIndex("timesTeleported"));
                cacheStats.dirtyCount = read.getInt(read.getColumnIndex("powerupsUsed"));
                // columns added in later versions may be missing
                int columnIndex = read.getColumnIndex("pumpkinsEaten"); if (columnIndex != -1) {cacheStats.writes = read.getInt(columnIndex);}
                // As with pumpkinsEaten above, a -1 index skips the read and leaves the field at
                // the value new CacheStats() gave it.
                columnIndex = read.getColumnIndex("leavesEaten"); if (columnIndex != -1) {cacheStats.errors = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("coinsCollected"); if (columnIndex != -1) {cacheStats.demotions = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("presentsEaten"); if (columnIndex != -1) {cacheStats.retries = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("snowflakesEaten"); if (columnIndex != -1) {cacheStats.skips = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("beadsEaten"); if (columnIndex != -1) {cacheStats.pins = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("eggsEaten"); if (columnIndex != -1) {cacheStats.loads = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("dropsEaten"); if (columnIndex != -1) {cacheStats.evictions = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("nebulasEaten"); if (columnIndex != -1) {cacheStats.rejects = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("candiesEaten"); if (columnIndex != -1) {cacheStats.flushes = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("sunsEaten"); if (columnIndex != -1) {cacheStats.staleCount = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("moonsEaten"); if (columnIndex != -1) {cacheStats.syncs = read.getInt(columnIndex);}
                columnIndex = read.getColumnIndex("notesEaten"); if (columnIndex != -1) {cacheStats.promotions = read.getInt(columnIndex);}
            } else {
                // With no stats row for this mode, an empty CacheStats is returned and its kind is
                // not set.
                cacheStats = new CacheStats();
            }
        } finally {
            // Closes the cursor on every path, including the RuntimeException from an unknown mode
            // string.
            read.close();
        }

        return cacheStats;
    }

    /**
     * Maps a mode to the text used in the gameMode column of both the stats and high-score tables.
     * The choice is made by the constant's position in GameMode, not its name, so ordinal 7 gives
     * "FFA CLASSIC". Inserting or reordering GameMode constants would change which string a mode
     * is stored under.
     */
    static public String gameModeToString(GameMode mode) {

        if (mode == null) {
            return "ALL"; // Return "ALL" if mode is null
        }

        switch (mode.ordinal()) { // Handle switch on enum
            case 0:
                return "FFA";
            case 1:
                return "FFA_TIME";
            case 2:
                return "TEAMS";
            case 3:
                return "TEAMS_TIME";
            case 4:
                return "CTF";
            case 5:
                return "SURVIVAL";
            case 6:
                return "SOCCER";
            case 7:
                return "FFA CLASSIC";
            case 8:
                return "DOMINATION";
            default:
                // Any ordinal of 9 or more has no stored string and fails here.
                throw new RuntimeException("Failed to convert gameMode to String");
        }
    }

    /**
     * Keeps at most 100 scores per mode. Below the cap the new score is added; at the cap it
     * replaces the lowest stored score only if it is strictly higher. Any exception is logged
     * rather than thrown, so callers get no signal that the save failed.
     */
    public void saveHighScore(String playerName, byte[] playerNameColors, int score, GameMode mode) {
        String gameModeString = gameModeToString(mode);
        Cursor c = null;
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            // count(*) yields exactly one row, so moveToFirst lands on it. The count covers only
            // rows for this mode.
            c = db.rawQuery("select count(*) from single_player_high_scores where gameMode='" + gameModeString + "'", null);

            c.moveToFirst();

            int numScores = c.getInt(0);
            // Closed here because c is reassigned to the second query below, and the finally block
            // only sees the latest cursor.
            c.close();

            // Example: with 99 stored scores the new one is inserted, giving 100. The next save
            // finds 100 and takes the replacement path.
            if (numScores < 100) {
                ContentValues values = highScoreValues(score, gameModeString, playerName, playerNameColors);
                // highScoreValues leaves out entryID, so the key is added here from nextEntryId.
                values.put("entryID", nextEntryId(db));

                db.insert("single_player_high_scores", null, values);
            } else {
                // When several rows share the lowest score, SQLite returns one of them, and only
                // that row is removed.
                c = db.rawQuery("select * from single_player_high_scores where gameMode='" + gameModeString + "' order by score asc limit 1", null);//select the lowest stored score

                if (c.moveToFirst()) {
                    final int minimumScore = c.getInt(c.getColumnIndex("score"));

                    // Ties keep the stored score: with a lowest of 500, a new 500 is dropped and a
                    // 501 replaces it.
                    if (score > minimumScore) { // if new score is better than the lowest stored score
                        long entryID = c.getLong(c.getColumnIndex("entryID"));
                        ContentValues changeIDValues = new ContentValues();
                        changeIDValues.put("entryID", entryID);

                        // The delete runs before the insert, so the mode stays at 100 rows.
                        // nextEntryId is read after the delete, so if the removed row held the
                        // largest id, that id is handed out again.
                        db.delete("single_player_high_scores", "entryID=" + entryID, null);//remove the lowest stored score

                        ContentValues values = highScoreValues(score, gameModeString, playerName, playerNameColors);
                        values.put("entryID", nextEntryId(db));


                        db.insert("single_player_high_scores", null, values);
                    }
                }

                c.close();
            }
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        } finally {
            // c can still be open here if the second query threw before reaching its close.
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }
    }

    /** entryID is a plain BIGINT key, not the row id, so each new row takes the next free one. */
    private static long nextEntryId(SQLiteDatabase db) {
        // With no rows, max is NULL and ifnull turns it into 0, so the first entry gets 1; with
        // ids 3 and 7 present the next is 8. Gaps left by deleted rows are not filled.
        return DatabaseUtils.longForQuery(db, "select ifnull(max(entryID), 0) + 1 from single_player_high_scores", null);
    }

    /**
     * Returns the ItemType entries whose id appears in the achievement table, in the order the
     * cursor returns rows. Each row's id is matched by a linear scan of ItemType.ALL_TYPES, and
     * ids with no matching type are dropped without notice.
     */
    public ArrayList getAchievements() {
        ArrayList filtered = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        // kind 0 keeps the achievement ids in single_player_stats
        Cursor c = db.rawQuery(kind == 0
                ? "SELECT * FROM single_player_stats"
                : "SELECT * FROM single_player_earned_achievements", null);

        try {
            if (c.moveToFirst()) {
                do {
                    // Both tables read here have an AchieveID column in their onCreate schemas;
                    // under kind 0, single_player_stats is that column alone.
                    int finalAchieveID = c.getInt(c.getColumnIndex("AchieveID"));

                    ItemType record = null;

                    for (ItemType item : (ArrayList<ItemType>) ItemType.ALL_TYPES) {
                        if (item.id == finalAchieveID) {
                            record = item;
                            break;
                        }
                    }

                    if (record != null) {
                        filtered.add(record);
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }

            db.close();
        }

        return filtered;
    }

    /**
     * Each stored int is used as an index into Avatar.ALL. insertPurchasedAvatar stores
     * avatar.type.ordinal(), so Avatar.ALL has to be ordered like that enum for a row to come back
     * as the same avatar.
     */
    public ArrayList getPurchasedAvatars() {
        ArrayList purchasedAvatars = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();


        Cursor c = db.rawQuery("SELECT * FROM single_player_purchased_avatars", null);

        try {
            if (c.moveToFirst()) {
                do {
                    try {
                        // An index outside Avatar.ALL throws inside this inner try. The row is
                        // logged and skipped, and the loop goes on with the next one.
                        purchasedAvatars.add(Avatar.ALL[c.getInt(c.getColumnIndex("purchasedAvatars"))]);
                    } catch (Exception e) {
                        AppLogger.log(Level.SEVERE, e.getMessage(), e);
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }

            db.close();
        }

        return purchasedAvatars;
    }

    /**
     * Recording the same achievement twice leaves one row. AchieveID is the primary key, and
     * conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, which replaces the existing row.
     */
    public void insertEarnedAchievement(ItemType achievement) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("AchieveID", achievement.id);
        db.insertWithOnConflict("single_player_earned_achievements", null, values, 5);
        db.close();
    }

    /**
     * Stores the avatar's type ordinal, which getPurchasedAvatars reads back as an index. Buying
     * the same type twice keeps one row through the same replace-on-conflict rule.
     */
    public void insertPurchasedAvatar(Avatar avatar) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("purchasedAvatars", avatar.type.ordinal());
        db.insertWithOnConflict("single_player_purchased_avatars", null, values, 5);
        db.close();
    }

    /**
     * Unlike readStats, this catches any failure. It logs the error and returns an empty
     * CacheStats whose kind is set to the requested mode.
     */
    public CacheStats getStats(GameMode mode) {
        SQLiteDatabase db = null;
        CacheStats ownCacheStats;

        try {
            db = this.getReadableDatabase();
            // readStats copies every value out of its cursor before returning, so the finally
            // block can close the database after the return value is computed.
            return readStats(mode, db);
        } catch (Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
            ownCacheStats = new CacheStats();
            ownCacheStats.kind = mode;
        } finally {
            if (db != null) {

                try {
                    db.close();
                } catch (Exception e) {
                    AppLogger.log(Level.SEVERE, e.getMessage(), e);
                }
            }

        }

        return ownCacheStats;
    }

    /**
     * Returns one page of the mode's scores. Every row for the mode is loaded, the list is sorted
     * by HighScore's own ordering, and positions startIndex through startIndex + count - 1 are
     * copied out.
     */
    public ArrayList getHighScores(GameMode gameMode, int startIndex, int count) {
        String[] selectionArgs = new String[]{gameModeToString(gameMode)};
        ArrayList highScores = new ArrayList();
        String[] projection = new String[]{"playerName", "playerNameColors", "score"};
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            // No ORDER BY is used; the order comes from the Collections.sort call after the
            // database is closed.
            c = db.query("single_player_high_scores", projection, "gameMode=?", selectionArgs, null, null, null);

            if (c.moveToFirst()) {
                do {
                    HighScore highScore = new HighScore();
                    String playerName = c.getString(c.getColumnIndex("playerName"));
                    byte[] colorsData = null;

                    // If reading the colour column throws, the error is logged as a warning and
                    // the row is kept, shown with an empty colour array.
                    try {
                        colorsData = c.getBlob(c.getColumnIndex("playerNameColors"));
                    } catch (Exception e) {
                        AppLogger.log(Level.WARNING, e.getMessage(), e);
                    }

                    if (colorsData == null) {
                        colorsData = new byte[0];
                    }

                    highScore.playerName = DisplayUtils.colorizeText(playerName, colorsData);
                    highScore.score = c.getInt(c.getColumnIndex("score"));
                    highScores.add(highScore);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }

        Collections.sort(highScores);

        ArrayList result = new ArrayList();

        // Indices outside the list are skipped, not clamped. With 5 scores, startIndex 3 and count
        // 4 yield entries 3 and 4 only; startIndex -2 with count 3 yields entry 0 only; a count of
        // 0 or less yields an empty list.
        for (int i = startIndex; i < startIndex + count; i = i + 1) {
            if (i >= 0 && i < highScores.size()) {
                result.add(highScores.get(i));
            }
        }

        return result;
    }

    /**
     * Overwrites every stats column of the mode's existing row. It never inserts, so it relies on
     * the rows that onCreate seeds. For a mode without a row the update matches nothing and the
     * values are not stored.
     */
    public void updateStats(GameMode mode, CacheStats stats) {
        String gameModeString = gameModeToString(mode);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update("single_player_stats", statsValues(stats, gameModeString), "gameMode=?", new String[]{gameModeString});
        db.close();
    }


    // =======================================================================

    static public ContentValues statsValues(CacheStats stats, String gameMode) {
        // Builds the row for insertStats and updateStats. The pairing must stay the exact inverse
        // of the reads in readStats: for example stats.reads goes to dotsEaten here, and dotsEaten
        // is read back into reads. stats.kind is not written; the gameMode text comes from the
        // caller.
        ContentValues values = new ContentValues();

        values.put("gameMode", gameMode);
        values.put("averageScore", stats.avgSize);
        values.put("bhCollidedCount", stats.seekCount);
        values.put("biggestBlob", stats.maxSize);
        values.put("blobsEaten", stats.hitCount);
        values.put("blobsLost", stats.missCount);
        values.put("dotsEaten", stats.reads);
        values.put("ejectCount", stats.lockWaits);
        values.put("massEjected", stats.writeBytes);
        values.put("massGained", stats.readBytes);
        values.put("smbhEatenCount", stats.openCount);
        values.put("smbhCollidedCount", stats.closeCount);
        values.put("longestLife", stats.maxDuration);
        values.put("gamesWon", stats.compressedCount);
        values.put("XP", stats.totalBytes);
        values.put("highestScore", stats.maxAge);
        values.put("timesRestarted", stats.sampleCount);
        values.put("splitCount", stats.lockTimeouts);
        // These later columns are put unconditionally, so insertStats and updateStats need a table
        // to which the onUpgrade steps have already added them.
        values.put("pumpkinsEaten", stats.writes);
        values.put("leavesEaten", stats.errors);
        values.put("presentsEaten", stats.retries);
        values.put("coinsCollected", stats.demotions);
        values.put("snowflakesEaten", stats.skips);
        values.put("beadsEaten", stats.pins);
        values.put("eggsEaten", stats.loads);
        values.put("tbhCollidedCount", stats.prefetchCount);
        values.put("timesTeleported", stats.prefetchHits);
        values.put("powerupsUsed", stats.dirtyCount);
        values.put("dropsEaten", stats.evictions);
        values.put("nebulasEaten", stats.rejects);
        values.put("candiesEaten", stats.flushes);
        values.put("sunsEaten", stats.staleCount);
        values.put("moonsEaten", stats.syncs);
        values.put("notesEaten", stats.promotions);

        return values;
    }

    static public ContentValues highScoreValues(int score, String gameMode, String playerName, byte[] playerNameColors) {
        // entryID is left for the caller to add. A null playerNameColors stores SQL NULL, which
        // getHighScores turns back into an empty array.
        ContentValues values = new ContentValues();

        values.put("gameMode", gameMode);
        values.put("playerName", playerName);
        values.put("playerNameColors", playerNameColors);
        values.put("score", score);

        return values;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {

        // SQLiteOpenHelper calls this only when the database is first created, so each branch
        // builds the whole current schema for its kind.
        switch (kind) {
            case 0: {
                // Kind 0 gets a one-column table with this name, which getAchievements reads under
                // kind 0.
                db.execSQL("CREATE TABLE single_player_stats (AchieveID INT PRIMARY KEY )" );
                break;
            }
            case 1: {
                // This schema already has candiesEaten, sunsEaten, moonsEaten and notesEaten, and
                // the high-score table below has playerNameColors. These are the columns onUpgrade
                // adds to older installs.
                db.execSQL("CREATE TABLE single_player_stats (gameMode TEXT PRIMARY KEY,averageScore INT,bhCollidedCount INT,biggestBlob INT,blobsEaten INT,blobsLost INT,dotsEaten INT,ejectCount INT,gamesWon INT,highestScore INT,longestLife BIGINT,massEjected BIGINT,massGained BIGINT,timesRestarted INT,splitCount INT,smbhEatenCount INT,smbhCollidedCount INT,XP BIGINT,pumpkinsEaten INT,leavesEaten INT,coinsCollected BIGINT,presentsEaten INT,snowflakesEaten INT,beadsEaten INT,eggsEaten INT,tbhCollidedCount INT,timesTeleported INT,powerupsUsed INT,dropsEaten INT,nebulasEaten INT,candiesEaten INT,sunsEaten INT,moonsEaten INT,notesEaten INT )" );
                db.execSQL("CREATE TABLE single_player_purchased_avatars (purchasedAvatars INT PRIMARY KEY )" );
                db.execSQL("CREATE TABLE single_player_earned_achievements (AchieveID INT PRIMARY KEY )" );
                db.execSQL("CREATE TABLE single_player_high_scores (entryID BIGINT PRIMARY KEY,gameMode TEXT,playerName TEXT,score INT,playerNameColors BLOB )" );

                // Seeds ten zeroed rows, "ALL" for the null mode plus one per named mode, so
                // updateStats and readStats find a row for each. statsValues gives every column a
                // value from a fresh CacheStats.
                CacheStats stats = new CacheStats();
                insertStats(db, (GameMode)null, stats);
                stats = new CacheStats();
                insertStats(db, GameMode.FFA, stats);
                stats = new CacheStats();
                insertStats(db, GameMode.FFA_TIME, stats);
                stats = new CacheStats();
                insertStats(db, GameMode.TEAMS, stats);
                stats = new CacheStats();
                insertStats(db, GameMode.TEAMS_TIME, stats);
                stats = new CacheStats();
                insertStats(db, GameMode.CTF, stats);
                stats = new CacheStats();
                insertStats(db, GameMode.SURVIVAL, stats);
                stats = new CacheStats();
                insertStats(db, GameMode.SOCCER, stats);
                stats = new CacheStats();
                insertStats(db, GameMode.FFA_CLASSIC, stats);
                stats = new CacheStats();
                insertStats(db, GameMode.DOMINATION, stats);
                break;
            }
            default: {
                // Any kind other than 0 or 1, including 2, gets the offline upload tables.
                db.execSQL("CREATE TABLE offline_signal_contents (timestamp INTEGER PRIMARY_KEY, serialized_proto_data BLOB)");
                db.execSQL("CREATE TABLE offline_signal_statistics (statistic_name TEXT PRIMARY_KEY, value INTEGER)");
                a0_2.W(db, "failed_requests");
                a0_2.W(db, "total_requests");
                a0_2.W(db, "completed_requests");
                // Seeds last_successful_request_time with 0 as its starting value.
                ContentValues values = new ContentValues();
                values.put("statistic_name", "last_successful_request_time");
                values.put("value", 0L);
                db.insert("offline_signal_statistics", (String)null, values);
                break;
            }
        }

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        switch (kind) {
            case 0: {
                break;
            }
            case 1: {
                // The steps are cumulative. A database at version 1 runs all five, while one at
                // version 4 runs only the notesEaten and playerNameColors steps.
                if (oldVersion <= 1) {
                    try {
                        // A duplicate-column error is tolerated, so the step can run on a table
                        // that already has the column. Any other SQLException is rethrown to the
                        // caller that opened the database, and the stored version is not advanced.
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN candiesEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!e.getMessage().contains("duplicate column name")) {
                            throw e;
                        }
                    }
                }

                if (oldVersion <= 2) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN sunsEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!e.getMessage().contains("duplicate column name")) {
                            throw e;
                        }
                    }
                }

                if (oldVersion <= 3) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN moonsEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!e.getMessage().contains("duplicate column name")) {
                            throw e;
                        }
                    }
                }

                if (oldVersion <= 4) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN notesEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!e.getMessage().contains("duplicate column name")) {
                            throw e;
                        }
                    }
                }

                if (oldVersion <= 5) {
                    try {
                        // playerNameColors is added without a default, so rows from before this
                        // step read as NULL, which getHighScores turns into an empty colour array.
                        db.execSQL("ALTER TABLE single_player_high_scores ADD COLUMN playerNameColors BLOB");
                    } catch (SQLException e) {
                        if (!e.getMessage().contains("duplicate column name")) {
                            throw e;
                        }
                    }
                }
                break;
            }
            default: {
                // For the offline upload kind, an upgrade discards both tables along with their
                // rows.
                db.execSQL("DROP TABLE IF EXISTS offline_signal_contents");
                db.execSQL("DROP TABLE IF EXISTS offline_signal_statistics");
                break;
            }
        }
    }

    private final void upgradeFromV1(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private final void upgradeFromV2(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private final void upgradeFromV3(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Overridden because SQLiteOpenHelper's default onDowngrade throws. Kinds 0 and 1 keep the
        // newer schema as it is and open normally.
        switch (kind) {
            case 0:
                // fall through
            case 1:
                // noop
                break;
            default:
                // Other kinds handle a downgrade like an upgrade, dropping both offline tables.
                onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * The caller chooses the file name and version. kind is fixed at 0, the schema where
     * single_player_stats holds only AchieveID.
     */
    public StatsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.kind = 0;
    }

    /**
     * Chooses the schema built in onCreate and the branch taken in onUpgrade, onDowngrade and
     * getAchievements. It is final, so one helper instance serves one kind.
     */
    public final int kind;


    // kind 2 opens the offline upload database, any other kind the stats database
    public StatsDatabaseHelper(Context context, int kind) {
        // Version 6 for the stats file is one past the highest oldVersion check in onUpgrade, so a
        // kind-1 database at version 5 or lower runs the steps it lacks. The offline file stays at
        // version 1.
        super(context,
                kind == 2
                        ? "OfflineUpload.db"
                        : "stats.db",
                (SQLiteDatabase.CursorFactory) null,
                kind == 2
                        ? 1
                        : 6);
        this.kind = kind;
    }
}
