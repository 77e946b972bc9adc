/*
 * Lists six orb XP multiplier packages, double and triple, each with a buy button and a price
 * label, and confirms a purchase before handing it on. Each resume disables the buttons and
 * requests prices with this fragment as the list listener. onListLoaded writes each recognized
 * price and enables that package's button alone. A buy button opens a dialog quoting the price
 * label, and its pay button passes the package code to DialogActionListener.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import ads.ListListener;
import app.client.VersionInfo;
import app.notification.NotificationParams;
import app.ui.DialogActionListener;
import software.torrozo.orborous.R;

public class OrbXpShopFragment extends AppFragment implements View.OnClickListener, ListListener
{
	public Button backButton;

	public Button buy2x1HourButton;
	public Button buy2x24HourButton;
	public Button buy2xPermButton;
	public Button buy3x1HourButton;
	public Button buy3x24HourButton;
	public Button buy3xPermButton;

	public TextView price2x1Hour;
	public TextView price2x24Hour;
	public TextView price2xPerm;
	public TextView price3x1Hour;
	public TextView price3x24Hour;
	public TextView price3xPerm;

	public TextView statusText;
	public TextView loadingView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_orb_xp_shop, container, false);

		bindViews(view);

		// All views are found here, ahead of onViewCreated wiring listeners and onResume disabling
		// buttons, so those steps can rely on these fields.
		backButton = (Button) view.findViewById(R.id.button_back);

		buy2x1HourButton = (Button) view.findViewById(R.id.button2xBuyOneHour);
		buy2x24HourButton = (Button) view.findViewById(R.id.button2xBuy24Hours);
		buy2xPermButton = (Button) view.findViewById(R.id.button2xBuyPerm);
		buy3x1HourButton = (Button) view.findViewById(R.id.button3xBuyOneHour);
		buy3x24HourButton = (Button) view.findViewById(R.id.button3xBuy24Hours);
		buy3xPermButton = (Button) view.findViewById(R.id.button3xBuyPerm);

		price2x1Hour = (TextView) view.findViewById(R.id.buy2xOneHourPrice);
		price2x24Hour = (TextView) view.findViewById(R.id.buy2xHour24Price);
		price2xPerm = (TextView) view.findViewById(R.id.buy2xPermPrice);
		price3x1Hour = (TextView) view.findViewById(R.id.buy3xOneHourPrice);
		price3x24Hour = (TextView) view.findViewById(R.id.buy3xHour24Price);
		price3xPerm = (TextView) view.findViewById(R.id.buy3xPermPrice);

		statusText = (TextView) view.findViewById(R.id.statusText);
		loadingView = (TextView) view.findViewById(R.id.text_loading);

		return view;
	}

	@Override
	public final void onViewCreated(final View view, Bundle savedInstanceState)
	{
		updateStats();

		// The fragment itself is the click listener for every button; onClick separates them by
		// identity.
		backButton.setOnClickListener(this);

		buy2x1HourButton.setOnClickListener(this);
		buy2x24HourButton.setOnClickListener(this);
		buy2xPermButton.setOnClickListener(this);
		
		buy3x1HourButton.setOnClickListener(this);
		buy3x24HourButton.setOnClickListener(this);
		buy3xPermButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v)
	{
		// Each button yields a fixed package code, matching the titles that onListLoaded looks for
		// in the price list.
		if (v == backButton)
			mainActivity.onBackPressed();
		else if (v == buy2x1HourButton)
			showPurchaseDialog("ORB_XP_2X_1HR");
		else if (v == buy2x24HourButton)
			showPurchaseDialog("ORB_XP_2X_24HR");
		else if (v == buy2xPermButton)
			showPurchaseDialog("ORB_XP_2X_PERM");
		else if (v == buy3x1HourButton)
			showPurchaseDialog("ORB_XP_3X_1HR");
		else if (v == buy3x24HourButton)
			showPurchaseDialog("ORB_XP_3X_24HR");
		else if (v == buy3xPermButton)
			showPurchaseDialog("ORB_XP_3X_PERM");
	}
	
	/**
	 * Takes one of the six package codes; with any other code no message is set, and the dialog
	 * still shows its title and buttons.
	 */
	public final void showPurchaseDialog(String s)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(getString(R.string.confirm_payment));

		// Prices are copied from the labels, so the dialog quotes the last formatted value;
		// permanent packages use the permanent string in place of an hour count.
		if (s.equals("ORB_XP_2X_1HR"))
			builder.setMessage(getString(R.string.double_xp) + " " + getString(R.string.xp_for) + " 1 " + getString(R.string.hour) + "\n" + getString(R.string.cost) + " " + price2x1Hour.getText() + " " + getString(R.string.plasma));
		if (s.equals("ORB_XP_2X_24HR"))
			builder.setMessage(getString(R.string.double_xp) + " " + getString(R.string.xp_for) + " 24 " + getString(R.string.hours) + "\n" + getString(R.string.cost) + " " + price2x24Hour.getText() + " " + getString(R.string.plasma));
		if (s.equals("ORB_XP_2X_PERM"))
			builder.setMessage(getString(R.string.double_xp) + " " + getString(R.string.xp_for) + " " + getString(R.string.permanent) + "\n" + getString(R.string.cost) + " " + price2xPerm.getText() + " " + getString(R.string.plasma));
		if (s.equals("ORB_XP_3X_1HR"))
			builder.setMessage(getString(R.string.triple_xp) + " " + getString(R.string.xp_for) + " 1 " + getString(R.string.hour) + "\n" + getString(R.string.cost) + " " + price3x1Hour.getText() + " " + getString(R.string.plasma));
		if (s.equals("ORB_XP_3X_24HR"))
			builder.setMessage(getString(R.string.triple_xp) + " " + getString(R.string.xp_for) + " 24 " + getString(R.string.hours) + "\n" + getString(R.string.cost) + " " + price3x24Hour.getText() + " " + getString(R.string.plasma));
		if (s.equals("ORB_XP_3X_PERM"))
			builder.setMessage(getString(R.string.triple_xp) + " " + getString(R.string.xp_for) + " " + getString(R.string.permanent) + "\n" + getString(R.string.cost) + " " + price3xPerm.getText() + " " + getString(R.string.plasma));
		// Pay sends action 7 with the package code to DialogActionListener; cancel has no listener
		// and only closes the dialog.
		builder.setPositiveButton(getString(R.string.pay), new DialogActionListener(this, 7, s));
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	@Override
	public final void onListLoaded(ArrayList list)
	{
		// Prices that arrive once the fragment has no activity are dropped.
		if (mainActivity == null)
			return;

		// Unchecked cast that assumes VersionInfo elements. Unmatched titles are skipped, and any
		// package absent from the list leaves its button disabled.
		for (VersionInfo item : (ArrayList<VersionInfo>) list) {
			if (item.title.equals("ORB_XP_2X_1HR")) {
				// The price comes from item.minor, grouped per the default locale, so 2500 could
				// appear as 2,500 or 2.500.
				price2x1Hour.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy2x1HourButton.setEnabled(true);
			}

			if (item.title.equals("ORB_XP_2X_24HR")) {
				price2x24Hour.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy2x24HourButton.setEnabled(true);
			}

			if (item.title.equals("ORB_XP_2X_PERM")) {
				price2xPerm.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy2xPermButton.setEnabled(true);
			}

			if (item.title.equals("ORB_XP_3X_1HR")) {
				price3x1Hour.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy3x1HourButton.setEnabled(true);
			}

			if (item.title.equals("ORB_XP_3X_24HR")) {
				price3x24Hour.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy3x24HourButton.setEnabled(true);
			}

			if (item.title.equals("ORB_XP_3X_PERM")) {
				price3xPerm.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy3xPermButton.setEnabled(true);
			}
		}

		// The status is updated even if nothing matched, in which case every buy button stays
		// disabled.
		statusText.setText(getString(R.string.choose_package));
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();

		// Buttons start disabled on every resume so no purchase uses an old price before fresh
		// prices load.
		buy2x1HourButton.setEnabled(false);
		buy2x24HourButton.setEnabled(false);
		buy2xPermButton.setEnabled(false);
		buy3x1HourButton.setEnabled(false);
		buy3x24HourButton.setEnabled(false);
		buy3xPermButton.setEnabled(false);
		statusText.setText(getString(R.string.connecting));
		loadingView.setVisibility(View.INVISIBLE);

		// Prices return to onListLoaded, while the active-effects request reports to a
		// NotificationParams tagged 10.
		mainActivity.onConnectionLost.getPurchasePrices(this);
		mainActivity.onConnectionLost.getActiveEffects(new NotificationParams(this, 10));
	}
}
