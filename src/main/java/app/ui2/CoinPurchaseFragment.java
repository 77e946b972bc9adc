/*
 * Shows the signed-in account's coin purchases in two lists backed by ClanListAdapter, each with
 * its own status text. onViewCreated builds the adapters and asks the server for purchases;
 * results come back through the GameViewCallbacks method onPlayersLoaded, which replaces the
 * stored list and redraws. The fragment is registered with the activity's onTeamUpdate only
 * between onResume and onPause. refreshLists rebuilds both adapters from the stored lists and
 * flags on every call, and most other interface callbacks are left empty.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import ads.AppSession;
import ads.CoinPurchaseCallback;
import ads.GameViewCallbacks;
import analytics.ActionHandler;
import app.client.CacheStats;
import app.client.ClanRole;
import app.clan.ui.ClanListAdapter;
import handlers.UiTask;
import logging.AppLogger;
import util.Shared;
import software.torrozo.orborous.R;
import sorting.ItemComparator;

/**
 * Lists the coin purchases of the signed-in account.
 */
public class CoinPurchaseFragment extends AppFragment implements View.OnClickListener, GameViewCallbacks
{
    public static final int DEFAULT_VALUE = 0;

    public Button backButton;
    public ListView primaryList;
    public TextView statusText;

    /**
     * Created in onViewCreated, so refreshLists must not run before the view exists.
     */
    public ClanListAdapter primaryAdapter;

    public ListView secondaryList;
    public TextView secondaryText;
    public ClanListAdapter secondaryAdapter;

    /**
     * These flags tell refreshLists which stored lists have been filled; hasError takes precedence
     * over both.
     */
    public boolean hasPurchases = false;
    public boolean hasSecondaryPurchases = false;
    public boolean hasError = false;

    /**
     * Raw lists holding whatever objects the callbacks deliver; they persist across refreshes and
     * are copied into the adapters each time.
     */
    public final ArrayList purchases = new ArrayList<>();
    public final ArrayList secondaryPurchases = new ArrayList<>();

    @Override
    public void clearState()
    {
    }

    @Override
    public void setBusy(boolean busy)
    {
    }

    @Override
    public void onPurchaseRequested(String clanTicket, boolean isPrivate, ClanRole newRole, int minRole, ClanRole max)
    {
    }

    @Override
    public void showError(String clanName)
    {
    }

    @Override
    public void onRoomUpdated(CacheStats roomStats, Set rooms, String playerAlias, String guildName, boolean spectating, boolean isAdmin, HashSet applicants)
    {
    }

    @Override
    public void onReady()
    {
    }

    @Override
    public void onClosed()
    {
    }

    @Override
    public void onRefresh()
    {
        // Skips the request once the fragment is detached from its activity.
        if (mainActivity == null)
            return;
        requestCoinPurchases();
    }

    @Override
    public void onPlayersLoaded(ArrayList purchaseList)
    {
        // A detached fragment drops the result, since refreshLists needs the activity's settings
        // and resources.
        if (mainActivity == null)
            return;
        hasError = false;

        // Clearing before addAll replaces the list rather than appending, so repeated loads never
        // duplicate rows.
        purchases.clear();
        purchases.addAll(purchaseList);
        hasPurchases = true;
        refreshLists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.coin_purchase_fragment, container, false);
        // bindViews gets the same inflated view that the lookups below read from.
        bindViews(view);

        primaryList = view.findViewById(R.id.list);
        statusText = view.findViewById(R.id.status);
        backButton = view.findViewById(R.id.back);
        secondaryList = view.findViewById(R.id.secondary_list);
        secondaryText = view.findViewById(R.id.secondary_status);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        updateStats();

        backButton.setOnClickListener(this);

        // The two adapters differ only in their second constructor argument: 5 for the primary
        // list, 3 for the secondary one.
        primaryAdapter = new ClanListAdapter(mainActivity, 5, (byte) 0);
        primaryList.setAdapter(primaryAdapter);

        secondaryAdapter = new ClanListAdapter(mainActivity, 3, (byte) 0);
        secondaryList.setAdapter(secondaryAdapter);

        requestCoinPurchases();
    }

    @Override
    public void onClick(View view)
    {
        if (view == backButton)
            mainActivity.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mainActivity.onTeamUpdate.addListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mainActivity.onTeamUpdate.removeListener(this);
    }

    public void requestCoinPurchases()
    {
        // Triggers the session's getMyPurchases first, then posts a GetCoinPurchases request with
        // the URL-encoded ticket, whose reply goes to a CoinPurchaseCallback tied to an
        // ActionHandler for this fragment.
        mainActivity.onConnectionLost.getMyPurchases();
        AppSession accountApi = mainActivity.onConnectionLost;
        ActionHandler handler = new ActionHandler(this, 3);
        // only signed-in accounts have purchases to fetch
        if (accountApi.activity.settings.loginTicket != null)
        {
            try
            {
                accountApi.sendRequest("/api/account/GetCoinPurchases",
                        "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(accountApi.activity.settings.loginTicket, "UTF-8"), 1,
                        new CoinPurchaseCallback(accountApi, handler, 1));
            }
            catch (Exception e)
            {
                Shared.notifyError(e, new StringBuilder("Failed to request coin purchases: "), accountApi.activity.onTeamUpdate);
            }
        }
    }

    public void refreshLists()
    {
        // Both adapters are emptied and notified first, so an error or an unset flag leaves the
        // lists blank instead of showing stale rows.
        primaryAdapter.clear();
        secondaryAdapter.clear();

        primaryAdapter.notifyDataSetChanged();
        secondaryAdapter.notifyDataSetChanged();

        // On error the status shows the system-failure string followed by "(Code 1)", and neither
        // list is filled.
        if (hasError)
        {
            statusText.setText(getString(R.string.system_failure) + " (Code 1)");
            return;
        }

        if (hasPurchases)
        {
            if (mainActivity.settings.loginTicket == null)
                statusText.setVisibility(View.GONE);
            else
            {
                statusText.setText(getString(R.string.no_purchases));
                statusText.setVisibility(View.VISIBLE);
            }
            statusText.setText(getString(R.string.buy_coins));

            // The primary rows are sorted in place with ItemComparator(1) before being copied, so
            // the stored list keeps that order afterwards.
            Collections.sort(purchases, new ItemComparator(1));
            primaryAdapter.addAll(purchases);
            primaryAdapter.notifyDataSetChanged();
        }

        if (hasSecondaryPurchases)
        {
            secondaryText.setText(getString(R.string.purchase_gold));
            secondaryAdapter.addAll(secondaryPurchases);
            secondaryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String message, String title, boolean isError)
    {
        // The message is logged at SEVERE even when the fragment is detached; only the UI task,
        // run on the UI thread, is skipped then.
        AppLogger.log(Level.SEVERE, message);
        if (mainActivity == null)
            return;
        mainActivity.runOnUiThread(new UiTask(this, 4));
    }
}
