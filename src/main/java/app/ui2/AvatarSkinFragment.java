/*
 * Runs the avatar store screen: a grid of avatars filtered by a category tab, two custom-avatar
 * previews each with a checkbox toggle, a coin balance, and dialogs for buying or signing in.
 * onCreateView binds the views and links each ItemCatalog category to one tab button in
 * buttonGroup, and onViewCreated wires the listeners. onResume then fills the stat fields from
 * cached settings when the connection phase is 1, requests fresh player stats, and asks for
 * purchase prices. Replies arrive through onRoomUpdated, onListLoaded and onStatusChanged, which
 * update the shared stat fields, selectedAvatars, prices and coinBalance and then call
 * refreshAvatarViews to push that state into the adapter and the two previews.
 */
package app.ui2;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import ads.GameViewCallbacks;
import ads.ItemCatalog;
import ads.ListListener;
import ads.StatusListener;
import app.client.Avatar;
import app.client.CacheStats;
import app.client.ClanRole;
import app.client.GameServiceProvider;
import app.client.VersionInfo;
import app.clan.ui.ImageGridAdapter;
import app.clan.ui.MemberComparator;
import app.ui.DialogActionListener;
import progress.XpMath;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;
import software.torrozo.orborous.views.CustomAvatarView;
import software.torrozo.orborous.views.GameView;

public class AvatarSkinFragment extends AppFragment implements android.view.View.OnClickListener, GameViewCallbacks, ListListener, StatusListener
{
    /**
     * Passed as the mode argument of the grid's ItemClickListener in onViewCreated.
     */
    public static final int NO_SELECTION = 0;

    /**
     * Created in onCreateView and replaced in onViewCreated; its state field holds the currently
     * shown category, which selectCategory and onListLoaded read.
     */
    public ImageGridAdapter avatarAdapter = null;

    /**
     * Links each category to its tab button both ways; built in onCreateView, so onViewCreated,
     * onResume and selectCategory all depend on that having run first.
     */
    public GameServiceProvider<ItemCatalog, Button> buttonGroup;
    public Button baseTabButton;
    public Button hairTabButton;
    public Button faceTabButton;
    public Button eyeTabButton;
    public Button mouthTabButton;
    public Button bodyTabButton;
    public Button specialTabButton;
    public TextView statusText;
    public TextView coinsText;
    public Button infoButton;

    public CustomAvatarView orbAvatarView;
    public CustomAvatarView skinAvatarView;
    public CheckBox orbCheckBox;
    public CheckBox skinCheckBox;

    public GridView avatarGrid;
    public RelativeLayout gridPanel;
    public LinearLayout emptyPanel;

    /**
     * The orb* values are copied field by field from a CacheStats in onResume or onRoomUpdated and
     * passed in this order to updateLayout; orbId is first turned into a level by
     * XpMath.levelForXp.
     */
    public long orbId = 0;
    public int orbEnergy = 0;
    public int orbPower = 0;
    public int orbDefense = 0;
    public int orbSpeedStat = 0;
    public int orbLuck = 0;
    public int orbCharm = 0;
    public int orbWisdom = 0;
    public int orbStamina = 0;
    public int orbVitality = 0;
    public int orbAgility = 0;
    public int orbMagic = 0;
    public int orbFortune = 0;
    /**
     * When true the grid panel is hidden and emptyPanel shown; set from noPauseOrb in
     * onRoomUpdated or forced true by an ORB_SKIN_MAP status.
     */
    public boolean skinMode = false;
    /**
     * Filled from the minor value of the ORB_SKIN_MAP entry in onListLoaded; shown by
     * refreshOnUiThread and in the info dialog.
     */
    public int coinBalance = 0;

    public HashSet<Integer> ownedOrbIds = new HashSet();
    /**
     * Avatars counted as owned; replaced or merged in onRoomUpdated, grown in onStatusChanged, and
     * passed to the adapter on each refresh.
     */
    public HashSet<Avatar> selectedAvatars = new HashSet<>();

    /**
     * True only when the matching custom skin id is nonzero and appears in the accessory ids from
     * onRoomUpdated; it turns that preview's outline green instead of red.
     */
    public boolean orbSelected = false;
    public boolean skinSelected = false;

    @Override
    public final void onResume()
    {
        super.onResume();

        // Initializes the ad manager lazily, only on the first resume where it is not yet
        // initialized.
        if (!mainActivity.adManager.initialized)
            mainActivity.adManager.initialize2(mainActivity, false);

        // Resets the tab to the common category on each resume; needs the adapter and buttonGroup
        // built earlier.
        selectCategory(ItemCatalog.common);

        // Registered here and removed in onPause, so updates only arrive while the fragment is
        // resumed.
        mainActivity.onTeamUpdate.addListener(this);

        // Placeholder until refreshOnUiThread writes the formatted balance.
        coinsText.setText("---");

        // In phase 1 the stats stored under the null key in settings are used immediately; the
        // onRoomUpdated call then takes its merge branch, where every avatar passed is already in
        // selectedAvatars, so nothing is inserted and the call mostly refreshes the views.
        if (mainActivity.gameClient.connectionPhase == 1)
        {
            orbId = ((CacheStats) mainActivity.settings.statsByMode.get(null)).totalBytes;
            ownedOrbIds = new HashSet<>(((CacheStats) mainActivity.settings.statsByMode.get(null)).labels);
            orbEnergy = ((CacheStats) mainActivity.settings.statsByMode.get(null)).writes;
            orbPower = ((CacheStats) mainActivity.settings.statsByMode.get(null)).errors;
            orbDefense = ((CacheStats) mainActivity.settings.statsByMode.get(null)).retries;
            orbSpeedStat = ((CacheStats) mainActivity.settings.statsByMode.get(null)).skips;
            orbLuck = ((CacheStats) mainActivity.settings.statsByMode.get(null)).pins;
            orbCharm = ((CacheStats) mainActivity.settings.statsByMode.get(null)).loads;
            orbWisdom = ((CacheStats) mainActivity.settings.statsByMode.get(null)).evictions;
            orbStamina = ((CacheStats) mainActivity.settings.statsByMode.get(null)).rejects;
            orbVitality = ((CacheStats) mainActivity.settings.statsByMode.get(null)).candiesEaten;
            orbAgility = ((CacheStats) mainActivity.settings.statsByMode.get(null)).staleCount;
            orbMagic = ((CacheStats) mainActivity.settings.statsByMode.get(null)).moonsEaten;
            orbFortune = ((CacheStats) mainActivity.settings.statsByMode.get(null)).promotions;

            selectedAvatars = new HashSet<>(mainActivity.settings.requestQueue.currentRequests);
            onRoomUpdated((CacheStats) mainActivity.settings.statsByMode.get(null), selectedAvatars, null, null, false, false, null);

            mainActivity.onConnectionLost.getPlayerStats(null, mainActivity.onConnectionLost.getAccountId(), this);
        }
        else
        {
            // Outside phase 1 nothing is cached, so the selection starts empty until the stats
            // request answers.
            statusText.setText(getString(R.string.txt_avatar_status_2));

            selectedAvatars = new HashSet<>();
            mainActivity.onConnectionLost.getPlayerStats(null, mainActivity.onConnectionLost.getAccountId(), this);
        }

        // Every price other than -1 becomes -2, so until onListLoaded fills real prices
        // showAvatarDialog, which tests price >= 0, shows neither a price nor a buy button;
        // entries already at -1 keep that value.
        for (Avatar a : Avatar.ALL)
            if (a.price != -1)
                a.price = -1 - 1;

        // The answer arrives in onListLoaded.
        mainActivity.onConnectionLost.getPurchasePrices(this);

    }

    @Override
    public final void onPause()
    {
        super.onPause();

        // Matches the addListener call in onResume.
        mainActivity.onTeamUpdate.removeListener(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        updateStats();

        // This adapter replaces the one made in onCreateView and is the one attached to the grid,
        // so later state changes go to it.
        avatarAdapter = new ImageGridAdapter(mainActivity);

        Set<Button> buttons;
        // The buttons are read from buttonGroup under a lock on it, the same way selectCategory
        // reads them.
        synchronized (buttonGroup)
        {
            buttons = buttonGroup.reverse.keySet();
        }
        for (Button b : buttons)
        {
            b.setOnClickListener(this);
        }

        infoButton.setOnClickListener(this);

        orbAvatarView.setOnClickListener(this);
        // Red marks a preview as not selected; refreshAvatarViews switches it to green when
        // orbSelected or skinSelected holds.
        orbAvatarView.strokeColor = Color.rgb(255, 0, 0);

        skinAvatarView.setOnClickListener(this);
        skinAvatarView.strokeColor = Color.rgb(255, 0, 0);

        orbCheckBox.setChecked(mainActivity.settings.useCustomAvatar);
        // Index 0 drives the orb preview setting and index 1 the skin preview setting.
        orbCheckBox.setOnCheckedChangeListener(new OptionToggleListener(this, 0));

        skinCheckBox.setChecked(mainActivity.settings.useCustomAvatar2);
        skinCheckBox.setOnCheckedChangeListener(new OptionToggleListener(this, 1));

        avatarGrid.setAdapter(avatarAdapter);

        avatarGrid.setOnItemClickListener(new ItemClickListener(this, NO_SELECTION));
    }

    /**
     * Pushes all current fields into the views: panel visibility from skinMode, the grid from the
     * stat fields and selection, and each preview's visibility, outline and image from the
     * settings flags.
     */
    public final void refreshAvatarViews()
    {
        gridPanel.setVisibility(skinMode ? View.GONE : View.VISIBLE);
        emptyPanel.setVisibility(skinMode ? View.VISIBLE : View.GONE);

        // XpMath.levelForXp converts orbId to a level before it reaches the adapter; the remaining
        // values must stay in the order updateLayout expects.
        avatarAdapter.updateLayout(XpMath.levelForXp(orbId), ownedOrbIds, orbEnergy, orbPower,
                selectedAvatars, orbDefense, orbSpeedStat, orbLuck, orbCharm, orbWisdom, orbStamina, orbVitality, orbAgility, orbMagic, orbFortune);

        orbAvatarView.setVisibility(mainActivity.settings.useCustomAvatar ? View.VISIBLE : View.GONE);
        orbAvatarView.strokeColor = orbSelected ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0);
        skinAvatarView.setVisibility(mainActivity.settings.useCustomAvatar2 ? View.VISIBLE : View.GONE);
        skinAvatarView.strokeColor = skinSelected ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0);

        // With no bitmap in GameView, the preview falls back to the drawable whose resource name
        // equals the default avatar's type.
        if (mainActivity.settings.useCustomAvatar)
        {
            if (GameView.backgroundBitmap == null)
                setAvatarImage(0, BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Avatar.DEFAULT.type.toString(), "drawable", mainActivity.getPackageName())));
            else
                setAvatarImage(0, GameView.backgroundBitmap);

            // The checkbox label is empty while the preview is shown and carries the status text
            // while it is hidden.
            orbCheckBox.setText("");
        }
        else
            orbCheckBox.setText(getString(R.string.txt_avatar_status_1));

        if (mainActivity.settings.useCustomAvatar2)
        {
            if (GameView.gridBitmap == null)
                setAvatarImage(1, BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(Avatar.DEFAULT.type.toString(), "drawable", mainActivity.getPackageName())));
            else
                setAvatarImage(1, GameView.gridBitmap);
            skinCheckBox.setText("");
        }
        else
        {
            skinCheckBox.setText(getString(R.string.txt_avatar_status_1));
        }
    }

    /**
     * Index 0 selects the orb preview and any other value the skin preview; a null bitmap shows
     * the logo drawable.
     */
    public final void setAvatarImage(int avatarNumber, Bitmap b)
    {
        CircleImageView img = (avatarNumber == 0) ? orbAvatarView : skinAvatarView;
               
        if (b == null)
            img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        else
            img.setImageBitmap(b);
    }
    
    @Override
    public final void onClick(View v)
    {
        // Only buttons linked in buttonGroup map to a category and switch the tab.
        Button button = null;
        if (v instanceof Button)
        {
            button = (Button) v;
            ItemCatalog ph = buttonGroup.getByValue(button);
            if (ph != null)
                selectCategory(ph);
        }

        if (v == infoButton)
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);

            // Setting Dialog Title
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            // The title tells a signed-out user to sign in; signed-in users see the avatar title.
            alertDialog.setTitle(getString(mainActivity.settings.loginTicket == null ? R.string.button_global_sign_in : R.string.txt_avatar));
            alertDialog.setMessage(getString(R.string.txt_avatar_message) + "\n" + getString(R.string.txt_players_your_coin) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(coinBalance) + " " + getString(R.string.txt_coins));

            // Signed-in users get a buy button (mode 1); signed-out users get a login button (mode
            // 2) only outside phase 1, and otherwise only cancel.
            if (mainActivity.settings.loginTicket != null)
                alertDialog.setPositiveButton(getString(R.string.txt_buy), new DialogClickListener3(this, 1));
            else if (mainActivity.gameClient.connectionPhase != 1)
                alertDialog.setPositiveButton(getString(R.string.txt_login), new DialogClickListener3(this, 2));

            alertDialog.setNegativeButton(getString(R.string.button_cancel), null);

            // Showing Alert Message
            alertDialog.show();
        }
        else if (v == orbAvatarView)
        {
            // The activity receives the preview's bitmap and skin id before switching to mode 40.
            mainActivity.avatarBitmap = GameView.backgroundBitmap;
            mainActivity.avatarIndex = mainActivity.settings.customSkin1Id;

            mainActivity.setMode(40);
        }
        else if (v == skinAvatarView)
        {
            mainActivity.avatarBitmap = GameView.gridBitmap;
            mainActivity.avatarIndex = mainActivity.settings.customSkin2Id;

            mainActivity.setMode(40);
        }
    }
    
    @Override
    public final void refreshOnUiThread()
    {
        // Formats with the default locale, so 12000 shows as 12,000 in English.
        coinsText.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(coinBalance));
        
        super.refreshOnUiThread();
    }
    
    /**
     * Notifies the adapter only when the category actually changes, then resets every tab
     * background and highlights the chosen tab, so exactly one looks pressed; getByKey must return
     * a button for ph.
     */
    public final void selectCategory(ItemCatalog ph)
    {
        ItemCatalog oldState = avatarAdapter.state;
        avatarAdapter.state = ph;
        if (ph != oldState)
            avatarAdapter.notifyDataSetChanged();

        Set<Button> buttons;
        synchronized (buttonGroup)
        {
            buttons = buttonGroup.reverse.keySet();
        }
        for (Button b : buttons)
            b.setBackgroundResource(R.drawable.shape_coins_green);
        buttonGroup.getByKey(ph).setBackgroundResource(R.drawable.shape_coins_green_pressed);
    }

    @Override
    public final void onRoomUpdated(CacheStats gameStats, Set avatars, String captureTheFlag, String zombiePoints, boolean noPauseOrb, boolean serverSustain, HashSet accessoryIds)
    {
        // Ignores calls after detach and stats that carry a kind.
        if (mainActivity == null || gameStats == null)
            return;
        if (gameStats.kind != null) // only stats without a kind are handled
            return;
        
        // When the server sends sustain data, both custom previews are turned off unless
        // noPauseOrb is set, and selection follows the accessory ids.
        if (serverSustain)
        {
            if (!noPauseOrb)
            {
                mainActivity.settings.useCustomAvatar = false;
                mainActivity.settings.useCustomAvatar2 = false;
            }
            
            skinMode = noPauseOrb;
            orbSelected = mainActivity.settings.customSkin1Id != 0 && accessoryIds != null && accessoryIds.contains(mainActivity.settings.customSkin1Id);
            skinSelected = mainActivity.settings.customSkin2Id != 0 && accessoryIds != null && accessoryIds.contains(mainActivity.settings.customSkin2Id);
        }
        
        // Outside phase 1 the reply replaces every field; in phase 1 new avatars are merged in.
        // For example, with {A} selected and {A, B} received, only B is inserted through
        // networkHandler and the set becomes {A, B}, which is also added to the request queue.
        if (mainActivity.gameClient.connectionPhase != 1)
        {
            orbId = gameStats.totalBytes;
            orbEnergy = gameStats.writes;
            orbPower = gameStats.errors;
            orbDefense = gameStats.retries;
            orbSpeedStat = gameStats.skips;
            orbLuck = gameStats.pins;
            orbCharm = gameStats.loads;
            orbWisdom = gameStats.evictions;
            orbStamina = gameStats.rejects;
            orbVitality = gameStats.candiesEaten;
            orbAgility = gameStats.staleCount;
            orbMagic = gameStats.moonsEaten;
            orbFortune = gameStats.promotions;
            ownedOrbIds = new HashSet<>(gameStats.labels);
            selectedAvatars = new HashSet<>(avatars);
            refreshAvatarViews();
        }
        else
        {
            for (Avatar a : (Set<Avatar>) avatars)
                if (!selectedAvatars.contains(a))
                    mainActivity.networkHandler.insertPurchasedAvatar(a);

            selectedAvatars.addAll(avatars);
            mainActivity.settings.requestQueue.currentRequests.addAll(avatars);
            refreshAvatarViews();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {        
        // bindViews runs before the lookups below; the fields they fill are used by every other
        // method.
        View theInflatedView = inflater.inflate(R.layout.fragment_avatar_skin, container, false);
        
        bindViews(theInflatedView);

        baseTabButton = (Button) theInflatedView.findViewById(R.id.baseTabButton);
        hairTabButton = (Button) theInflatedView.findViewById(R.id.hairTabButton);
        faceTabButton = (Button) theInflatedView.findViewById(R.id.faceTabButton);
        eyeTabButton = (Button) theInflatedView.findViewById(R.id.eyeTabButton);
        mouthTabButton = (Button) theInflatedView.findViewById(R.id.mouthTabButton);
        bodyTabButton = (Button) theInflatedView.findViewById(R.id.bodyTabButton);
        specialTabButton = (Button) theInflatedView.findViewById(R.id.specialTabButton);

        avatarGrid = (GridView) theInflatedView.findViewById(R.id.avatarGrid);

        statusText = (TextView) theInflatedView.findViewById(R.id.statusText);
        infoButton = (Button) theInflatedView.findViewById(R.id.infoButton);
        orbCheckBox = (CheckBox) theInflatedView.findViewById(R.id.orbCheckBox);
        skinCheckBox = (CheckBox) theInflatedView.findViewById(R.id.skinCheckBox);

        gridPanel = (RelativeLayout) theInflatedView.findViewById(R.id.gridPanel);
        emptyPanel = (LinearLayout) theInflatedView.findViewById(R.id.linearLayout8);

        coinsText = (TextView) theInflatedView.findViewById(R.id.avatarCoinsText);

        orbAvatarView = theInflatedView.findViewById(R.id.orbAvatarViewBG);
        skinAvatarView = theInflatedView.findViewById(R.id.orbAvatarViewGrid);

        // Links each category to one tab; selectCategory highlights the tab that getByKey returns.
        buttonGroup = new GameServiceProvider();
        buttonGroup.link(ItemCatalog.legendary, faceTabButton);
        buttonGroup.link(ItemCatalog.seasonal, bodyTabButton);
        buttonGroup.link(ItemCatalog.exclusive, specialTabButton);
        buttonGroup.link(ItemCatalog.uncommon, hairTabButton);
        buttonGroup.link(ItemCatalog.special, mouthTabButton);
        buttonGroup.link(ItemCatalog.mythic, eyeTabButton);
        buttonGroup.link(ItemCatalog.common, baseTabButton);

        avatarAdapter = new ImageGridAdapter(mainActivity);

        // The orb preview starts with a gallery icon, and the grid stays invisible until
        // refreshAvatarViews picks a panel.
        setAvatarImage(0, BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_gallery));
        gridPanel.setVisibility(View.INVISIBLE);
        emptyPanel.setVisibility(View.GONE);

        return theInflatedView;
    }

    @Override
    public final void showError(final String error)
    {

    }

    @Override
    public final void showMessage(String msg, String title, boolean closeFragment)
    {

    }

    @Override
    public final void onPurchaseRequested(String name, boolean success, ClanRole role, int count, ClanRole previousRole)
    {

    }

    @Override
    public final void onPlayersLoaded(ArrayList playerInfo)
    {

    }

    /**
     * Entries titled ORB_AVATAR or AVATAR set the price of the avatar at index major to minor, so
     * major 3 and minor 500 give Avatar.ALL[3].price = 500; indices outside Avatar.ALL are
     * skipped, and ORB_SKIN_MAP sets coinBalance.
     */
    @Override
    public final void onListLoaded(ArrayList versionInfoList)
    {
        if (mainActivity == null)
            return;

        for (VersionInfo vi : (ArrayList<VersionInfo>) versionInfoList)
        {
            if (vi.title.equals("ORB_AVATAR") || vi.title.equals("AVATAR"))
            {
                if (vi.major >= 0 && vi.major < Avatar.ALL.length)
                    Avatar.ALL[vi.major].price = vi.minor;
            }
            else if (vi.title.equals("ORB_SKIN_MAP"))
            {
                coinBalance = vi.minor;
            }
        }
        
        // Reorders the special category's items with MemberComparator mode 6 once prices are
        // known.
        Collections.sort(ItemCatalog.special.items, new MemberComparator(6));
        
        // The adapter is notified only when the shown category is neither common nor exclusive.
        ItemCatalog ph = avatarAdapter.state;
        if (ph == ItemCatalog.common || ph == ItemCatalog.exclusive)
        {
            // these categories are not refreshed here
        }
        else
        {
            avatarAdapter.notifyDataSetChanged();
        }
        
        statusText.setText(getString(R.string.txt_campaign_location_ready));
        
        refreshAvatarViews();

        refreshOnUiThread();
    }

    @Override
    public final void setBusy(boolean busy)
    {

    }

    /**
     * Clears the grid by passing level zero, empty sets and zero stats to the adapter; the
     * fragment's fields are left as they are.
     */
    @Override
    public final void clearState()
    {
        if (mainActivity == null)
            return;

        avatarAdapter.updateLayout(XpMath.levelForXp(0), new HashSet<Integer>(), 0, 0, new HashSet<Avatar>(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public final void onReady()
    {

    }

    @Override
    public final void onClosed()
    {

    }

    @Override
    public final void onRefresh()
    {

    }

    /**
     * Only avatar statuses are handled: an in-range tail adds Avatar.ALL[tail] to the selection,
     * and ORB_SKIN_MAP switches to skin mode before the views refresh.
     */
    @Override
    public final void onStatusChanged(boolean isAvatar, String label, int tail, long entryVolume)
    {
        if (mainActivity == null)
            return;

        if (isAvatar)
        {
            if (label.equals("ORB_AVATAR") || label.equals("AVATAR"))
            {
                if (tail >= 0 && tail < Avatar.ALL.length)
                    selectedAvatars.add(Avatar.ALL[tail]);
            }

            if (label.equals("ORB_SKIN_MAP"))
            {
                skinMode = true;
            }

            refreshAvatarViews();

            refreshOnUiThread();
        }
    }

    /**
     * Static helper that builds the purchase dialog for one avatar. A price of 0 or more is
     * appended to the title, formatted in the default locale with its coin label. Signed-out users
     * get the account title and, outside phase 1, a login button; signed-in users get a buy button
     * only when a price is known; the cancel button is added in every case.
     */
    public static void showAvatarDialog(final AvatarSkinFragment thisFragment, final Avatar a, String title)
    {
        if (a.price >= 0)
            title += " " + thisFragment.getString(R.string.avatar_price) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format((int) a.price) + " " + thisFragment.getString(R.string.txt_coins);

        // Only reached with an empty title and a negative price, since a known price makes the
        // title non-empty.
        if (title.length() == 0)
            title = thisFragment.getString(R.string.txt_avatar_store_dialog_title_0);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(thisFragment.mainActivity);

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage(title);

        ImageView input = new ImageView(thisFragment.mainActivity);
        // The image resource is looked up by the avatar type's name as a drawable.
        input.setImageResource(thisFragment.mainActivity.getResources().getIdentifier(a.type.toString(), "drawable", thisFragment.mainActivity.getPackageName()));
        alertDialog.setView(input);

        if (thisFragment.mainActivity.settings.loginTicket == null)
        {
            alertDialog.setTitle(thisFragment.getString(R.string.title_account));
            if (thisFragment.mainActivity.gameClient.connectionPhase != 1)
                alertDialog.setPositiveButton(thisFragment.getString(R.string.txt_login), new DialogClickListener3(thisFragment, 0));
        }
        else if (a.price >= 0)
        {
            alertDialog.setTitle(thisFragment.getString(R.string.txt_avatar));
            alertDialog.setPositiveButton(thisFragment.getString(R.string.txt_buy), new DialogActionListener(thisFragment, a, 5));
        }
        alertDialog.setNegativeButton(thisFragment.getString(R.string.button_cancel), null);


        alertDialog.show();
    }
}
