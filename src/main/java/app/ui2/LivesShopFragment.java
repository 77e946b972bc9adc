/*
 * Lists six lives packages, each with a buy button and a price label, and confirms a purchase
 * before handing it on. On each resume the buttons are disabled and prices are requested with this
 * fragment as the list listener. onListLoaded fills in each price it recognizes and enables only
 * that package's button. A buy button opens a confirmation dialog that quotes the price label, and
 * its pay button passes the package code to DialogActionListener.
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
import app.ui.DialogActionListener;
import software.torrozo.orborous.R;
import tasks.FragmentTask;

public class LivesShopFragment extends AppFragment implements View.OnClickListener, ListListener
{
	public Button backButton;

	public Button buy5OneHourButton;
	public Button buy5Hour24Button;
	public Button buy5PermButton;
	public Button buy10OneHourButton;
	public Button buy10Hour24Button;
	public Button buy10PermButton;

	public TextView price5OneHour;
	public TextView price5Hour24;
	public TextView price5Perm;
	public TextView price10OneHour;
	public TextView price10Hour24;
	public TextView price10Perm;

	public TextView statusText;
	public TextView loadingView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_lives_shop, container, false);

		bindViews(view);

		// Views are looked up here, before onViewCreated attaches listeners and onResume touches
		// the buttons, so these fields are set by then.
		backButton = (Button) view.findViewById(R.id.button_back);

		buy5OneHourButton = (Button) view.findViewById(R.id.button5BuyOneHour);
		buy5Hour24Button = (Button) view.findViewById(R.id.button5Buy24Hours);
		buy5PermButton = (Button) view.findViewById(R.id.button5BuyPerm);
		buy10OneHourButton = (Button) view.findViewById(R.id.button10BuyOneHalfHour);
		buy10Hour24Button = (Button) view.findViewById(R.id.button10Buy24HalfHours);
		buy10PermButton = (Button) view.findViewById(R.id.button10BuyPermHalfHour);

		price5OneHour = (TextView) view.findViewById(R.id.buy5OneHourPrice);
		price5Hour24 = (TextView) view.findViewById(R.id.buy5Hour24Price);
		price5Perm = (TextView) view.findViewById(R.id.buy5PermPrice);
		price10OneHour = (TextView) view.findViewById(R.id.buy10OneHourPrice);
		price10Hour24 = (TextView) view.findViewById(R.id.buy10Hour24Price);
		price10Perm = (TextView) view.findViewById(R.id.buy10PermPrice);

		statusText = (TextView) view.findViewById(R.id.statusText);
		loadingView = (TextView) view.findViewById(R.id.loadingText);

		return view;
	}

	@Override
	public final void onViewCreated(final View view, Bundle savedInstanceState)
	{
		updateStats();

		// One listener serves every button; onClick tells them apart by object identity.
		backButton.setOnClickListener(this);

		buy5OneHourButton.setOnClickListener(this);
		buy5Hour24Button.setOnClickListener(this);
		buy5PermButton.setOnClickListener(this);
		
		buy10OneHourButton.setOnClickListener(this);
		buy10Hour24Button.setOnClickListener(this);
		buy10PermButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v)
	{
		// Each buy button maps to a fixed package code, the same codes that onListLoaded matches
		// against the loaded titles.
		if (v == backButton)
			mainActivity.onBackPressed();
		else if (v == buy5OneHourButton)
			showPurchaseDialog("L_5_1HR");
		else if (v == buy5Hour24Button)
			showPurchaseDialog("L_5_24HR");
		else if (v == buy5PermButton)
			showPurchaseDialog("L_5_PERM");
		else if (v == buy10OneHourButton)
			showPurchaseDialog("L_10_1HR");
		else if (v == buy10Hour24Button)
			showPurchaseDialog("L_10_24HR");
		else if (v == buy10PermButton)
			showPurchaseDialog("L_10_PERM");
	}
	
	/**
	 * Expects one of the six package codes; any other code leaves the message unset, and the
	 * dialog shows only its title and buttons.
	 */
	public final void showPurchaseDialog(String s)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(getString(R.string.confirm_payment));

		// The cost is read back from the price label, so it shows whatever onListLoaded last
		// formatted; the button stays disabled until that happens.
		if (s.equals("L_5_1HR"))
			builder.setMessage("+" + 5 + " " + getString(R.string.lives) + " 1 " + getString(R.string.hour) + "\n" + getString(R.string.cost) + " " + price5OneHour.getText() + " " + getString(R.string.plasma));
		if (s.equals("L_5_24HR"))
			builder.setMessage("+" + 5 + " " + getString(R.string.lives) + " 24 " + getString(R.string.hours) + "\n" + getString(R.string.cost) + " " + price5Hour24.getText() + " " + getString(R.string.plasma));
		if (s.equals("L_5_PERM"))
			builder.setMessage("+" + 5 + " " + getString(R.string.lives) + " Perm " + getString(R.string.hours) + "\n" + getString(R.string.cost) + " " + price5Perm.getText() + " " + getString(R.string.plasma));
		if (s.equals("L_10_1HR"))
			builder.setMessage("+" + 10 + " " + getString(R.string.lives) + " 1 " + getString(R.string.hour) + "\n" + getString(R.string.cost) + " " + price10OneHour.getText() + " " + getString(R.string.plasma));
		if (s.equals("L_10_24HR"))
			builder.setMessage("+" + 10 + " " + getString(R.string.lives) + " 24 " + getString(R.string.hour) + "\n" + getString(R.string.cost) + " " + price10Hour24.getText() + " " + getString(R.string.plasma));
		if (s.equals("L_10_PERM"))
			builder.setMessage("+" + 10 + " " + getString(R.string.lives) + " Perm " + getString(R.string.hours) + "\n" + getString(R.string.cost) + " " + price10Perm.getText() + " " + getString(R.string.plasma));
		// On pay, action 6 and the package code go to DialogActionListener; cancel only dismisses.
		builder.setPositiveButton(getString(R.string.pay), new DialogActionListener(this, 6, s));
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	@Override
	public final void onListLoaded(ArrayList list)
	{
		// A reply that arrives after the fragment has lost its activity is ignored.
		if (mainActivity == null)
			return;

		// Unchecked cast: every element must be a VersionInfo. Titles that match no package are
		// skipped, and a package missing from the list keeps its button disabled.
		for (VersionInfo item : (ArrayList<VersionInfo>) list) {
			if (item.title.equals("L_5_1HR")) {
				// item.minor is formatted with the default locale's grouping, so 1500 may read
				// 1,500 or 1.500.
				price5OneHour.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy5OneHourButton.setEnabled(true);
			}

			if (item.title.equals("L_5_24HR")) {
				price5Hour24.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy5Hour24Button.setEnabled(true);
			}

			if (item.title.equals("L_5_PERM")) {
				price5Perm.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy5PermButton.setEnabled(true);
			}

			if (item.title.equals("L_10_1HR")) {
				price10OneHour.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy10OneHourButton.setEnabled(true);
			}

			if (item.title.equals("L_10_24HR")) {
				price10Hour24.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy10Hour24Button.setEnabled(true);
			}

			if (item.title.equals("L_10_PERM")) {
				price10Perm.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(item.minor));
				buy10PermButton.setEnabled(true);
			}
		}

		// The status text changes even when no title matched, which leaves every button disabled.
		statusText.setText(getString(R.string.choose_package));
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();

		// Disabling first means no purchase can start with a stale price before the new list
		// arrives.
		buy5OneHourButton.setEnabled(false);
		buy5Hour24Button.setEnabled(false);
		buy5PermButton.setEnabled(false);
		buy10OneHourButton.setEnabled(false);
		buy10Hour24Button.setEnabled(false);
		buy10PermButton.setEnabled(false);
		statusText.setText(getString(R.string.connecting));
		loadingView.setVisibility(View.INVISIBLE);

		// Two requests go out: the price list comes back to onListLoaded, while active effects go
		// to a FragmentTask tagged 11.
		mainActivity.onConnectionLost.getPurchasePrices(this);
		mainActivity.onConnectionLost.getActiveEffects(new FragmentTask(this, 11));
	}
}
