/*
 * Holds the player's settings and per-mode statistics as public fields, with helpers that persist
 * them. saveToPreferences writes most fields under fixed keys into a SharedPreferences editor,
 * storing enums and similar types through toString. loadSinglePlayerStats fills the shared
 * RequestQueue's fields with stats from a StatsDatabaseHelper, then mirrors them into statsByMode
 * keyed by game mode. Custom skin bitmaps are kept as PNG files in the app's files directory: one
 * file for slot 0 and one for any other slot id.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import arena.ArenaMode;
import lobby.FilterCategory;
import controls.Colors;
import controls.ControlSide;
import game.stats.StatsDatabaseHelper;
import app.client.Avatar;
import app.client.Avatar2;
import app.client.CacheStats;
import app.client.ChatMode;
import app.client.ClanRole;
import app.client.Color2;
import app.client.GameMode;
import app.client.InputMode;
import app.client.ItemType;
import app.client.Region;
import app.client.SizeClass;
import game.ViewMode;
import logging.AppLogger;
import competition.ArenaSize;
import dialogs.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;

public final class GameSettings {
    public String playerAlias;
    public Colors controlMode;
    public ControlSide buttonMode;
    public GameMode gameMode;
    public SizeClass gameSize;
    public Avatar singlePlayerAvatar;
    public Avatar singlePlayerAvatar2;
    public Avatar multiPlayerAvatar;
    public Avatar multiPlayerAvatar2;
    public BackgroundStyle theme;
    public boolean soundEnabled;
    public boolean avatarsEnabled;
    public boolean namesEnabled;
    public boolean bordersEnabled;
    public int stickSize;
    public int stickMargin;
    public int buttonSize;
    public int buttonMargin;
    public Color2 difficulty;
    public int numberPlayersSP;
    public boolean delayDisconnect;
    public int maxPlayersPub;
    public int maxPlayersChat;
    public int maxPlayersPriv;
    public int minPlayersPriv;
    public String pubGameName;
    public String privGameName;
    public String chatName;

    public String loginTicket;
    public String accountName;
    public String googleProfilePicUrl;
    public boolean userSignedInToGoogle;
    public boolean dontShowFindingGroupsWarning;
    public boolean specialEffectsEnabled;
    public boolean inGameChatEnabled;
    public Avatar2 desiredStatus;

    /**
     * Saved as an int preference, widened from short.
     */
    public short gameDuration;
    public boolean colorBlind;
    public Region region;

    public FilterCategory cwMode;
    public boolean dontShowFfaClassicRules;
    public SizeClass cwSize;

    public String clanName;
    public ClanRole clanRole;

    public ArenaMode arenaMode;

    public boolean useCustomAvatar;
    public boolean useCustomAvatar2;
    public boolean challengesEnabled;

    /** Its fields also hold the loaded stats, one per game mode. */
    public RequestQueue requestQueue;
    /**
     * Keyed by GameMode, with the null key holding the overall stats. It is rebuilt from
     * requestQueue on every call to loadSinglePlayerStats.
     */
    public HashMap statsByMode;

    /**
     * One color byte per alias character. getPlayerAliasColors trims it to the alias length, and
     * each byte is saved as its own int preference.
     */
    public byte[] playerAliasColors;

    /**
     * Up to ten entries are saved, and index i is paired with nameColorPresets[i].
     */
    public String[] namePresets;
    public byte[][] nameColorPresets;

    public String extraLabel;
    public float controlOpacity;
    public ArenaSize teamArenaSize;

    public boolean showAllClanWars;
    public ChatMode chatMode;
    public InputMode speedControlMode;
    public boolean downloadSkins;
    public ViewMode viewMode;

    public String desiredLocaleCountry;
    public String desiredLocaleLanguage;

    public String skinUrlBase;
    public String currentFbToken;
    /**
     * Reset to 0 when loading skin slot 0 fails; customSkin2Id is reset the same way for the other
     * slot.
     */
    public int customSkin1Id;
    public int customSkin2Id;

    public boolean showClanNames;
    public boolean showLevels;
    /** Server-granted alternate click control (GetActiveEffects "AlternateClick"). */
    public boolean alternateClick;
    /** Skips the game-over prompt of group and arena games (GameSession). */
    public boolean gameOverPromptsDisabled;
    /** Also shows challenge results about the player's own name (ActionTask). */
    public boolean alwaysNotify;


    /**
     * Requires requestQueue and statsByMode to be non-null. A null helper makes the first call in
     * the try throw, which shows the error dialog; empty stats are then built for every mode.
     */
    public final void loadSinglePlayerStats(Context context, StatsDatabaseHelper statsDatabaseHelper) {
        // These default overall stats are kept if getStats(null) throws. If a later step throws,
        // the loaded stats are kept but may lack the achievements and extra labels.
        CacheStats ffaStats = new CacheStats();
        try {
            ffaStats = statsDatabaseHelper.getStats(null);
            ArrayList<ItemType> earnedAchievements = statsDatabaseHelper.getAchievements();
            // When the current database has no achievements, they are read from a separate
            // achievements.db file and copied in, so the next load finds them in the current
            // database.
            if (earnedAchievements.size() == 0) {
                StatsDatabaseHelper oldStats =
                        new StatsDatabaseHelper(context, "achievements.db", null, 1);
                earnedAchievements = oldStats.getAchievements();
                for (ItemType t : earnedAchievements) {
                    statsDatabaseHelper.insertEarnedAchievement(t);
                }
            }
            // The labels receive the earned achievements plus both fixed extra type lists.
            ffaStats.labels.addAll(earnedAchievements);
            ffaStats.labels.addAll(ItemType.EXTRA_TYPES_A);
            ffaStats.labels.addAll(ItemType.EXTRA_TYPES_B);
            // Purchased avatars go into the queue's currentRequests set.
            this.requestQueue.currentRequests.addAll(statsDatabaseHelper.getPurchasedAvatars());
        }
        catch (Exception e) {
            // The failure is shown to the user, and loading continues with whatever overall stats
            // were assigned.
            DialogUtil.show(
                    context,
                    "Error",
                    "Failed to load single player stats. " + e.getMessage(),
                    "OK",
                    null);
        }
        // Marked dirty whether or not loading succeeded.
        ffaStats.dirty = true;
        // sequenceCounter holds the overall stats, which statsByMode files under the null key.
        this.requestQueue.sequenceCounter = ffaStats;

        // Each mode gets its own field. Without a helper, every mode starts from an empty
        // CacheStats for that mode.
        if (statsDatabaseHelper != null) {
            this.requestQueue.cacheQueue = statsDatabaseHelper.getStats(GameMode.FFA);
            this.requestQueue.networkQueue = statsDatabaseHelper.getStats(GameMode.FFA_CLASSIC);
            this.requestQueue.finishedListeners = statsDatabaseHelper.getStats(GameMode.FFA_TIME);
            this.requestQueue.cache = statsDatabaseHelper.getStats(GameMode.TEAMS);
            this.requestQueue.network = statsDatabaseHelper.getStats(GameMode.TEAMS_TIME);
            this.requestQueue.networkDispatchers = statsDatabaseHelper.getStats(GameMode.CTF);
            this.requestQueue.cacheDispatcher = statsDatabaseHelper.getStats(GameMode.DOMINATION);
            this.requestQueue.waitingRequests = statsDatabaseHelper.getStats(GameMode.SURVIVAL);
            this.requestQueue.responseDelivery = statsDatabaseHelper.getStats(GameMode.SOCCER);
        }
        else {
            this.requestQueue.cacheQueue = new CacheStats(GameMode.FFA);
            this.requestQueue.networkQueue = new CacheStats(GameMode.FFA_CLASSIC);
            this.requestQueue.finishedListeners = new CacheStats(GameMode.FFA_TIME);
            this.requestQueue.cache = new CacheStats(GameMode.TEAMS);
            this.requestQueue.network = new CacheStats(GameMode.TEAMS_TIME);
            this.requestQueue.networkDispatchers = new CacheStats(GameMode.CTF);
            this.requestQueue.cacheDispatcher = new CacheStats(GameMode.DOMINATION);
            this.requestQueue.waitingRequests = new CacheStats(GameMode.SURVIVAL);
            this.requestQueue.responseDelivery = new CacheStats(GameMode.SOCCER);
        }
        // Cleared first so entries from an earlier load do not survive. Each put reads back a
        // field filled above, giving ten entries including the null key.
        this.statsByMode.clear();
        this.statsByMode.put(null, this.requestQueue.sequenceCounter);
        this.statsByMode.put(GameMode.FFA, this.requestQueue.cacheQueue);
        this.statsByMode.put(GameMode.FFA_CLASSIC, this.requestQueue.networkQueue);
        this.statsByMode.put(GameMode.CTF, this.requestQueue.networkDispatchers);
        this.statsByMode.put(GameMode.DOMINATION, this.requestQueue.cacheDispatcher);
        this.statsByMode.put(GameMode.TEAMS, this.requestQueue.cache);
        this.statsByMode.put(GameMode.TEAMS_TIME, this.requestQueue.network);
        this.statsByMode.put(GameMode.FFA_TIME, this.requestQueue.finishedListeners);
        this.statsByMode.put(GameMode.SURVIVAL, this.requestQueue.waitingRequests);
        this.statsByMode.put(GameMode.SOCCER, this.requestQueue.responseDelivery);
    }

    /**
     * Writes the bitmap as PNG to slot file 0 when skinId is 0, or to slot file 1 for any other
     * id, replacing any earlier file. Errors are logged, not thrown.
     */
    public static void saveCustomSkin(Bitmap bitmap, Context context, int skinId) {
        try
        {
            // Concatenating with an empty string turns the files directory into its path text.
            File dir = new File(context.getFilesDir() + "");
            dir.mkdirs();
            FileOutputStream fos = null;
            try
            {
                File file = new File(dir, skinId == 0 ? "LOCAL_CUSTOM_SKIN_0" : "LOCAL_CUSTOM_SKIN_1");
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            }
            catch (Exception e)
            {
                AppLogger.log(Level.SEVERE, e.getMessage(), e);
            }
            finally
            {
                // The stream is closed even when compress fails, and a failure in close is caught
                // by the outer handler.
                if (fos != null)
                {
                    fos.close();
                }
            }
        } catch(Exception e) {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Returns the saved bitmap for the slot, using the same file naming as saveCustomSkin, or
     * null.
     */
    public final Bitmap loadCustomSkin(Context context, int skinId) {
        Bitmap bmp;

        try
        {
            File dir = new File(context.getFilesDir() + "");
            dir.mkdirs();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at full size with no density scaling, so the pixels match what was saved.
            options.inSampleSize = 1;
            options.inScaled = false;
            File lcsFile = new File(dir, skinId == 0 ? "LOCAL_CUSTOM_SKIN_0" : "LOCAL_CUSTOM_SKIN_1");
            String lcsPath = lcsFile.getPath();
            bmp = BitmapFactory.decodeFile(lcsPath, options);
        }
        catch (Exception e)
        {
            // On an exception, the slot's custom-avatar flag is turned off and its id is reset to
            // 0.
            if (skinId == 0) {
                this.useCustomAvatar = false;
                this.customSkin1Id = 0;
            }
            else {
                this.useCustomAvatar2 = false;
                this.customSkin2Id = 0;
            }
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
            bmp = null;
        }
        return bmp;
    }

    /**
     * Every field read through toString or type must be non-null. A null throws into the catch
     * below, and editor.apply() is then never reached.
     */
    public final void saveToPreferences(SharedPreferences.Editor editor)
    {
        byte[] playerAliasColors = this.playerAliasColors;
        try
        {
            editor.putBoolean("soundEnabled", this.soundEnabled);
            editor.putString("playerAlias", this.playerAlias);
            editor.putBoolean("namesEnabled", this.namesEnabled);
            editor.putBoolean("avatarsEnabled", this.avatarsEnabled);
            // Enums and similar types are stored as their toString text, so reading them back
            // depends on those exact strings.
            editor.putString("controlMode", this.controlMode.toString());
            editor.putString("buttonMode", this.buttonMode.toString());
            editor.putString("region", this.region.toString());
            // Avatars are stored by their type's text, not as whole objects.
            editor.putString("singlePlayerAvatar", this.singlePlayerAvatar.type.toString());
            editor.putString("singlePlayerAvatar2", this.singlePlayerAvatar2.type.toString());
            editor.putString("multiPlayerAvatar", this.multiPlayerAvatar.type.toString());
            editor.putString("multiPlayerAvatar2", this.multiPlayerAvatar2.type.toString());
            editor.putString("gameMode", this.gameMode.toString());
            editor.putString("gameSize", this.gameSize.toString());
            editor.putString("theme", this.theme.toString());
            editor.putBoolean("bordersEnabled", this.bordersEnabled);
            editor.putInt("stickSize", this.stickSize);
            editor.putInt("stickMargin", this.stickMargin);
            editor.putInt("buttonSize", this.buttonSize);
            editor.putInt("buttonMargin", this.buttonMargin);
            editor.putString("difficulty", this.difficulty.toString());
            editor.putInt("numberPlayersSP", this.numberPlayersSP);
            editor.putBoolean("delayDisconnect", this.delayDisconnect);
            editor.putInt("maxPlayersPub", this.maxPlayersPub);
            editor.putInt("maxPlayersChat", this.maxPlayersChat);
            editor.putInt("maxPlayersPriv", this.maxPlayersPriv);
            editor.putInt("minPlayersPriv", this.minPlayersPriv);
            editor.putString("pubGameName", this.pubGameName);
            editor.putString("privGameName", this.privGameName);
            editor.putString("chatName", this.chatName);
            editor.putString("loginTicket", this.loginTicket);
            editor.putString("accountName", this.accountName);
            // Some keys differ in case from their field names, such as googleProfilePicURL here
            // and skinURLBase and currentFBToken below, so readers must use the keys exactly as
            // written.
            editor.putString("googleProfilePicURL", this.googleProfilePicUrl);
            editor.putBoolean("userSignedInToGoogle", this.userSignedInToGoogle);
            editor.putBoolean("dontShowFindingGroupsWarning", this.dontShowFindingGroupsWarning);
            editor.putBoolean("specialEffectsEnabled", this.specialEffectsEnabled);
            editor.putBoolean("downloadSkins", this.downloadSkins);
            editor.putBoolean("inGameChatEnabled", this.inGameChatEnabled);
            editor.putString("desiredStatus", this.desiredStatus.toString());
            editor.putString("clanName", this.clanName);
            editor.putBoolean("showClanNames", this.showClanNames);
            editor.putBoolean("showLevels", this.showLevels);
            editor.putString("chatMode", this.chatMode.toString());
            editor.putString("clanRole", this.clanRole.toString());
            editor.putInt("gameDuration", this.gameDuration);
            editor.putBoolean("colorBlind", this.colorBlind);
            editor.putBoolean("dontShowFFAClassicRules", this.dontShowFfaClassicRules);
            editor.putString("cwMode", this.cwMode.toString());
            editor.putString("cwSize", this.cwSize.toString());
            editor.putBoolean("showAllClanWars", this.showAllClanWars);
            editor.putString("arenaMode", this.arenaMode.toString());
            editor.putString("teamArenaSize", this.teamArenaSize.toString());
            editor.putFloat("controlOpacity", this.controlOpacity);
            editor.putString("desiredLocaleLanguage", this.desiredLocaleLanguage);
            editor.putString("desiredLocaleCountry", this.desiredLocaleCountry);
            editor.putBoolean("useCustomAvatar", this.useCustomAvatar);
            editor.putBoolean("useCustomAvatar2", this.useCustomAvatar2);
            editor.putString("skinURLBase", this.skinUrlBase);
            editor.putString("currentFBToken", this.currentFbToken);
            editor.putInt("customSkin1ID", this.customSkin1Id);
            editor.putInt("customSkin2ID", this.customSkin2Id);
            editor.putBoolean("challengesEnabled", this.challengesEnabled);
            editor.putString("speedControlMode", this.speedControlMode.toString());
            editor.putString("viewMode", this.viewMode.toString());
            // One key per byte, such as playerAliasColors[0]. Bytes are sign-extended, so 0xFF is
            // stored as -1, and a null array throws and skips the rest of the method.
            for (int i = 0; i < playerAliasColors.length; i++) {
                editor.putInt("playerAliasColors[" + i + "]", (int) playerAliasColors[i]);
            }
            // Always tries ten preset slots. A slot that throws, such as one past the end of a
            // shorter array, is skipped without ending the loop, though its name may already have
            // been put.
            for (int i = 0; i < 10; i++) {
                try
                {
                    editor.putString("namePresets[" + i + "]", this.namePresets[i]);
                    // The color bytes are stored as Base64 text, using flag 0, the default
                    // encoding.
                    editor.putString("nameColorPresets[" + i + "]", Base64.encodeToString(this.nameColorPresets[i], 0));
                }
                catch (Exception ignore){}
            }
            // Runs only when every earlier put succeeded; the commit itself is asynchronous.
            editor.apply();
        }
        catch (Exception e)
        {
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Returns a copy trimmed to the shorter of the alias and the color array. Alias "Bob" with 16
     * colors gives the first 3 bytes, while a 20-letter alias with 16 colors gives all 16.
     */
    public final byte[] getPlayerAliasColors() {
        int wTotal = this.playerAlias.length();
        return Arrays.copyOf(playerAliasColors, Math.min(wTotal, playerAliasColors.length));
    }
}
