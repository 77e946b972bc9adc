/*
 * Parses a player statistics reply into a CacheStats record and hands it to a GameViewCallbacks
 * target. Both branches copy the same counters from named JSON fields, fill the special-object
 * counts and earned achievements, and call onRoomUpdated. Type 0 also reads arena and clan-war
 * wins, purchased avatars, the skin-map flag, boost timers and valid custom skin ids, while the
 * other branch passes null or false for those. An "Error" entry does not stop parsing but travels
 * with the result; a null reply or any parse failure ends in the "Stats could not be loaded"
 * message.
 */
package ads;

import java.util.HashSet;
import java.util.logging.Level;

import app.client.Avatar;
import app.client.CacheStats;
import app.client.GameMode;
import app.client.ItemType;
import app.notification.NotificationParams;
import logging.AppLogger;
import org.json.JSONArray;
import org.json.JSONObject;
import util.Shared;
import util.ByteArrayUtils;

public final class StatsCallback implements JsonCallback {
    public final int type;
    public final AppSession api;
    /**
     * Copied unchanged into stats.kind; the reply itself carries no mode.
     */
    public final GameMode mode;
    /**
     * Receives onRoomUpdated after a successful parse and showMessage when the reply is null or
     * parsing throws.
     */
    public final GameViewCallbacks callbacks;

    public StatsCallback(AppSession api, GameMode mode, GameViewCallbacks callbacks, int type) {
        this.type = type;
        this.api = api;
        this.mode = mode;
        this.callbacks = callbacks;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (this.type) {
            case 0:
                if (response != null) {
                    // A fresh record per reply, so counts absent from this reply, such as an
                    // unlisted special object, keep CacheStats' defaults rather than values from
                    // an earlier load.
                    CacheStats stats = new CacheStats();

                    // Each getInt or getLong throws when its key is missing or not numeric, so one
                    // absent counter abandons the whole record and leads to the failure message
                    // below.
                    try {
                        String accountName = response.getString("AccountName");
                        stats.name = response.getString("ClanName");
                        stats.kind = this.mode;
                        // Each line copies one JSON key into a fixed CacheStats field; the pairing
                        // exists only in these lines, and the default branch repeats it without
                        // ArenasWon and CWsWon, so any change here must be mirrored there.
                        stats.reads = response.getInt("DotsEaten");
                        stats.flushes = response.getInt("BlobsEaten");
                        stats.syncs = response.getInt("BlobsLost");
                        stats.maxSize = response.getInt("BiggestBlob");
                        stats.readBytes = response.getLong("MassGained");
                        stats.writeBytes = response.getLong("MassEjected");
                        stats.lockWaits = response.getInt("EjectCount");
                        stats.lockTimeouts = response.getInt("SplitCount");
                        stats.avgSize = response.getInt("AverageScore");
                        stats.maxAge = response.getInt("HighestScore");
                        stats.sampleCount = response.getInt("TimesRestarted");
                        stats.maxDuration = response.getLong("LongestLifeMS");
                        stats.compressedCount = response.getInt("GamesWon");
                        // ArenasWon and CWsWon are read only in this branch.
                        stats.encryptedCount = response.getInt("ArenasWon");
                        stats.pinnedCount = response.getInt("CWsWon");
                        stats.totalBytes = response.getLong("XP");
                        stats.demotions = response.getInt("CoinsCollected");
                        stats.closeCount = response.getInt("SMBHCollidedCount");
                        stats.openCount = response.getInt("SMBHEatenCount");
                        stats.seekCount = response.getInt("BHCollidedCount");
                        stats.prefetchCount = response.getInt("TBHCollidedCount");
                        stats.prefetchHits = response.getInt("TimesTeleported");
                        stats.dirtyCount = response.getInt("PowerupsUsed");
                        String error = null;
                        // The error text is kept rather than returned early, so a reply carrying
                        // both an error and statistics still delivers the statistics with the
                        // message.
                        if (response.has("Error") && !response.isNull("Error")) {
                            error = response.getString("Error");
                        }

                        // SpecialObjects is optional, unlike the fields above; when absent, all of
                        // these counts stay at their defaults.
                        if (response.has("SpecialObjects")) {
                            JSONArray specialObjects = response.getJSONArray("SpecialObjects");

                            for (int i = 0; i < specialObjects.length(); i++) {
                                JSONObject specialObject = specialObjects.getJSONObject(i);
                                String objectType = specialObject.getString("Type");
                                int count = specialObject.getInt("Count");
                                // Types match by exact, case-sensitive name; unknown names are
                                // ignored, and a type listed twice keeps the last count, e.g.
                                // Pumpkins 3 then Pumpkins 5 leaves writes at 5.
                                if (objectType != null) {
                                    if (objectType.equals("Pumpkins")) {
                                        stats.writes = count;
                                    } else if (objectType.equals("Leaves")) {
                                        stats.errors = count;
                                    } else if (objectType.equals("Presents")) {
                                        stats.retries = count;
                                    } else if (objectType.equals("Snowflakes")) {
                                        stats.skips = count;
                                    } else if (objectType.equals("Beads")) {
                                        stats.pins = count;
                                    } else if (objectType.equals("Eggs")) {
                                        stats.loads = count;
                                    } else if (objectType.equals("Drops")) {
                                        stats.evictions = count;
                                    } else if (objectType.equals("Nebulas")) {
                                        stats.rejects = count;
                                    } else if (objectType.equals("Candies")) {
                                        stats.hitCount = count;
                                    } else if (objectType.equals("Suns")) {
                                        stats.missCount = count;
                                    } else if (objectType.equals("Moons")) {
                                        stats.staleCount = count;
                                    } else if (objectType.equals("Notes")) {
                                        stats.promotions = count;
                                    }
                                }
                            }
                        }

                        JSONArray achievements = response.getJSONArray("AchievementsEarned");
                        for (int i = 0; i < achievements.length(); i++) {
                            // The id is narrowed to short before lookup, so values above 32767
                            // wrap, e.g. 40000 becomes -25536 and is looked up under that key;
                            // lookups that give null are skipped.
                            ItemType achievement = (ItemType) ItemType.TYPES_BY_ID.get((short) achievements.getInt(i));
                            if (achievement != null) {
                                stats.labels.add(achievement);
                            }
                        }

                        // A set, so an avatar index repeated in the reply is added once.
                        HashSet avatars = new HashSet<>();
                        JSONArray purchasedAvatars = response.getJSONArray("PurchasedAvatars");
                        for (int i = 0; i < purchasedAvatars.length(); i++) {
                            int avatarIndex = purchasedAvatars.getInt(i);
                            // Indices outside 0 to Avatar.ALL.length - 1 are dropped without
                            // failing the parse; with 10 avatars, both 10 and -1 are ignored.
                            if (avatarIndex >= 0) {
                                Avatar[] allAvatars = Avatar.ALL;
                                if (avatarIndex < allAvatars.length) {
                                    avatars.add(allAvatars[avatarIndex]);
                                }
                            }
                        }

                        boolean purchasedSkinMap = response.getBoolean("PurchasedSkinMap");
                        response.getInt("XPMultiplier");
                        int xpMultiplierSecondsLeft = response.getInt("XPMultiplierDurationRemainingS");
                        response.getInt("LengthBoost");
                        int lengthBoostSecondsLeft = response.getInt("LengthBoostDurationRemainingS");
                        HashSet customSkinIds = new HashSet<>();
                        // Duplicate ids collapse in the set; the ids are kept as plain integers
                        // with no range check.
                        JSONArray validCustomSkinIds = response.getJSONArray("ValidCustomSkinIDs");
                        for (int i = 0; i < validCustomSkinIds.length(); i++) {
                            customSkinIds.add(validCustomSkinIds.getInt(i));
                        }

                        // Set only after every field has been filled, just before the record is
                        // handed over.
                        stats.dirty = true;
                        ByteArrayUtils.decode(xpMultiplierSecondsLeft);
                        ByteArrayUtils.decode(lengthBoostSecondsLeft);
                        // This branch supplies the avatar set, skin-map flag and custom skin ids
                        // built above; the default branch sends null, false and null in those
                        // positions.
                        callbacks.onRoomUpdated(stats, avatars, error, accountName, purchasedSkinMap, true, customSkinIds);
                        // Returning here skips the failure message below, which is reached only if
                        // onRoomUpdated returns normally.
                        return;
                    } catch (Exception e) {
                        // Parse errors are both reported through onTeamUpdate and logged at
                        // SEVERE, then fall through to the failure message.
                        NotificationParams notifications = this.api.activity.onTeamUpdate;
                        StringBuilder message = new StringBuilder();
                        message.append("Failed to parse stats result.");
                        Shared.notifyError(e, message, notifications);
                        AppLogger.log(Level.SEVERE, e.getMessage(), e);
                    }
                }

                // Reached for a null reply as well as after any exception, so the target always
                // gets a message when the reply is unusable.
                this.callbacks.showMessage("Stats could not be loaded", null, false);
                return;
            default:
                if (response != null) {
                    CacheStats stats = new CacheStats();

                    try {
                        String accountName = response.getString("AccountName");
                        stats.name = response.getString("ClanName");
                        stats.kind = this.mode;
                        stats.reads = response.getInt("DotsEaten");
                        stats.flushes = response.getInt("BlobsEaten");
                        stats.syncs = response.getInt("BlobsLost");
                        stats.maxSize = response.getInt("BiggestBlob");
                        stats.readBytes = response.getLong("MassGained");
                        stats.writeBytes = response.getLong("MassEjected");
                        stats.lockWaits = response.getInt("EjectCount");
                        stats.lockTimeouts = response.getInt("SplitCount");
                        stats.avgSize = response.getInt("AverageScore");
                        stats.maxAge = response.getInt("HighestScore");
                        stats.sampleCount = response.getInt("TimesRestarted");
                        stats.maxDuration = response.getLong("LongestLifeMS");
                        stats.compressedCount = response.getInt("GamesWon");
                        stats.totalBytes = response.getLong("XP");
                        stats.demotions = response.getInt("CoinsCollected");
                        stats.closeCount = response.getInt("SMBHCollidedCount");
                        stats.openCount = response.getInt("SMBHEatenCount");
                        stats.seekCount = response.getInt("BHCollidedCount");
                        stats.prefetchCount = response.getInt("TBHCollidedCount");
                        stats.prefetchHits = response.getInt("TimesTeleported");
                        stats.dirtyCount = response.getInt("PowerupsUsed");
                        String error = null;
                        if (response.has("Error") && !response.isNull("Error")) {
                            error = response.getString("Error");
                        }

                        // Same optional special-object handling as the type 0 branch.
                        if (response.has("SpecialObjects")) {
                            JSONArray specialObjects = response.getJSONArray("SpecialObjects");

                            for (int i = 0; i < specialObjects.length(); i++) {
                                JSONObject specialObject = specialObjects.getJSONObject(i);
                                String objectType = specialObject.getString("Type");
                                int count = specialObject.getInt("Count");
                                if (objectType != null) {
                                    if (objectType.equals("Pumpkins")) {
                                        stats.writes = count;
                                    } else if (objectType.equals("Leaves")) {
                                        stats.errors = count;
                                    } else if (objectType.equals("Presents")) {
                                        stats.retries = count;
                                    } else if (objectType.equals("Snowflakes")) {
                                        stats.skips = count;
                                    } else if (objectType.equals("Beads")) {
                                        stats.pins = count;
                                    } else if (objectType.equals("Eggs")) {
                                        stats.loads = count;
                                    } else if (objectType.equals("Drops")) {
                                        stats.evictions = count;
                                    } else if (objectType.equals("Nebulas")) {
                                        stats.rejects = count;
                                    } else if (objectType.equals("Candies")) {
                                        stats.hitCount = count;
                                    } else if (objectType.equals("Suns")) {
                                        stats.missCount = count;
                                    } else if (objectType.equals("Moons")) {
                                        stats.staleCount = count;
                                    } else if (objectType.equals("Notes")) {
                                        stats.promotions = count;
                                    }
                                }
                            }
                        }

                        JSONArray achievements = response.getJSONArray("AchievementsEarned");
                        for (int i = 0; i < achievements.length(); i++) {
                            ItemType achievement = (ItemType) ItemType.TYPES_BY_ID.get((short) achievements.getInt(i));
                            if (achievement != null) {
                                stats.labels.add(achievement);
                            }
                        }

                        stats.dirty = true;
                        // Null avatars, null custom skin ids and a false skin-map flag are passed,
                        // so the receiver has to accept nulls in those positions.
                        this.callbacks.onRoomUpdated(stats, null, error, accountName, false, true, null);
                        return;
                    } catch (Exception e) {
                        NotificationParams notifications = this.api.activity.onTeamUpdate;
                        StringBuilder message = new StringBuilder();
                        message.append("Failed to parse stats result.");
                        Shared.notifyError(e, message, notifications);
                        AppLogger.log(Level.SEVERE, e.getMessage(), e);
                    }
                }

                // Same fallback as the type 0 branch: null replies and parse failures both end
                // here.
                this.callbacks.showMessage("Stats could not be loaded", null, false);
                return;
        }
    }
}
