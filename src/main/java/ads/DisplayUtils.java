/*
 * Static helpers that turn game values into what the screen shows. Enum constants become localized
 * strings, numeric ids map to and from game modes, millisecond durations become clock text, and
 * packed color bytes become ARGB ints used to tint text. The lookups switch on ordinal position,
 * so each result depends on the declaration order of the enum passed in. Unlisted positions fall
 * back to a generic string or, for regions, an empty one.
 */
package ads;

import software.torrozo.orborous.R;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.UUID;

import competition.ArenaSize;
import app.client.Faction;
import app.client.GameMode;
import app.client.Region;
import arena.ListUpdate;

public abstract class DisplayUtils {
    
    public final static UUID APP_UUID = UUID.fromString("0a9ffca6-5854-11e6-8b77-86f30ca893d3");
    
    /**
     * Walks the string and the color bytes in step and stops at the shorter of the two. It returns
     * the plain string when no char gets a color, so a SpannableString is only allocated when
     * needed. Example: for "a", then a surrogate pair, then "b", indexes 0 and 3 can be colored,
     * while 1 and 2, the two halves of the pair, are skipped.
     */
    public static CharSequence colorizeText(String string, byte[] colors) {
        SpannableString spannableString = null;
        int remaining = 0;
        int offset = 0;
        for (int index = 0; index < string.length() && index < colors.length; index++) {
            boolean singleChar;
            // only chars that make up a whole code point on their own get a color
            if (--remaining <= 0) {
                // remaining counts down the chars left in the current code point, and offset
                // points at the start of the next one; a new code point is read only when the
                // count runs out.
                remaining = Character.charCount(string.codePointAt(offset));
                offset += remaining;
                singleChar = remaining == 1;
            } else {
                singleChar = false;
            }
            // a color byte of -1 leaves the char uncolored
            if (colors[index] != -1 && singleChar) {
                if (spannableString == null) {
                    spannableString = new SpannableString(string);
                }
                // Each colored char gets a span covering just its own index, with the color
                // decoded by toColor.
                spannableString.setSpan(new ForegroundColorSpan(DisplayUtils.toColor(colors[index])), index, index + 1, 18);
            }
        }
        if (spannableString != null) {
            return spannableString;
        }
        return string;
    }
    
    public static String formatHourMinute(long millis) {
        // Milliseconds are truncated to whole seconds first; e.g. 5,430,000 ms is 5430 s, giving
        // hours 1 and minutes 30, so "1:30".
        int time = (int) (millis / 1000);
        return String.format("%d:%02d", time / 3600, (time % 3600) / 60);
    }

    public static String formatMinuteSecond(long millis) {
        int time = (int) (millis / 1000);
        // Hours are dropped, so only the minutes within the hour appear: 5430 s gives minutes 30
        // and seconds 30, so "30:30", and 3600 s gives "0:00".
        return String.format("%d:%02d", (time % 3600) / 60, time % 60);
    }
    
    /**
     * The id is not the ordinal itself, e.g. ordinal 4 gives 7 and ordinal 8 gives 6; ordinal 0
     * and any ordinal past 8 give 0.
     */
    public static int getGameModeId(GameMode gameMode) {
        int n;
        
        switch (gameMode.ordinal()) {
            case 1: {
                n = 1;
                break;
            }
            case 2: {
                n = 2;
                break;
            }
            case 3: {
                n = 3;
                break;
            }
            case 4: {
                n = 7;
                break;
            }
            case 5: {
                n = 4;
                break;
            }
            case 6: {
                n = 5;
                break;
            }
            case 7: {
                n = 8;
                break;
            }
            case 8: {
                n = 6;
                break;
            }
            default:
                n = 0;
        }
        
        return n;
    }

    /**
     * The long is cast to int before matching, so 4294967297 becomes 1 and picks FFA_TIME; 1 to 8
     * select a mode, and every other value, including 0, leaves FFA.
     */
    public static GameMode toGameMode(long value) {
        GameMode result = GameMode.FFA;
        switch((int)value) {
            case 1:
                result = GameMode.FFA_TIME;
                break;
            case 2:
                result = GameMode.TEAMS;
                break;
            case 3:
                result = GameMode.TEAMS_TIME;
                break;
            case 4:
                result = GameMode.SURVIVAL;
                break;
            case 5:
                result = GameMode.SOCCER;
                break;
            case 6:
                result = GameMode.DOMINATION;
                break;
            case 7:
                result = GameMode.CTF;
                break;
            case 8:
                result = GameMode.FFA_CLASSIC;
                break;
        }
        return result;
    }    
    
    /**
     * Positions past 8 get the unknown-mode string.
     */
    public static String getGameModeName(GameMode mode, Resources resources) {
        switch (mode.ordinal()) {
            case 0:
                return resources.getString(R.string.ffa);
            case 1:
                return resources.getString(R.string.ffa_time);
            case 2:
                return resources.getString(R.string.teams);
            case 3:
                return resources.getString(R.string.teams_time);
            case 4:
                return resources.getString(R.string.ctf);
            case 5:
                return resources.getString(R.string.survival);
            case 6:
                return resources.getString(R.string.soccer);
            case 7:
                return resources.getString(R.string.ffa_classic_mode);
            case 8:
                return resources.getString(R.string.domination);
        }
        return resources.getString(R.string.unknown_mode);
    }

    /**
     * Positions 11 and 12 return fixed untranslated labels, and any unlisted position returns an
     * empty string rather than a resource.
     */
    public static String getRegionName(Region region, Resources resources) {
        switch (region.ordinal()) {
            case 0:
                return resources.getString(R.string.us_east);
            case 1:
                return resources.getString(R.string.us_west);
            case 2:
                return resources.getString(R.string.europe);
            case 3:
                return resources.getString(R.string.east_asia);
            case 4:
                return resources.getString(R.string.south_asia);
            case 5:
                return resources.getString(R.string.south_america);
            case 6:
                return resources.getString(R.string.australia);
            case 7:
                return resources.getString(R.string.japan);
            case 8:
                return resources.getString(R.string.middle_east);
            case 9:
                return resources.getString(R.string.south_africa);
            case 10:
                return resources.getString(R.string.india);
            case 11:
                return "DEBUG";
            case 12:
                return "DEBUG_GLOBAL";
        }
        return "";
    }

    /**
     * Ordinal 0 is not listed, so it shares the unknown string with positions past 3.
     */
    public static String getDescription(Faction faction, Resources resources) {
        
        switch(faction.ordinal()) {
            case 1: {
                return resources.getString(R.string.nebulous);
            }
            case 2: {
                return resources.getString(R.string.orborous);
            }
            case 3: {
                return resources.getString(R.string.rebellious);
            }
        }
        return resources.getString(R.string.unknown);
    }    
    
    /**
     * Unlisted positions fall back to the unknown-mode string, not the unknown string used for
     * ordinal 0.
     */
    public static String getLabel(ListUpdate listType, Resources resources) {
        switch(listType.ordinal()) {
            case 0: {                
                return resources.getString(R.string.unknown);
            }
            case 1: {                
                return resources.getString(R.string.searching);
            }
            case 2: {                
                return resources.getString(R.string.in_game);
            }
            case 3: {                
                return resources.getString(R.string.done);
            }
            case 4: {                
                return resources.getString(R.string.validating);
            }
        }
        return resources.getString(R.string.unknown_mode);
    }

    /**
     * Only the first two positions have labels; any later one gets the unknown-mode string.
     */
    public static String getStatusName(ArenaSize arenaStatus, Resources resources) {
        switch (arenaStatus.ordinal()) {
            case 0:
                return resources.getString(R.string.arena_2v2);
            case 1:
                return resources.getString(R.string.arena_3v3);
        }
        return resources.getString(R.string.unknown_mode);
    }

    /**
     * Accepts any enum and labels only positions 0, 1, 4, 5, 6 and 9; the rest, including 2, 3, 7
     * and 8, get the unknown-mode string.
     */
    public static String getStateName(Enum state, Resources resources){
        switch(state.ordinal()) {
            case 0: {
                return resources.getString(R.string.all_modes);
            }
            case 1: {
                return resources.getString(R.string.ffa_time);
            }
            case 4: {
                return resources.getString(R.string.ctf);
            }
            case 5: {
                return resources.getString(R.string.survival);
            }
            case 6: {
                return resources.getString(R.string.soccer);
            }
            case 9: {
                return resources.getString(R.string.domination);
            }
        }
        return resources.getString(R.string.unknown_mode);
    }
    
    /**
     * Lowers red, green and blue by fixed amounts, clamped at 0, and keeps alpha; e.g. red 48,
     * green 128, blue 192 become 0, 58, 152.
     */
    public static int darkenColor(int color) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        r -= 50;
        r = (r < 0 ? 0 : r);
        g -= 70;
        g = (g < 0 ? 0 : g);
        b -= 40;
        b = (b < 0 ? 0 : b);
        return Color.argb(a, r, g, b);
    }

    /**
     * Density-independent pixels to pixels on the context's display.
     */
    public static float dpToPx(float dp, android.content.Context context) {
        // For dp units applyDimension multiplies by the display density, so 10 dp at density 2.0
        // gives 20.0 px.
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // decodes an RGB 3-3-2 packed color byte
    public static int toColor(byte b) {
        // Masking with 0xff turns the signed byte into 0 to 255. The top three bits give red and
        // the next three give green, each scaled from 0..7 to 0..255. The low two bits give blue,
        // scaled from 0..3, and the casts truncate. Example: 0x80 gives red 4*255/7, truncated to
        // 145, with green and blue 0, while 0xFF gives white.
        int mask = b & 0xff;
        return Color.rgb((int) (((mask & 0xe0) >> 5) * 255.0f / 7),
                (int) (((mask & 0x1c) >> 2) * 255.0f / 7),
                (int) ((mask & 0x3) * 255.0f / 3));
    }
}
