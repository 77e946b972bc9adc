/*
 * Store screen that lists purchase records and drives the remove-ads button. onResume registers
 * for team updates, draws the current state, sends the in-app billing query and, when logged in,
 * asks the server for the account's purchases. onPlayersLoaded merges the server answer into items
 * by orderId and redraws through updateView. updateView derives the status text, the visible list,
 * and the remove-ads, settings and restore button states from loaded, inappQueried, queryError,
 * the login ticket and Play services availability. Most buttons only switch the activity mode, and
 * without a login ticket every button except back leads to mode 13.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import ads.GameViewCallbacks;
import ads.IapManager;
import ads.PurchaseRecord;
import analytics.ActionHandler;
import app.clan.ui.ClanListAdapter;
import app.client.CacheStats;
import app.client.ClanRole;
import sorting.ItemComparator;
import handlers.UiTask;
import logging.AppLogger;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;
import tasks.BillingResponseHandler;

public class StoreFragment extends AppFragment implements View.OnClickListener, GameViewCallbacks
{
	/**
	 * Created in onViewCreated; updateView clears and refills it, so updateView would throw if it
	 * ran before the view existed.
	 */
	public ClanListAdapter adapter;

	public RelativeLayout contentLayout;

	public RelativeLayout footerLayout;

	/**
	 * True once the server's purchase list has been merged in onPlayersLoaded; it is reset to
	 * false before each new getMyPurchases request, so updateView shows the loading text until the
	 * answer arrives.
	 */
	public boolean loaded = false;

	/**
	 * Reset by queryPurchases; updateView shows the purchases status only when this flag and
	 * loaded are both true.
	 */
	public boolean inappQueried = false;

	/**
	 * Takes precedence over every other status text in updateView; onPlayersLoaded clears it.
	 */
	public boolean queryError = false;

	/**
	 * Records accumulated through findOrAddItem, matched by orderId; entries are updated in place
	 * and are never removed in this class.
	 */
	public final ArrayList<PurchaseRecord> items = new ArrayList<PurchaseRecord>();

	public LinearLayout orientationLayout;

	public ImageView removeAdsIconLeft;

	public ImageView removeAdsIconRight;

	public static int returnMode = 2;

	public ListView itemList;

	public TextView statusText;

	public Button backButton;

	public Button inviteButton;

	public Button settingsButton;

	public Button ratingButton;

	public Button removeAdsButton;

	public Button restoreButton;

	public Button shareButton;

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		// Lays orientationLayout out side by side in landscape and stacked otherwise; onResume
		// applies the same rule for the starting orientation.
		if (paramConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE)
			this.orientationLayout.setOrientation(LinearLayout.HORIZONTAL);
		else
			this.orientationLayout.setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	public void onClick(View paramView) {
		// Back works without a login; every other button first requires loginTicket and otherwise
		// sends the user to mode 13.
		if (paramView == this.backButton)
			this.mainActivity.onBackPressed();
		else if (this.mainActivity.settings.loginTicket == null)
			this.mainActivity.setMode(13);
		else if (paramView == this.inviteButton)
			this.mainActivity.setMode(32);
		else if (paramView == this.removeAdsButton)
		{
			// The button is disabled before any dialog or query, so a second tap cannot start
			// another one.
			this.removeAdsButton.setEnabled(false);
			// A non-null billing host is the state that updateView shows as activated, so a
			// deactivation prompt is shown with the account name and id, with
			// PurchaseConfirmListener in mode 0 for yes and mode 1 for cancel. With no host,
			// product details for remove_ads are queried instead.
			if (this.mainActivity.billingManager.host != null)
				new AlertDialog.Builder(this.mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.text_deactivate)).setMessage(TextUtils.concat(new CharSequence[] { getString(R.string.status_activated) + ": " + getString(R.string.action_remove_ads) + "\n", this.mainActivity.settings.accountName, "\n" + this.mainActivity.onConnectionLost.getAccountId() })).setPositiveButton(getString(R.string.button_yes), new PurchaseConfirmListener(this, 0)).setNegativeButton(getString(R.string.button_cancel), new PurchaseConfirmListener(this, 1)).setOnCancelListener(new ReenableOnCancelListener(this, 0)).show();
			else
				this.mainActivity.billingManager.queryProductDetails(-1, "remove_ads");
		} else if (paramView == this.settingsButton)
			this.mainActivity.setMode(29);
		else if (paramView == this.ratingButton)
			this.mainActivity.setMode(44);
		else if (paramView == this.restoreButton)
			this.mainActivity.setMode(30);
		else if (paramView == this.shareButton)
			this.mainActivity.setMode(31);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		final View localView = inflater.inflate(R.layout.fragment_store, container, false);
		// bindViews runs first, and then the remaining controls are looked up by id.
		bindViews(localView);
		this.itemList = ((ListView) localView.findViewById(R.id.itemList));
		this.statusText = ((TextView) localView.findViewById(R.id.statusText));
		this.backButton = ((Button) localView.findViewById(R.id.backButton));
		this.inviteButton = ((Button) localView.findViewById(R.id.inviteButton));
		this.settingsButton = ((Button) localView.findViewById(R.id.settingsButton));
		this.ratingButton = ((Button) localView.findViewById(R.id.ratingButton));
		this.restoreButton = ((Button) localView.findViewById(R.id.restoreButton));
		this.shareButton = ((Button) localView.findViewById(R.id.shareButton));
		this.removeAdsButton = ((Button) localView.findViewById(R.id.removeAdsButton));
		this.orientationLayout = ((LinearLayout) localView.findViewById(R.id.orientationLayout));
		this.contentLayout = ((RelativeLayout) localView.findViewById(R.id.contentLayout));
		this.footerLayout = ((RelativeLayout) localView.findViewById(R.id.footerLayout));
		this.removeAdsIconLeft = ((ImageView) localView.findViewById(R.id.removeAdsIconLeft));
		this.removeAdsIconRight = ((ImageView) localView.findViewById(R.id.removeAdsIconRight));
		// Until updateView runs, the remove-ads button is a disabled red button that shows the
		// action name above a checking-purchases line.
		this.removeAdsButton.setEnabled(false);
		this.removeAdsButton.setBackgroundResource(R.drawable.ui_red_button);
		SpannableString localSpannableString = new SpannableString(getString(R.string.action_remove_ads) + "\n" + getString(R.string.status_checkingpurchases));
		// The span runs from the newline to the end, so only the second line is shown at half
		// size; flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the constant that updateView uses.
		localSpannableString.setSpan(new RelativeSizeSpan(0.5F), localSpannableString.toString().indexOf("\n"), localSpannableString.length(), 33);
		this.removeAdsButton.setText(localSpannableString);
		return localView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		updateStats();
		this.backButton.setOnClickListener(this);
		this.inviteButton.setOnClickListener(this);
		this.settingsButton.setOnClickListener(this);
		this.ratingButton.setOnClickListener(this);
		this.restoreButton.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);
		this.removeAdsButton.setOnClickListener(this);
		// The list adapter is built with mode 5 and byte 0; it must exist before onResume calls
		// updateView.
		this.adapter = new ClanListAdapter(this.mainActivity, 5, (byte) 0);
		this.itemList.setAdapter(this.adapter);
	}

	@Override
	public void showMessage(final String title,
	                        final String message,
	                        final boolean force_key) {
		// Only the title is logged, at SEVERE; message and force_key are not used, and the UI work
		// is posted as UiTask mode 5 so that it runs on the main thread.
		AppLogger.log(Level.SEVERE, title);
		Activity activity = this.mainActivity;
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new UiTask(this, 5));
	}

	@Override
	public void showError(String error) {
	}

	/**
	 * Linear search by orderId: returns the stored record with an equal non-null orderId,
	 * otherwise appends the given record and returns it. An incoming record with a null orderId
	 * never matches, so each such call appends a new entry.
	 */
	public PurchaseRecord findOrAddItem(PurchaseRecord paramPurchaseRecord) {
		Iterator<PurchaseRecord> localIterator = this.items.iterator();
		while (localIterator.hasNext())
		{
			PurchaseRecord localPurchaseRecord = localIterator.next();
			if ((localPurchaseRecord.orderId != null) && (localPurchaseRecord.orderId.equals(paramPurchaseRecord.orderId)))
				return localPurchaseRecord;
		}
		this.items.add(paramPurchaseRecord);
		return paramPurchaseRecord;
	}

	@Override
	public void clearState() {
	}

	@Override
	public void onRefresh() {
		// Clears loaded and re-requests the server list; unlike setBusy, it does not repeat the
		// billing query.
		MainActivity activity = this.mainActivity;
		if (activity == null) {
			return;
		}
		this.loaded = false;
		activity.onConnectionLost.getMyPurchases();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the listener that onResume adds, so registration pairs with the resume/pause
		// cycle.
		this.mainActivity.onTeamUpdate.removeListener(this);
	}

	public void queryPurchases() {
		this.inappQueried = false;
		IapManager billingHelper = this.mainActivity.billingManager;
		ActionHandler callback = new ActionHandler(this, 5);
		try {
			// A request is sent only when the billing client's c() returns true; its params have
			// field a set to "inapp", and the reply goes to a BillingResponseHandler in mode 7
			// that wraps an ActionHandler for this fragment. Exceptions are logged and not
			// rethrown.
			if (((C0.b_2) billingHelper.billingClient).c()) {
				C0.g_2 params = new C0.g_2();
				params.a = "inapp";
				((C0.b_2) billingHelper.billingClient).f(new B2.a_2(params), new BillingResponseHandler(billingHelper, 7, callback));
			}
		} catch (Exception e) {
			AppLogger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list stays hidden until updateView finds records to show.
		this.itemList.setVisibility(View.GONE);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			this.orientationLayout.setOrientation(LinearLayout.HORIZONTAL);
		else
			this.orientationLayout.setOrientation(LinearLayout.VERTICAL);
		this.mainActivity.onTeamUpdate.addListener(this);
		// updateView first draws whatever items already holds, and then the billing and server
		// queries start.
		updateView();
		queryPurchases();
		// The server request needs a login; without one, the status keeps the connecting text set
		// by updateView.
		if (this.mainActivity.settings.loginTicket != null)
		{
			this.statusText.setText(R.string.loading);
			this.loaded = false;
			this.mainActivity.onConnectionLost.getMyPurchases();
		}
	}

	@Override
	public void onPlayersLoaded(ArrayList list) {
		if (mainActivity == null) {
			return;
		}
		// Each server record is merged into items and marked active, and its ids and activation
		// time are copied onto the stored record. For example, an orderId that is already stored
		// updates that entry, while a new orderId is appended.
		Iterator<PurchaseRecord> localIterator = list.iterator();
		PurchaseRecord remoteItem;
		PurchaseRecord localItem;
		while (localIterator.hasNext()) {
			remoteItem = localIterator.next();
			localItem = findOrAddItem(remoteItem);
			localItem.orderId = remoteItem.orderId;
			localItem.targetAccountId = remoteItem.targetAccountId;
			localItem.sourceAccountId = remoteItem.sourceAccountId;
			localItem.active = true;
			localItem.activatedUtc = remoteItem.activatedUtc;
		}
		// The error is cleared and loaded is set before the stats and view are redrawn, so
		// updateView can leave the loading text.
		queryError = false;
		loaded = true;
		updateStats();
		updateView();
	}

	/**
	 * Redraws the whole screen from the current state; the adapter is cleared first, so repeated
	 * calls never list an entry twice.
	 */
	public void updateView() {
		clearState();
		this.adapter.clear();
		this.adapter.notifyDataSetChanged();
		// Without a login the method stops here and leaves the buttons as they were.
		if (this.mainActivity.settings.loginTicket == null)
		{
			this.statusText.setText(getString(R.string.hydra_connecting));
			return;
		}
		// Status precedence: query error first, then purchases once loaded and inappQueried are
		// both true, otherwise loading.
		if (this.queryError)
			this.statusText.setText(getString(R.string.status_queryerror));
		else if ((this.loaded) && (this.inappQueried))
			this.statusText.setText(getString(R.string.status_purchases));
		else
			this.statusText.setText(getString(R.string.loading));

		// purchases the server already knows about are consumed on the device
		Iterator<PurchaseRecord> localIterator = this.items.iterator();
		while (localIterator.hasNext())
		{
			PurchaseRecord localPurchaseRecord = localIterator.next();
			if (localPurchaseRecord.active)
			{
				if (localPurchaseRecord.subscriptionId == null)
					continue;
				this.mainActivity.billingManager.consumePurchase(localPurchaseRecord.subscriptionId, localPurchaseRecord.sku);
			}
		}
		// Items are sorted with ItemComparator mode 2 before filtering, so the shown list keeps
		// that order.
		Collections.sort(this.items, new ItemComparator(2));
		ArrayList<PurchaseRecord> localArrayList = new ArrayList<PurchaseRecord>();
		localIterator = this.items.iterator();
		while (localIterator.hasNext())
		{
			PurchaseRecord localPurchaseRecord1 = localIterator.next();
			// Only records that have a subscriptionId, are not active, and whose sku lacks
			// remove_ads are listed; active records were passed to consumePurchase above.
			if ((localPurchaseRecord1.subscriptionId == null) || (localPurchaseRecord1.active) || (localPurchaseRecord1.sku.contains("remove_ads")))
				continue;
			localArrayList.add(localPurchaseRecord1);
		}
		// The list is only ever made visible here; hiding happens in onResume.
		if (!localArrayList.isEmpty())
		{
			this.itemList.setVisibility(View.VISIBLE);
			this.adapter.addAll(localArrayList);
			this.adapter.notifyDataSetChanged();
		}
		try
		{
			// m is 0, ConnectionResult.SUCCESS, when Play services are available.
			int m = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.mainActivity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
			MainActivity activity = this.mainActivity;
			boolean adsRemoved = activity.adManager.blocked;
			// adsRemoved wins and gives a faded, disabled button with both icons shown. bool1
			// (loaded, not removed, billing host present) gives an enabled green activated button.
			// Otherwise the button is red and enabled only for bool2, which needs Play services,
			// loaded and no host. For example, loaded true, blocked false, host null and m 0 give
			// a red, enabled button.
			boolean bool1 = (this.loaded) && (!adsRemoved) && (activity.billingManager.host != null);
			boolean bool2 = (m == 0) && (this.loaded) && (activity.billingManager.host == null);
			if (adsRemoved)
			{
				SpannableString s = new SpannableString(getString(R.string.action_remove_ads) + "\n" + getString(R.string.status_checkingpurchases));
				s.setSpan(new RelativeSizeSpan(0.5F), s.toString().indexOf("\n"), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.removeAdsButton.setAlpha(0.5F);
				this.removeAdsButton.setText(s);
				this.removeAdsButton.setEnabled(false);
				this.removeAdsButton.setBackgroundResource(R.drawable.ui_red_button);
				this.removeAdsIconLeft.setVisibility(View.VISIBLE);
				this.removeAdsIconRight.setVisibility(View.VISIBLE);

			} else if (bool1) {

				this.removeAdsButton.setAlpha(1.0F);
				this.removeAdsButton.setText(getString(R.string.status_activated));
				this.removeAdsButton.setEnabled(true);
				this.removeAdsButton.setBackgroundResource(R.drawable.ui_green_button);
				this.removeAdsIconLeft.setVisibility(View.GONE);
				this.removeAdsIconRight.setVisibility(View.GONE);
			} else {
				SpannableString s = new SpannableString(getString(R.string.action_remove_ads) + "\n" + getString(R.string.status_checkingpurchases));
				s.setSpan(new RelativeSizeSpan(0.5F), s.toString().indexOf("\n"), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.removeAdsButton.setAlpha(1.0F);
				this.removeAdsButton.setText(s);
				this.removeAdsButton.setEnabled(bool2);
				this.removeAdsButton.setBackgroundResource(R.drawable.ui_red_button);
				this.removeAdsIconLeft.setVisibility(View.GONE);
				this.removeAdsIconRight.setVisibility(View.GONE);

			}
			// Settings and restore need Play services and a finished server load.
			this.settingsButton.setEnabled((m == 0) && (this.loaded));
			this.restoreButton.setEnabled((m == 0) && (this.loaded));
			this.contentLayout.setVisibility(View.VISIBLE);
			this.footerLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			AppLogger.log(Level.SEVERE, e.getMessage(), e);
			this.contentLayout.setVisibility(View.GONE);
			this.footerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setBusy(boolean busy) {
		// The busy argument is ignored; every call re-runs both the billing query and the server
		// request.
		if (this.mainActivity == null) {
			return;
		}
		queryPurchases();
		this.loaded = false;
		this.mainActivity.onConnectionLost.getMyPurchases();
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void onRoomUpdated(final CacheStats a, final Set a_category,
	                          final String a_title,
	                          final String a_desc,
	                          final boolean a_joinable,
	                          final boolean a_started,
	                          final HashSet a_maxPlayers) {
	}

	@Override
	public void onReady() {
	}

	@Override
	public void onPurchaseRequested(final String listingIdACL, final boolean o1, final ClanRole a, final int clanId, final ClanRole aclList) {
	}
}
