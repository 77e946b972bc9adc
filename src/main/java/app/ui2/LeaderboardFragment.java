/*
 * Builds an Android screen of ranking tables for six leaderboard tabs and lets the user filter and
 * page through them. onCreateView inflates the layout, gathers the buttons into groups and fills
 * the season spinner, and onViewCreated attaches the click and selection listeners. onResume then
 * picks a starting tab from the current game session and triggers the first load. Each button
 * click goes through a setter that stores a selection field and restyles its button group. Next,
 * refreshLeaderboard shows placeholder rows and either reads high scores directly or sends a
 * server request for the tab. The matching show method later rebuilds the table from the returned
 * entries. The selection fields (tab, region, time frame, view type, modes, size, season and
 * startIndex) are the shared state that refreshLeaderboard reads when it builds each request.
 */
package app.ui2;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import androidx.fragment.app.Z_2;

import ads.AppSession;
import ads.LeaderboardResponseHandler;
import ads.XpLeaderboardCallback;
import arena.ArenaMode;
import app.client.GameMode;
import app.client.GameSession;
import app.client.Region;
import app.client.SizeClass;
import dialogs.DialogUtil;
import util.Shared;
import leaderboard.ArenaEntry;
import leaderboard.ClanWarEntry;
import leaderboard.HighScore;
import leaderboard.HighScoreEntry;
import leaderboard.TeamArenaEntry;
import leaderboard.XpEntry;
import app.math.FastMath;
import competition.ArenaSize;
import progress.XpMath;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

/**
 * Acts as the click listener for every grouped button and the paging and back buttons, and as the
 * selection listener for the season spinner; both callbacks end by reloading the table.
 */
public class LeaderboardFragment extends ActivityFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Rows per request and the step used by the paging buttons. refreshLeaderboard resets it to 10
     * on every call, and setViewType and the team arena request can lower it to 1, so onClick
     * pages with whatever value the last of these left.
     */
    public int pageSize = 10;
    public TableLayout leaderBoardTable;
    public TextView titleView;
    public LinearLayout headerLayout;
    public Button highScoresButton, xpButton, clanXpButton2, clanWarButton, arenaButton, teamArenaButton;
    public ArrayList<Button> tabButtons;
    public Spinner spinner;
    public Button playerXpButton, clanXpButton;
    public ArrayList<Button> xpTabButtons;
    public Button oneVsOneButton, twoVsTwoButton, threeVsThreeButton;
    public Button ffaButton, ffaTimeButton, ffaClassicButton, dominationButton;
    public Button teamsButton, teamsTimeButton;
    public Button ctfButton, soccerButton, survivalButton;
    public ArrayList<Button> modeButtons;
    public Button tinySizeButton, smallSizeButton, normalSizeButton;

    static public int returnMode = 2;
    /**
     * Selected tab. onClick assigns 1 high scores, 2 player XP, 3 clan XP, 4 clan war, 5 arena and
     * 6 team arena, and setMainTab, setGameMode, setViewType and onClick compare against these raw
     * values.
     */
    public int mainTab = 1;

    /**
     * When true, requests send Region=ALL, but region is still kept so its button stays
     * highlighted and a later single-region choice has a value.
     */
    public boolean allRegions = false;
    public Button autoRegionButton, usWestButton, usEastButton, southAmericaButton, euButton, southAsiaButton, eastAsiaButton, australiaButton;
    public ArrayList<Button> regionButtons;
    public Region region = Region.US_EAST;

    public Button dailyButton, weeklyButton, allTimeButton;
    public ArrayList<Button> timeFrameButtons;
    /**
     * Read by the high-score request as 1 daily, 2 weekly and 3 all-time; any other value makes
     * that request throw before it is sent.
     */
    public int timeFrame = 1;

    /**
     * Zero-based offset of the first row requested, sent as StartIndex. Every setter resets it to
     * 0, so changing any filter returns to the first page; onClick keeps it at or below 100.
     */
    public int startIndex;
    public int viewType = 1; //1 = global, 2 = my player
    /**
     * These defaults only matter before onResume, which overwrites the game mode, arena mode,
     * arena size and size class from the session and settings.
     */
    public GameMode gameMode = GameMode.FFA_TIME;
    public ArenaMode arenaMode = ArenaMode.ONE_V_ONE;
    public ArenaSize arenaSize = ArenaSize.TWO_V_TWO;
    public SizeClass gameSize = SizeClass.SMALL;

    public ArrayList<Button> sizeButtons;
    public Button backButton;
    public ImageButton nextPageButton, previousPageButton;

    /**
     * Index of the selected spinner entry, taken from its item id. It stays 0 until the spinner
     * reports a selection. The arena table and request treat 0 and 1 one way and 2 or more another
     * way.
     */
    public int season = 0;

    public LeaderboardFragment()
    {
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onResume()
    {
        // Sets the title, hides tabs by connection phase, selects a tab and its filters, then
        // loads once. The setters run before refreshLeaderboard so the single request uses the
        // final selection.
        super.onResume();

        // Finds the first instant of the next month in UTC: a moment in the middle of any month
        // moves one month ahead, then to day 1 at 00:00:00.000. The time zone is set before the
        // fields are changed so the day and hour are set in UTC, not device time.
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        date = cal.getTime();

        // The UTC instant is then shown in the device's own zone, so a user west of UTC sees the
        // previous evening rather than midnight.
        DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        dateTimeFormat.setTimeZone(TimeZone.getDefault());

        titleView.setText(getString(R.string.yearly_purse) + " " + dateTimeFormat.format(date));

        // With connectionPhase equal to 1, every tab except high scores is hidden. The same test
        // in refreshLeaderboard switches high scores to a direct local read instead of a server
        // request.
        xpButton.setVisibility(mainActivity.gameClient.connectionPhase == 1 ? View.GONE : View.VISIBLE);
        clanXpButton2.setVisibility(mainActivity.gameClient.connectionPhase == 1 ? View.GONE : View.VISIBLE);
        clanWarButton.setVisibility(mainActivity.gameClient.connectionPhase == 1 ? View.GONE : View.VISIBLE);
        arenaButton.setVisibility(mainActivity.gameClient.connectionPhase == 1 ? View.GONE : View.VISIBLE);
        teamArenaButton.setVisibility(mainActivity.gameClient.connectionPhase == 1 ? View.GONE : View.VISIBLE);
        // clanXpButton is the personal-view toggle next to playerXpButton, not a tab; it needs a
        // login ticket here, and setMainTab later applies a per-tab rule to it.
        clanXpButton.setVisibility(mainActivity.settings.loginTicket == null ? View.GONE : View.VISIBLE);

        // The session flags are checked in a fixed priority order, so if both paused2 and sorted
        // are set, the clan war tab wins over arena.
        GameSession gc = mainActivity.gameClient.getSession();
        if (gc.paused2)
            setMainTab(4);
        else if (gc.sorted)
            setMainTab(5);
        else if (gc.finishing)
            setMainTab(6);
        else
            setMainTab(1);

        // These follow setMainTab because it resets startIndex and may change the view type;
        // setViewType(1) also restores pageSize to 10.
        setRegion(mainActivity.settings.region, false);
        setTimeFrame(1);
        setViewType(1);
        // Repeats the mode choice setMainTab already made from the same flags, so the arena mode,
        // arena size or session game mode stays highlighted. On the clan war tab, setGameMode will
        // coerce an unsupported session mode to FFA_TIME.
        if (gc.sorted)
            setArenaMode(mainActivity.settings.arenaMode);
        else if (gc.finishing)
            setArenaSize(mainActivity.settings.teamArenaSize);
        else
            setGameMode(gc.mode);
        // Runs last so the size highlight reflects the session; a LARGE size class is shown as
        // SMALL by setGameSize.
        setGameSize(gc.sizeClass);

        refreshLeaderboard();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Only buttons placed in these groups in onCreateView receive this fragment as click
        // listener, so a new filter button must be added to a group as well as handled in onClick.
        for (Button b : tabButtons)
            b.setOnClickListener(this);
        for (Button b : regionButtons)
            b.setOnClickListener(this);
        for (Button b : timeFrameButtons)
            b.setOnClickListener(this);
        for (Button b : xpTabButtons)
            b.setOnClickListener(this);
        for (Button b : modeButtons)
            b.setOnClickListener(this);
        for (Button b : sizeButtons)
            b.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);

        nextPageButton.setOnClickListener(this);
        previousPageButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Starts disabled because startIndex begins at 0; onClick re-evaluates both paging buttons
        // after every click.
        previousPageButton.setEnabled(false);
    }

    /**
     * Replaces the table with player XP rows: rank, optional name, then XP with a level in
     * parentheses. It draws exactly the entries given and does nothing when mainActivity is null.
     */
    public final void showPlayerXpTable(ArrayList<XpEntry> boardEntries)
    {
        if (mainActivity == null)
            return;

        // Clearing first removes the loading placeholder that refreshLeaderboard added, so the
        // header becomes row 0.
        leaderBoardTable.removeAllViews();

        TableRow row = new TableRow(mainActivity);
        TextView tv = new TextView(mainActivity);
        tv.setText(getString(R.string.ranking));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv);

        // The header and each data row test the same namesEnabled flag, which keeps the column
        // count the same on every row.
        if (mainActivity.settings.namesEnabled)
        {
            tv = new TextView(mainActivity);
            tv.setText(getString(R.string.player_name));
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            row.addView(tv);
        }

        tv = new TextView(mainActivity);
        tv.setText(getString(R.string.experience_points) + " (" + getString(R.string.level) + ")");
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv);

        leaderBoardTable.addView(row);

        // In personal view the row whose name equals the signed-in account name is drawn yellow;
        // with no match or in global view, the index stays -1 and nothing is highlighted.
        int highlightAccountIndex = -1;
        if (this.viewType == 2 && mainActivity.settings.accountName != null)
        {
            // Index 5 is tested first, so a match there wins over an earlier entry with the same
            // name; otherwise the first match in list order is used. Lists of five or fewer
            // entries go straight to the scan.
            if (boardEntries.size() > 5 && boardEntries.get(5).name.equals(mainActivity.settings.accountName))
                highlightAccountIndex = 5;
            else
                for (int i = 0; i < boardEntries.size(); i++)
                    if (boardEntries.get(i).name.equals(mainActivity.settings.accountName))
                    {
                        highlightAccountIndex = i;
                        break;
                    }
        }

        // c counts rows from 1, so c-1 is the list index compared with highlightAccountIndex. Rank
        // text comes from the entry, not from c.
        int c = 1;
        for (XpEntry t : boardEntries)
        {
            int color = c-1 == highlightAccountIndex ? Color.YELLOW : Color.WHITE;

            row = new TableRow(mainActivity);
            tv = new TextView(mainActivity);
            tv.setText(String.valueOf(t.rank));
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            // Only data cells get the 10sp size; header cells keep the default size.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            if (mainActivity.settings.namesEnabled)
            {
                tv = new TextView(mainActivity);
                String playerName = t.name;
                // Names longer than 16 characters are cut, so a 20-character name shows its first
                // 16 characters with no ellipsis.
                if (playerName.length() > 16)
                    playerName = playerName.substring(0, 16);
                tv.setText(playerName);
                tv.setTextColor(color);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                row.addView(tv);
            }

            tv = new TextView(mainActivity);
            // This table takes its level from ByteArrayUtils.levelForXp, not from the formula used
            // in showClanXpTable.
            int clanLevel = XpMath.levelForXp(t.xp);
            // The integer formatter groups digits for the default locale, so 1234567 Xp at level
            // 12 shows as "1,234,567 (12)" in a US locale.
            tv.setText(String.valueOf(NumberFormat.getIntegerInstance().format(t.xp) + " (" + clanLevel + ")"));
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            leaderBoardTable.addView(row);
            c++;
        }
    }

    /**
     * Draws team arena rows: rank, optional name, then rating with a wins-draws-losses record.
     * Unlike the other tables, the name to highlight is passed in as accountName instead of read
     * from settings.
     */
    public final void showPlayerTable(String accountName, ArrayList<TeamArenaEntry> boardEntries)
    {
        if (mainActivity == null)
            return;

        leaderBoardTable.removeAllViews();

        TableRow row = new TableRow(mainActivity);
        TextView tv = new TextView(mainActivity);
        tv.setText(getString(R.string.ranking));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv);

        if (mainActivity.settings.namesEnabled)
        {
            tv = new TextView(mainActivity);
            tv.setText(" " + getString(R.string.player) + " ");
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            row.addView(tv);
        }

        {
            tv = new TextView(mainActivity);
            tv.setText(" " + getString(R.string.rating_mmr) + " (" + getString(R.string.placement) + ")");
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            row.addView(tv);
        }

        leaderBoardTable.addView(row);

        // A null accountName, or global view, leaves no row highlighted; the index 5 check and
        // scan follow the same rule as in showPlayerXpTable.
        int highlightAccountIndex = -1;
        if (this.viewType == 2 && accountName != null)
        {
            if (boardEntries.size() > 5 && boardEntries.get(5).name.equals(accountName))
                highlightAccountIndex = 5;
            else
                for (int i = 0; i < boardEntries.size(); i++)
                    if (boardEntries.get(i).name.equals(accountName))
                    {
                        highlightAccountIndex = i;
                        break;
                    }
        }

        int c = 1;
        for (TeamArenaEntry t : boardEntries)
        {
            int color = c-1 == highlightAccountIndex ? Color.YELLOW : Color.WHITE;

            row = new TableRow(mainActivity);
            tv = new TextView(mainActivity);
            tv.setText(String.valueOf(t.rank));
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            if (mainActivity.settings.namesEnabled)
            {
                tv = new TextView(mainActivity);
                String name = t.name;
                if (name.length() > 16)
                    name = name.substring(0, 16);
                tv.setText(name);
                tv.setTextColor(color);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                row.addView(tv);
            }
            tv = new TextView(mainActivity);
            // The record is ordered wins, draws, losses; a rating of 1500 with 8 wins, 1 draw and
            // 3 losses reads "1500 (8-1-3)".
            tv.setText(t.rating + " (" + t.wins + "-" + t.draws + "-" + t.losses + ")");
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            leaderBoardTable.addView(row);
            c++;
        }
    }

    /**
     * Draws clan war rows keyed by clan, with a score derived from the record in place of a server
     * rating.
     */
    public final void showClanWarTable(ArrayList<ClanWarEntry> boardEntries)
    {
        if (mainActivity == null)
            return;

        leaderBoardTable.removeAllViews();

        TableRow row = new TableRow(mainActivity);
        TextView tv = new TextView(mainActivity);
        tv.setText(getString(R.string.ranking));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv);

        if (mainActivity.settings.namesEnabled)
        {
            tv = new TextView(mainActivity);
            tv.setText(" " + getString(R.string.clanwar) + " ");
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            row.addView(tv);
        }

        {
            tv = new TextView(mainActivity);
            tv.setText("  " + getString(R.string.rating) + " (" + getString(R.string.placement) + ")");
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            row.addView(tv);
        }

        leaderBoardTable.addView(row);

        int highlightAccountIndex = -1;
        // Highlighting here matches the clan name from settings, so with no clan set no row is
        // highlighted even in personal view.
        if (this.viewType == 2 && mainActivity.settings.clanName != null)
        {
            if (boardEntries.size() > 5 && boardEntries.get(5).name.equals(mainActivity.settings.clanName))
                highlightAccountIndex = 5;
            else
                for (int i = 0; i < boardEntries.size(); i++)
                    if (boardEntries.get(i).name.equals(mainActivity.settings.clanName))
                    {
                        highlightAccountIndex = i;
                        break;
                    }
        }

        int c = 1;
        for (ClanWarEntry t : boardEntries)
        {
            int color = c-1 == highlightAccountIndex ? Color.YELLOW : Color.WHITE;

            row = new TableRow(mainActivity);
            tv = new TextView(mainActivity);
            tv.setText(String.valueOf(t.rank));
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            if (mainActivity.settings.namesEnabled)
            {
                tv = new TextView(mainActivity);
                String name = t.name;
                if (name.length() > 16)
                    name = name.substring(0, 16);
                tv.setText(name);
                tv.setTextColor(color);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                row.addView(tv);
            }

            tv = new TextView(mainActivity);
            // The integer expression is evaluated before string concatenation and draws are halved
            // with integer division: 10 wins, 3 draws and 4 losses give 10 - 4 - 1 = 5, shown as
            // "5 (10-3-4)".
            tv.setText(t.wins - t.losses - t.draws/2 + " (" + t.wins + "-" + t.draws + "-" + t.losses + ")");
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            leaderBoardTable.addView(row);
            c++;
        }
    }

    /**
     * Draws arena rows; both the value column header and each value depend on whether arenaMode is
     * FFA and whether season is at most 1.
     */
    public final void showArenaTable(ArrayList<ArenaEntry> boardEntries)
    {
        if (mainActivity == null)
            return;

        leaderBoardTable.removeAllViews();

        TableRow row = new TableRow(mainActivity);
        TextView tv = new TextView(mainActivity);
        tv.setText(getString(R.string.ranking));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv);

        if (mainActivity.settings.namesEnabled)
        {
            tv = new TextView(mainActivity);
            tv.setText(" " + getString(R.string.player) + " ");
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            row.addView(tv);
        }

        {
            tv = new TextView(mainActivity);
            // Four headers come from two tests: FFA with season 0 or 1 shows rating (points); FFA
            // later shows MMR (placement); non-FFA season 0 or 1 shows rating (placement); non-FFA
            // later shows MMR (placement).
            tv.setText(arenaMode == ArenaMode.FFA ? (season <= 1 ? "  " + getString(R.string.rating) + " (" + getString(R.string.points) + ")" : " " + getString(R.string.rating_mmr) + " (" + getString(R.string.placement) + ")") : (season <= 1 ? "  " + getString(R.string.rating) + " (" + getString(R.string.placement) + ")" : " " + getString(R.string.rating_mmr) + " (" + getString(R.string.placement) + ")"));
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            row.addView(tv);
        }

        leaderBoardTable.addView(row);

        int highlightAccountIndex = -1;
        if (this.viewType == 2 && mainActivity.settings.accountName != null)
        {
            if (boardEntries.size() > 5 && boardEntries.get(5).name.equals(mainActivity.settings.accountName))
                highlightAccountIndex = 5;
            else
                for (int i = 0; i < boardEntries.size(); i++)
                    if (boardEntries.get(i).name.equals(mainActivity.settings.accountName))
                    {
                        highlightAccountIndex = i;
                        break;
                    }
        }

        int c = 1;
        for (ArenaEntry t : boardEntries)
        {
            int color = c-1 == highlightAccountIndex ? Color.YELLOW : Color.WHITE;

            row = new TableRow(mainActivity);
            tv = new TextView(mainActivity);
            tv.setText(String.valueOf(t.rank));
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            if (mainActivity.settings.namesEnabled)
            {
                tv = new TextView(mainActivity);
                String name = t.name;
                if (name.length() > 16)
                    name = name.substring(0, 16);
                tv.setText(name);
                tv.setTextColor(color);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                row.addView(tv);
            }
            tv = new TextView(mainActivity);

            // The value follows the header choice: FFA shows wins alone in the early seasons and
            // rating afterwards. Other modes show the wins minus losses minus half the draws
            // score, or the rating, each with the full record.
            if (arenaMode == ArenaMode.FFA)
            {
                if (season <= 1)
                    tv.setText(t.wins + "");
                else
                    tv.setText(t.rating + "");
            }
            else
            {
                if (season <= 1)
                    tv.setText(t.wins - t.losses - t.draws/2 + " (" + t.wins + "-" + t.draws + "-" + t.losses + ")");
                else
                    tv.setText(t.rating + " (" + t.wins + "-" + t.draws + "-" + t.losses + ")");
            }
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            leaderBoardTable.addView(row);
            c++;
        }
    }

    /**
     * Draws clan XP rows, computing the level locally from XP rather than through
     * XpMath.levelForXp as the player table does.
     */
    public final void showClanXpTable(ArrayList<XpEntry> boardEntries)
    {
        if (mainActivity == null)
            return;

        leaderBoardTable.removeAllViews();

        TableRow row = new TableRow(mainActivity);
        TextView tv = new TextView(mainActivity);
        tv.setText(getString(R.string.ranking));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv);

        if (mainActivity.settings.namesEnabled)
        {
            tv = new TextView(mainActivity);
            tv.setText(" " + getString(R.string.clanwar) + " ");
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            row.addView(tv);
        }

        tv = new TextView(mainActivity);
        tv.setText(getString(R.string.experience_points) + " (" + getString(R.string.level) + ")");
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv);

        leaderBoardTable.addView(row);

        int highlightAccountIndex = -1;
        // As in the clan war table, the highlighted row is the one matching the settings clan
        // name.
        if (this.viewType == 2 && mainActivity.settings.clanName != null)
        {
            if (boardEntries.size() > 5 && boardEntries.get(5).name.equals(mainActivity.settings.clanName))
                highlightAccountIndex = 5;
            else
                for (int i = 0; i < boardEntries.size(); i++)
                    if (boardEntries.get(i).name.equals(mainActivity.settings.clanName))
                    {
                        highlightAccountIndex = i;
                        break;
                    }
        }

        int c = 1;
        for (XpEntry t : boardEntries)
        {
            int color = c-1 == highlightAccountIndex ? Color.YELLOW : Color.WHITE;

            row = new TableRow(mainActivity);
            tv = new TextView(mainActivity);
            tv.setText(String.valueOf(t.rank));
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            if (mainActivity.settings.namesEnabled)
            {
                tv = new TextView(mainActivity);
                String name = t.name;
                if (name.length() > 16)
                    name = name.substring(0, 16);
                tv.setText(name);
                tv.setTextColor(color);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                row.addView(tv);
            }

            tv = new TextView(mainActivity);
            // Level is 1 plus the truncated fourth root of xp/100: 160000 XP gives 1600, whose
            // fourth root is about 6.32, so level 7. Zero XP gives level 1, and negative XP skips
            // the power and also stays at 1.
            int level = 1;
            if (t.xp >= 0)
                level += (int) FastMath.pow(((double) t.xp) / 100.0, 0.25);
            tv.setText(String.valueOf(NumberFormat.getIntegerInstance().format(t.xp) + " (" + level + ")"));
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            leaderBoardTable.addView(row);
            c++;
        }
    }

    /**
     * Draws high score rows from the local or server source. Rank comes from the page offset
     * instead of the entry, and no row is ever highlighted.
     */
    public final void showHighScores(ArrayList<HighScoreEntry> list)
    {
        if (mainActivity == null)
            return;

        leaderBoardTable.removeAllViews();

        // An empty list leaves the table completely blank, with no header, unlike the other
        // tables, which always draw their header.
        if (list.size() == 0)
            return;

        TableRow row = new TableRow(mainActivity);
        TextView tv = new TextView(mainActivity);
        tv.setText(getString(R.string.ranking));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv);

        if (mainActivity.settings.namesEnabled)
        {
            tv = new TextView(mainActivity);
            tv.setText(getString(R.string.player_name));
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            row.addView(tv);
        }

        tv = new TextView(mainActivity);
        tv.setText(getString(R.string.score));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv);

        leaderBoardTable.addView(row);

        int c = 1;
        for (HighScoreEntry t : list)
        {
            row = new TableRow(mainActivity);
            tv = new TextView(mainActivity);
            // Rank is startIndex plus the one-based row count, so the third row of a page starting
            // at 20 shows 23.
            tv.setText(String.valueOf(startIndex + c));
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            if (mainActivity.settings.namesEnabled)
            {
                tv = new TextView(mainActivity);
                // Names are not truncated in this table, unlike the other five.
                tv.setText(t.name);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                row.addView(tv);
            }

            tv = new TextView(mainActivity);
            tv.setText(String.valueOf(t.score));
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            leaderBoardTable.addView(row);
            c++;
        }
    }

    /**
     * Shows a placeholder, then builds and sends the request for the current tab from the
     * selection fields. Results reach the show methods later through the response handlers, except
     * the local high-score path, which draws at once.
     */
    public final void refreshLeaderboard()
    {
        // A "loading" row plus ten blank rows hold the table's height until a show method clears
        // them.
        leaderBoardTable.removeAllViews();

        TableRow row = new TableRow(mainActivity);
        TextView tv = new TextView(mainActivity);
        tv.setText(getString(R.string.loading));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv);

        leaderBoardTable.addView(row);

        for (int i = 0; i < 10; i++)
        {
            row = new TableRow(mainActivity);
            tv = new TextView(mainActivity);
            tv.setText(" ");
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            row.addView(tv);

            leaderBoardTable.addView(row);
        }

        // Reset before the switch so each request starts from 10; only the team arena case lowers
        // it.
        this.pageSize = 10;

        // The case is chosen by the value Z_2.f returns for mainTab; each case builds one request,
        // and the handler's integer argument differs per case: 0 high scores, 1 clan war, 2 team
        // arena, 3 arena.
        switch (Z_2.f(mainTab))
        {
            case 0:
            {
                // In connection phase 1 the scores come from networkHandler in this call and are
                // converted to HighScoreEntry before drawing. Any failure shows a dialog, and the
                // break skips the server request below.
                if (mainActivity.gameClient.connectionPhase == 1)
                {
                    try
                    {
                        ArrayList<HighScore> hs = mainActivity.networkHandler.getHighScores(gameMode, startIndex, pageSize);
                        ArrayList<HighScoreEntry> highScores = new ArrayList<>();
                        for (HighScore h : hs)
                            highScores.add(new HighScoreEntry(h.score, h.playerName));

                        showHighScores(highScores);
                    }
                    catch (Exception ex)
                    {
                        DialogUtil.show(mainActivity, "Error", "Failed to retrieve single player high scores", "OK", null);
                    }
                    break;
                }
                AppSession api = mainActivity.onConnectionLost;
                try
                {
                    // Region becomes ALL when allRegions is set, and a null gameMode is sent as
                    // ALL; the mode name is URL-encoded.
                    String params = "Game=Orborous&Version=69&Region=" + (allRegions ? "ALL" : region.toString())
                            + "&GameMode=" + URLEncoder.encode(gameMode == null ? "ALL" : gameMode.toString(), "UTF-8")
                            + "&TimeFrame=";
                    // Any timeFrame other than 1, 2 or 3 throws before sendRequest; the catch
                    // below reports it through notifyError and the placeholder stays.
                    if (timeFrame == 1)
                        params += "DAILY";
                    else if (timeFrame == 2)
                        params += "WEEKLY";
                    else if (timeFrame == 3)
                        params += "ALLTIME";
                    else
                        throw new NullPointerException();
                    params += "&StartIndex=" + startIndex + "&Count=" + pageSize;
                    // The login ticket is URL-encoded and appended only when present; without it
                    // the request carries no ticket.
                    api.sendRequest("/api/account/GetHighScores",
                            api.activity.settings.loginTicket != null ? params + "&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8") : params,
                            1, new LeaderboardResponseHandler(api, this, 0));
                }
                catch (Exception ex)
                {
                    Shared.notifyError(ex, new StringBuilder("Failed to request RequestHighScoresLB. "), api.activity.onTeamUpdate);
                }
                break;
            }
            case 1:
            {
                AppSession api = mainActivity.onConnectionLost;
                // Global view sends AccountID=-1; personal view sends the signed-in account id.
                // Unlike high scores, this request has no region, mode, time frame or season
                // filter.
                int accountId = viewType == 2 ? api.getAccountId() : -1;
                try
                {
                    String params = "Game=Orborous&Version=69&AccountID=" + accountId + "&StartIndex=" + startIndex + "&Count=" + pageSize;
                    api.sendRequest("/api/account/GetXPLeaderBoard",
                            api.activity.settings.loginTicket != null ? params + "&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8") : params,
                            1, new XpLeaderboardCallback(api, this, 0));
                }
                catch (Exception ex)
                {
                    Shared.notifyError(ex, new StringBuilder("Failed to request RequestPlayerXPLB. "), api.activity.onTeamUpdate);
                }
                break;
            }
            case 2:
            {
                AppSession api = mainActivity.onConnectionLost;
                int accountId = viewType == 2 ? api.getAccountId() : -1;
                try
                {
                    String params = "Game=Orborous&Version=69&AccountID=" + accountId + "&StartIndex=" + startIndex + "&Count=" + pageSize;
                    // Same parameters as the player XP request, but a different endpoint and
                    // handler argument 1 instead of 0.
                    api.sendRequest("/api/account/GetClanXPLeaderBoard",
                            api.activity.settings.loginTicket != null ? params + "&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8") : params,
                            1, new XpLeaderboardCallback(api, this, 1));
                }
                catch (Exception ex)
                {
                    Shared.notifyError(ex, new StringBuilder("Failed to RequestClanXPLB. "), api.activity.onTeamUpdate);
                }
                break;
            }
            case 3:
            {
                AppSession api = mainActivity.onConnectionLost;
                int accountId = viewType == 2 ? api.getAccountId() : -1;
                try
                {
                    // Clan war filters by region, encoded game mode and size class, and also sends
                    // the selected season.
                    String params = "Game=Orborous&Version=69&AccountID=" + accountId
                            + "&Region=" + (allRegions ? "ALL" : region.toString())
                            + "&GameMode=" + URLEncoder.encode(gameMode == null ? "ALL" : gameMode.toString(), "UTF-8")
                            + "&GameSize=" + gameSize.toString() + "&StartIndex=" + startIndex
                            + "&Count=" + pageSize + "&Season=" + season;
                    api.sendRequest("/api/account/GetClanWarLeaderBoards",
                            api.activity.settings.loginTicket != null ? params + "&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8") : params,
                            1, new LeaderboardResponseHandler(api, this, 1));
                }
                catch (Exception ex)
                {
                    Shared.notifyError(ex, new StringBuilder("Failed to RequestClanWarLB. "), api.activity.onTeamUpdate);
                }
                break;
            }
            case 4:
            {
                AppSession api = mainActivity.onConnectionLost;
                int accountId = viewType == 2 ? api.getAccountId() : -1;
                try
                {
                    String params = "Game=Orborous&Version=69&AccountID=" + accountId
                            + "&Region=" + (allRegions ? "ALL" : region.toString())
                            + "&ArenaMode=" + arenaMode + "&StartIndex=" + startIndex
                            + "&Count=" + pageSize + "&Season=" + season;
                    // The endpoint switches at season 2, the same threshold showArenaTable uses
                    // when choosing between rating and MMR columns.
                    api.sendRequest(season >= 2 ? "/api/account/GetMmrLeaderboards" : "/api/account/GetArenaLeaderboards",
                            api.activity.settings.loginTicket != null ? params + "&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8") : params,
                            1, new LeaderboardResponseHandler(api, this, 3));
                }
                catch (Exception ex)
                {
                    Shared.notifyError(ex, new StringBuilder("Failed to RequestArenaLB. "), api.activity.onTeamUpdate);
                }
                break;
            }
            case 5:
            {
                // The personal team arena view pages one row at a time, while the request below
                // still asks for 10 rows.
                pageSize = viewType == 1 ? 10 : 1;
                AppSession api = mainActivity.onConnectionLost;
                int accountId = viewType == 2 ? api.getAccountId() : -1;
                try
                {
                    // Count is a literal 10 here rather than pageSize.
                    String params = "Game=Orborous&Version=69&AccountID=" + accountId
                            + "&Region=" + (allRegions ? "ALL" : region.toString())
                            + "&ArenaSize=" + arenaSize + "&StartIndex=" + startIndex
                            + "&Count=" + 10 + "&Season=" + season;
                    api.sendRequest("/api/account/GetTeamArenaLeaderboards",
                            api.activity.settings.loginTicket != null ? params + "&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8") : params,
                            1, new LeaderboardResponseHandler(api, this, 2));
                }
                catch (Exception ex)
                {
                    Shared.notifyError(ex, new StringBuilder("Failed to RequestArenaLB. "), api.activity.onTeamUpdate);
                }
                break;
            }
            // A mainTab outside the cases sends no request, so the placeholder rows remain.
            default:
                break;

        }
    }

    /**
     * Switches tabs: resets paging, restyles tab buttons, shows only the filter groups that tab
     * uses, then picks that tab's mode. onClick and onResume call refreshLeaderboard afterwards;
     * this method does not.
     */
    public final void setMainTab(int tab)
    {
        this.mainTab = tab;
        startIndex = 0;
        for (Button b : tabButtons)
            b.setBackgroundResource(R.drawable.app_shortside_button_large_dk);
        // Title and header are hidden first and shown again only by the clan war, arena and team
        // arena cases.
        titleView.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);

        switch (Z_2.f(tab))
        {
            case 0: //high score
            {
                highScoresButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                // Region and time-frame buttons are shown for high scores only outside connection
                // phase 1, because the local path ignores them.
                for (Button b : regionButtons)
                    b.setVisibility(mainActivity.gameClient.connectionPhase == 1 ? View.GONE : View.VISIBLE);
                for (Button b : timeFrameButtons)
                    b.setVisibility(mainActivity.gameClient.connectionPhase == 1 ? View.GONE : View.VISIBLE);
                for (Button b : xpTabButtons)
                    b.setVisibility(View.GONE);
                for (Button b : modeButtons)
                    b.setVisibility(View.VISIBLE);
                oneVsOneButton.setVisibility(View.GONE);
                twoVsTwoButton.setVisibility(View.GONE);
                threeVsThreeButton.setVisibility(View.GONE);
                for (Button b : sizeButtons)
                    b.setVisibility(View.GONE);
                break;
            }
            case 1: //player XP
            {
                xpButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                for (Button b : regionButtons)
                    b.setVisibility(View.GONE);
                for (Button b : timeFrameButtons)
                    b.setVisibility(View.GONE);
                for (Button b : xpTabButtons)
                    b.setVisibility(View.VISIBLE);
                // The personal-view toggle needs a login ticket on the player XP, arena and team
                // arena tabs, but a clan name on the clan XP and clan war tabs.
                clanXpButton.setVisibility(mainActivity.settings.loginTicket == null ? View.GONE : View.VISIBLE);
                for (Button b : modeButtons)
                    b.setVisibility(View.GONE);
                oneVsOneButton.setVisibility(View.GONE);
                twoVsTwoButton.setVisibility(View.GONE);
                threeVsThreeButton.setVisibility(View.GONE);
                for (Button b : sizeButtons)
                    b.setVisibility(View.GONE);
                break;
            }
            case 2: //clan XP
            {
                clanXpButton2.setBackgroundResource(R.drawable.app_shortside_button_large);
                for (Button b : regionButtons)
                    b.setVisibility(View.GONE);
                for (Button b : timeFrameButtons)
                    b.setVisibility(View.GONE);
                for (Button b : xpTabButtons)
                    b.setVisibility(View.VISIBLE);
                clanXpButton.setVisibility(mainActivity.settings.clanName == null ? View.GONE : View.VISIBLE);
                for (Button b : modeButtons)
                    b.setVisibility(View.GONE);
                oneVsOneButton.setVisibility(View.GONE);
                twoVsTwoButton.setVisibility(View.GONE);
                threeVsThreeButton.setVisibility(View.GONE);
                for (Button b : sizeButtons)
                    b.setVisibility(View.GONE);
                break;
            }
            case 3: //clan war
            {
                clanWarButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                for (Button b : regionButtons)
                    b.setVisibility(View.VISIBLE);
                for (Button b : timeFrameButtons)
                    b.setVisibility(View.GONE);
                for (Button b : xpTabButtons)
                    b.setVisibility(View.VISIBLE);
                clanXpButton.setVisibility(mainActivity.settings.clanName == null ? View.GONE : View.VISIBLE);
                for (Button b : modeButtons)
                    b.setVisibility(View.GONE);
                oneVsOneButton.setVisibility(View.GONE);
                twoVsTwoButton.setVisibility(View.GONE);
                threeVsThreeButton.setVisibility(View.GONE);
                // These five buttons are the modes setGameMode accepts on tab 4; any other session
                // mode is coerced to FFA_TIME there.
                ffaTimeButton.setVisibility(View.VISIBLE);
                soccerButton.setVisibility(View.VISIBLE);
                ctfButton.setVisibility(View.VISIBLE);
                dominationButton.setVisibility(View.VISIBLE);
                survivalButton.setVisibility(View.VISIBLE);
                // The final setGameMode call hides all size buttons again and re-shows only those
                // the selected mode allows, so this loop does not decide what is finally visible.
                for (Button b : sizeButtons)
                    b.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                // Re-highlights the stored size and resets startIndex again.
                setGameSize(gameSize);
                break;
            }
            case 4: //arena
            {
                arenaButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                for (Button b : regionButtons)
                    b.setVisibility(View.VISIBLE);
                for (Button b : timeFrameButtons)
                    b.setVisibility(View.GONE);
                for (Button b : xpTabButtons)
                    b.setVisibility(View.VISIBLE);
                clanXpButton.setVisibility(mainActivity.settings.loginTicket == null ? View.GONE : View.VISIBLE);
                for (Button b : modeButtons)
                    b.setVisibility(View.GONE);
                // ffaButton is shared between arena FFA and the game-mode FFA; onClick decides its
                // meaning from mainTab.
                oneVsOneButton.setVisibility(View.VISIBLE);
                ffaButton.setVisibility(View.VISIBLE);
                for (Button b : sizeButtons)
                    b.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 5: //team arena
            {
                teamArenaButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                for (Button b : regionButtons)
                    b.setVisibility(View.VISIBLE);
                for (Button b : timeFrameButtons)
                    b.setVisibility(View.GONE);
                for (Button b : xpTabButtons)
                    b.setVisibility(View.VISIBLE);
                clanXpButton.setVisibility(mainActivity.settings.loginTicket == null ? View.GONE : View.VISIBLE);
                for (Button b : modeButtons)
                    b.setVisibility(View.GONE);
                twoVsTwoButton.setVisibility(View.VISIBLE);
                threeVsThreeButton.setVisibility(View.VISIBLE);
                for (Button b : sizeButtons)
                    b.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
        // Falls back to global view when the personal toggle is hidden, so viewType 2 cannot carry
        // over onto a tab without a ticket or clan. This also restores pageSize to 10.
        if (clanXpButton.getVisibility() == View.GONE)
            setViewType(1);

        // Runs after mainTab is assigned, so setGameMode sees the new tab and applies the clan war
        // coercion and size-button rules.
        if (tab == 5)
            setArenaMode(mainActivity.settings.arenaMode);
        else if (tab == 6)
            setArenaSize(mainActivity.settings.teamArenaSize);
        else
            setGameMode(mainActivity.gameClient.getSession().mode);
    }

    /**
     * Stores the region choice and resets paging. With bAllRegions, every region button, including
     * the auto button, is drawn selected.
     */
    public final void setRegion(Region r, boolean bAllRegions)
    {
        this.region = r;
        this.allRegions = bAllRegions;

        startIndex = 0;

        // Without bAllRegions, all buttons go dark and only the switch below lights one; the auto
        // button stays dark.
        for (Button b : regionButtons)
            b.setBackgroundResource(bAllRegions ? R.drawable.app_shortside_button_large : R.drawable.app_shortside_button_large_dk);

        switch (r)
        {
            case EU:
                euButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case US_WEST:
                usWestButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case US_EAST:
                usEastButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case SOUTH_AMERICA:
                southAmericaButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case SOUTH_ASIA:
                southAsiaButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case EAST_ASIA:
                eastAsiaButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case AUSTRALIA:
                australiaButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the game mode and restyles the mode buttons. On the clan war tab it also coerces the
     * mode and shows the size buttons that mode supports.
     */
    public final void setGameMode(GameMode g)
    {
        // On tab 4 any mode outside FFA_TIME, SOCCER, CTF, SURVIVAL and DOMINATION becomes
        // FFA_TIME; for example, TEAMS from the session is stored and highlighted as FFA_TIME.
        if (mainTab == 4)
            if (g != GameMode.FFA_TIME && g != GameMode.SOCCER && g != GameMode.CTF && g != GameMode.SURVIVAL && g != GameMode.DOMINATION)
                g = GameMode.FFA_TIME;
        this.gameMode = g;

        startIndex = 0;

        for (Button b : modeButtons)
            b.setBackgroundResource(R.drawable.app_shortside_button_large_dk);

        // Size buttons are hidden for every tab; only tab 4 shows them again. FFA_TIME and
        // SURVIVAL get tiny, small and normal, while CTF, DOMINATION and SOCCER get tiny and
        // small.
        for (Button b : sizeButtons)
            b.setVisibility(View.GONE);

        switch (g)
        {
            case FFA:
                ffaButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case FFA_TIME:
                ffaTimeButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                if (mainTab == 4)
                {
                    tinySizeButton.setVisibility(View.VISIBLE);
                    smallSizeButton.setVisibility(View.VISIBLE);
                    normalSizeButton.setVisibility(View.VISIBLE);
                }
                break;
            case TEAMS:
                teamsButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case TEAMS_TIME:
                teamsTimeButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case CTF:
                ctfButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                if (mainTab == 4)
                {
                    tinySizeButton.setVisibility(View.VISIBLE);
                    smallSizeButton.setVisibility(View.VISIBLE);
                }
                break;
            case DOMINATION:
                dominationButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                if (mainTab == 4)
                {
                    tinySizeButton.setVisibility(View.VISIBLE);
                    smallSizeButton.setVisibility(View.VISIBLE);
                }
                break;
            case SURVIVAL:
                survivalButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                if (mainTab == 4)
                {
                    tinySizeButton.setVisibility(View.VISIBLE);
                    smallSizeButton.setVisibility(View.VISIBLE);
                    normalSizeButton.setVisibility(View.VISIBLE);
                }
                break;
            case SOCCER:
                soccerButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                if (mainTab == 4)
                {
                    tinySizeButton.setVisibility(View.VISIBLE);
                    smallSizeButton.setVisibility(View.VISIBLE);
                }
                break;
            case FFA_CLASSIC:
                ffaClassicButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
        }
    }

    /**
     * Stores the time frame and resets paging. The button lit depends on Z_2.f(t); a value
     * matching no case leaves all three dark.
     */
    public final void setTimeFrame(int t)
    {
        this.timeFrame = t;

        startIndex = 0;

        for (Button b : timeFrameButtons)
            b.setBackgroundResource(R.drawable.app_shortside_button_large_dk);

        switch (Z_2.f(t))
        {
            case 0:
                dailyButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case 1:
                weeklyButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case 2:
                allTimeButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
        }
    }

    /**
     * Stores global (1) or personal (2) view, resets paging and sets pageSize. Personal view uses
     * one row per page only on team arena.
     */
    public final void setViewType(int v)
    {
        this.viewType = v;

        startIndex = 0;

        for (Button b : xpTabButtons)
            b.setBackgroundResource(R.drawable.app_shortside_button_large_dk);

        switch (Z_2.f(v))
        {
            case 0:
                playerXpButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                pageSize = 10;
                break;
            case 1:
                clanXpButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                pageSize = mainTab == 6 ? 1 : 10;
                break;
        }
    }

    /**
     * Darkens every mode button, arena size buttons included, then lights the one for the arena
     * mode.
     */
    public final void setArenaMode(ArenaMode m)
    {
        this.arenaMode = m;

        startIndex = 0;

        for (Button b : modeButtons)
            b.setBackgroundResource(R.drawable.app_shortside_button_large_dk);

        switch (m)
        {
            case ONE_V_ONE:
                oneVsOneButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case FFA:
                ffaButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
        }
    }

    /**
     * Like setArenaMode, but lights the two-versus-two or three-versus-three button.
     */
    public final void setArenaSize(ArenaSize s)
    {
        this.arenaSize = s;

        startIndex = 0;

        for (Button b : modeButtons)
            b.setBackgroundResource(R.drawable.app_shortside_button_large_dk);

        switch (s)
        {
            case TWO_V_TWO:
                twoVsTwoButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case THREE_V_THREE:
                threeVsThreeButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
        }
    }

    /**
     * LARGE has no button and is stored as SMALL, so the request sends SMALL for it.
     */
    public final void setGameSize(SizeClass size)
    {
        if (size == SizeClass.LARGE)
            size = SizeClass.SMALL;

        this.gameSize = size;

        startIndex = 0;

        for (Button b : sizeButtons)
            b.setBackgroundResource(R.drawable.app_shortside_button_large_dk);

        switch (size)
        {
            case TINY:
                tinySizeButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case SMALL:
                smallSizeButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
            case NORMAL:
                normalSizeButton.setBackgroundResource(R.drawable.app_shortside_button_large);
                break;
        }
    }

    /**
     * Routes one click through the matching setter, adjusts paging, re-evaluates the paging
     * buttons and reloads. Back is the only click that does not reload.
     */
    @Override
    public final void onClick(View v)
    {
        // Plain ifs rather than else-if: each test runs, but only the one matching v acts.
        if (v == highScoresButton)
            setMainTab(1);
        if (v == xpButton)
            setMainTab(2);
        if (v == clanXpButton2)
            setMainTab(3);
        if (v == clanWarButton)
            setMainTab(4);
        if (v == arenaButton)
            setMainTab(5);
        if (v == teamArenaButton)
            setMainTab(6);

        if (v == autoRegionButton)
            setRegion(mainActivity.settings.region, true);
        if (v == usEastButton)
            setRegion(Region.US_EAST, false);
        if (v == usWestButton)
            setRegion(Region.US_WEST, false);
        if (v == southAmericaButton)
            setRegion(Region.SOUTH_AMERICA, false);
        if (v == euButton)
            setRegion(Region.EU, false);
        if (v == southAsiaButton)
            setRegion(Region.SOUTH_ASIA, false);
        if (v == eastAsiaButton)
            setRegion(Region.EAST_ASIA, false);
        if (v == australiaButton)
            setRegion(Region.AUSTRALIA, false);

        if (v == dailyButton)
            setTimeFrame(1);
        if (v == weeklyButton)
            setTimeFrame(2);
        if (v == allTimeButton)
            setTimeFrame(3);

        if (v == playerXpButton)
            setViewType(1);
        if (v == clanXpButton)
            setViewType(2);

        if (v == oneVsOneButton)
            setArenaMode(ArenaMode.ONE_V_ONE);
        // On the arena tab the shared FFA button selects the arena mode; on any other tab it
        // selects the FFA game mode.
        if (v == ffaButton)
            if (mainTab == 5)
                setArenaMode(ArenaMode.FFA);
            else
                setGameMode(GameMode.FFA);
        if (v == ffaTimeButton)
            setGameMode(GameMode.FFA_TIME);
        if (v == ffaClassicButton)
            setGameMode(GameMode.FFA_CLASSIC);
        if (v == teamsButton)
            setGameMode(GameMode.TEAMS);
        if (v == teamsTimeButton)
            setGameMode(GameMode.TEAMS_TIME);
        if (v == ctfButton)
            setGameMode(GameMode.CTF);
        if (v == dominationButton)
            setGameMode(GameMode.DOMINATION);
        if (v == survivalButton)
            setGameMode(GameMode.SURVIVAL);
        if (v == soccerButton)
            setGameMode(GameMode.SOCCER);

        if (v == twoVsTwoButton)
            setArenaSize(ArenaSize.TWO_V_TWO);
        if (v == threeVsThreeButton)
            setArenaSize(ArenaSize.THREE_V_THREE);

        if (v == tinySizeButton)
            setGameSize(SizeClass.TINY);
        if (v == smallSizeButton)
            setGameSize(SizeClass.SMALL);
        if (v == normalSizeButton)
            setGameSize(SizeClass.NORMAL);

        // Next shows the previous button and moves forward a page unless the new offset would pass
        // 100: from 90 with pageSize 10 it goes to 100, and from 100 it stays.
        if (v == nextPageButton)
        {
            previousPageButton.setVisibility(View.VISIBLE);
            int newStartIndex = startIndex + pageSize;
            if (newStartIndex <= 100)
                startIndex = newStartIndex;
        }

        // Previous moves back only when a full page is behind; with pageSize 10, an offset of 5
        // would stay at 5.
        if (v == previousPageButton)
        {
            nextPageButton.setVisibility(View.VISIBLE);

            if (startIndex >= pageSize)
            {
                startIndex -= pageSize;
            }


        }

        if (v == backButton)
            mainActivity.onBackPressed();

        // In personal view both paging buttons are disabled except on team arena, where pageSize
        // is 1.
        if (startIndex > 0 && (viewType != 2 || mainTab == 6))
            previousPageButton.setEnabled(true);
        else
            previousPageButton.setEnabled(false);
        // Next stays enabled only while another full page fits below 100: at offset 80 with
        // pageSize 10, 90 is under 100 so it is enabled; at 90, 100 is not, so it is disabled.
        if (startIndex + pageSize< 100 && (viewType != 2 || mainTab == 6))
            nextPageButton.setEnabled(true);
        else
            nextPageButton.setEnabled(false);

        // Every non-back click reloads, including clicks on an already selected filter.
        if (v != backButton)
            refreshLeaderboard();
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // ArrayAdapter returns the position as the item id, so season is the zero-based spinner
        // index: with four entries, "Season 1" gives 0 and "Current" gives 3.
        season = (int)id;
        refreshLeaderboard();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Inflates the layout, looks up every control, groups them for the setters and listener
     * wiring, and builds the season list. Listeners are attached later in onViewCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View x = inflater.inflate(R.layout.fragment_leaderboard, container, false);

        leaderBoardTable = (TableLayout) x.findViewById(R.id.leaderBoardTable);
        titleView = (TextView) x.findViewById(R.id.titleView);
        highScoresButton = (Button) x.findViewById(R.id.highScoresButton);
        xpButton = (Button) x.findViewById(R.id.xpButton);
        clanXpButton2 = (Button) x.findViewById(R.id.clanXpButton2);
        clanWarButton = (Button) x.findViewById(R.id.clanWarButton);
        arenaButton = (Button) x.findViewById(R.id.arenaButton);
        teamArenaButton = (Button) x.findViewById(R.id.teamArenaButton);

        // The tab group is used only to attach listeners and darken all tabs in setMainTab; its
        // order does not matter.
        tabButtons = new ArrayList<>();
        tabButtons.add(highScoresButton);
        tabButtons.add(xpButton);
        tabButtons.add(clanXpButton2);
        tabButtons.add(clanWarButton);
        tabButtons.add(arenaButton);
        tabButtons.add(teamArenaButton);

        headerLayout = (LinearLayout) x.findViewById(R.id.headerLayout);
        spinner = (Spinner) x.findViewById(R.id.spinner);

        autoRegionButton = (Button) x.findViewById(R.id.autoRegionButton);
        usWestButton = (Button) x.findViewById(R.id.westNAButton);
        usEastButton = (Button) x.findViewById(R.id.eastNAButton);
        southAmericaButton = (Button) x.findViewById(R.id.southAmericaButton);
        euButton = (Button) x.findViewById(R.id.euButton);
        southAsiaButton = (Button) x.findViewById(R.id.southAsiaButton);
        eastAsiaButton = (Button) x.findViewById(R.id.eastAsiaButton);
        australiaButton = (Button) x.findViewById(R.id.australiaButton);

        regionButtons = new ArrayList<>();
        regionButtons.add(autoRegionButton);
        regionButtons.add(usWestButton);
        regionButtons.add(usEastButton);
        regionButtons.add(southAmericaButton);
        regionButtons.add(euButton);
        regionButtons.add(southAsiaButton);
        regionButtons.add(eastAsiaButton);
        regionButtons.add(australiaButton);

        dailyButton = (Button) x.findViewById(R.id.dailyButton);
        weeklyButton = (Button) x.findViewById(R.id.weeklyButton);
        allTimeButton = (Button) x.findViewById(R.id.allTimeButton);

        timeFrameButtons = new ArrayList<>();
        timeFrameButtons.add(dailyButton);
        timeFrameButtons.add(weeklyButton);
        timeFrameButtons.add(allTimeButton);

        playerXpButton = (Button) x.findViewById(R.id.playerXpButton);
        clanXpButton = (Button) x.findViewById(R.id.clanXpButton);

        xpTabButtons = new ArrayList<>();
        xpTabButtons.add(playerXpButton);
        xpTabButtons.add(clanXpButton);

        oneVsOneButton = (Button) x.findViewById(R.id.oneVsOneButton);
        twoVsTwoButton = (Button) x.findViewById(R.id.twoVsTwoButton);
        threeVsThreeButton = (Button) x.findViewById(R.id.threeVsThreeButton);
        ffaButton = (Button) x.findViewById(R.id.ffaButton);
        ffaTimeButton = (Button) x.findViewById(R.id.ffaTimeButton);
        ffaClassicButton = (Button) x.findViewById(R.id.ffaClassicButton);
        teamsButton = (Button) x.findViewById(R.id.teamsButton);
        teamsTimeButton = (Button) x.findViewById(R.id.teamsTimeButton);
        survivalButton = (Button) x.findViewById(R.id.survivalButton);
        ctfButton = (Button) x.findViewById(R.id.ctfButton);
        dominationButton = (Button) x.findViewById(R.id.dominationButton);
        soccerButton = (Button) x.findViewById(R.id.soccerButton);

        // The arena mode and size buttons share this group with the game mode buttons, so each of
        // setGameMode, setArenaMode and setArenaSize darkens all of them.
        modeButtons = new ArrayList<>();
        modeButtons.add(oneVsOneButton);
        modeButtons.add(twoVsTwoButton);
        modeButtons.add(threeVsThreeButton);
        modeButtons.add(ffaButton);
        modeButtons.add(ffaTimeButton);
        modeButtons.add(ffaClassicButton);
        modeButtons.add(teamsButton);
        modeButtons.add(teamsTimeButton);
        modeButtons.add(survivalButton);
        modeButtons.add(ctfButton);
        modeButtons.add(dominationButton);
        modeButtons.add(soccerButton);

        tinySizeButton = (Button) x.findViewById(R.id.tinySizeButton);
        smallSizeButton = (Button) x.findViewById(R.id.smallSizeButton);
        normalSizeButton = (Button) x.findViewById(R.id.normalSizeButton);

        sizeButtons = new ArrayList<>();
        sizeButtons.add(tinySizeButton);
        sizeButtons.add(smallSizeButton);
        sizeButtons.add(normalSizeButton);

        backButton = (Button) x.findViewById(R.id.backButton);

        nextPageButton = (ImageButton) x.findViewById(R.id.nextPageButton);
        previousPageButton = (ImageButton) x.findViewById(R.id.previousPageButton);

        Date now = new Date();

        // The fixed start string is parsed as UTC with a US locale, so the month it falls in does
        // not depend on device settings; if parsing failed, seasonStart would stay at the current
        // time.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date seasonStart = new Date();
        try
        {
            seasonStart = format.parse("2015-10-01T00:00:00");
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        Calendar calendar1 = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar1.setTime(seasonStart);

        Calendar calendar2 = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar2.setTime(now);

        // Counts calendar months from the start month to now in UTC, plus one: a start and now in
        // the same month give 1, and a now three months later gives 4.
        int diffMonth = calendar2.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH);
        diffMonth += (calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR)) * 12;
        diffMonth++;
        // A clock set before the start gives 0, so the array is never negative. Every season since
        // the start stays listed, so the last one is the month in progress.
        if (diffMonth < 0)
            diffMonth = 0;

        // Entries 0 to diffMonth-2 read "Season" followed by a 1-based number, and the last one
        // reads "current", so four months give Season 1, Season 2, Season 3 and current.
        String[] seasonStrings = new String[diffMonth];
        for (int i = 0; i < diffMonth; i++)
        {
            if (i == diffMonth-1)
                seasonStrings[i] = getResources().getString(R.string.current);
            else
                seasonStrings[i] = getResources().getString(R.string.season) + " " + (i+1);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.leaderboard_spinner_item, seasonStrings);
        spinner.setAdapter(adapter);
        // The newest entry is selected first; its position becomes season once the spinner reports
        // the selection to onItemSelected.
        spinner.setSelection(adapter.getCount() - 1);

        return x;
    }
}
