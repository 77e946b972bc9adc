/*
 * Shows five coin packs with store prices and starts a purchase when a pack is tapped.
 * `onCreateView` looks up the buttons and labels, `onViewCreated` labels the buttons and attaches
 * listeners, and `onResume` disables the buttons and, when the billing client is ready, asks it
 * for details of the five in-app products. `updatePrices` takes product id/price pairs, fills the
 * matching price labels and re-enables the buttons, or shows an error for a null list. The product
 * id strings must be identical in the resume query, in `updatePrices` and in `onClick`.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;

import ads.IapManager;
import ads.StringPair;
import app.notification.NotificationParams;
import logging.AppLogger;
import sensor.FcmTokenTask;

public class CoinShopFragment extends AppFragment implements View.OnClickListener {
    public Button buy100000Button;
    public Button buy30000Button;
    public Button buy10000Button;
    public Button buy2500Button;
    public Button buy1000Button;
    public Button backButton;

    public TextView price100000Text;
    public TextView price30000Text;
    public TextView price10000Text;
    public TextView price2500Text;
    public TextView price1000Text;
    public TextView statusText;

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Each resume disables the buttons again, and they stay disabled until `updatePrices`
        // receives a non-null list.
        buy100000Button.setEnabled(false);
        buy30000Button.setEnabled(false);
        buy10000Button.setEnabled(false);
        buy2500Button.setEnabled(false);
        buy1000Button.setEnabled(false);

        ArrayList<String> list = new ArrayList<>();
        list.add("1000_coins");
        list.add("2500_coins");
        list.add("10000_coins");
        list.add("30000_coins");
        list.add("100000_coins");

        // The loading text stays visible if the query is never sent or fails.
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.loading));
        IapManager billingHelper = mainActivity.billingManager;
        billingHelper.getClass();
        try {
            // Products are queried only when the client's `c()` returns true; otherwise the
            // buttons stay disabled.
            if (((C0.b_2) billingHelper.billingClient).c()) {
                ArrayList queryList = new ArrayList<>();
                for (String productId : list) {
                    C0.l_2 prod = new C0.l_2();
                    // Each product is described as type "inapp" with its coin-pack id.
                    prod.q = "inapp";
                    prod.p = productId;
                    queryList.add(prod.a());
                }
                C0.b_2 client = (C0.b_2) billingHelper.billingClient;
                NotificationParams params = new NotificationParams(2, false);
                params.setProductList(queryList);
                // The query's result goes to an `FcmTokenTask` built with code 6 and this
                // fragment.
                client.e(new y0.f(params), new FcmTokenTask(billingHelper, 6, this));
            }
        } catch (Exception e) {
            // A failure is only logged at SEVERE, which leaves the screen in its loading state.
            AppLogger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        this.updateStats();

        this.backButton.setOnClickListener(this);

        this.buy100000Button.setOnClickListener(this);
        this.buy30000Button.setOnClickListener(this);
        this.buy10000Button.setOnClickListener(this);
        this.buy2500Button.setOnClickListener(this);
        this.buy1000Button.setOnClickListener(this);

        // Labels use the default locale's digit grouping, e.g. 100000 shows as "100,000" in an
        // English locale, followed by the plasma string.
        this.buy100000Button.setText(
                NumberFormat.getNumberInstance(Locale.getDefault())
                        .format(100000L) + " " + this.getString(R.string.plasma));
        this.buy30000Button.setText(
                NumberFormat.getNumberInstance(Locale.getDefault())
                        .format(30000L) + " " + this.getString(R.string.plasma));
        this.buy10000Button.setText(
                NumberFormat.getNumberInstance(Locale.getDefault())
                        .format(10000L) + " " + this.getString(R.string.plasma));
        this.buy2500Button.setText(
                NumberFormat.getNumberInstance(Locale.getDefault())
                        .format(2500L) + " " + this.getString(R.string.plasma));
        this.buy1000Button.setText(
                NumberFormat.getNumberInstance(Locale.getDefault())
                        .format(1000L) + " " + this.getString(R.string.plasma));
    }

    public final void updatePrices(ArrayList<StringPair> list) {
        // Does nothing when the fragment has no activity reference.
        if (mainActivity == null)
            return;

        if (list != null) {
            // Pairs are matched on product id; unknown ids are ignored, and a label with no
            // matching pair keeps its previous text.
            for (StringPair pair : list) {
                if (pair.first.equals("1000_coins"))
                    price1000Text.setText(pair.second);

                if (pair.first.equals("2500_coins"))
                    price2500Text.setText(pair.second);

                if (pair.first.equals("10000_coins"))
                    price10000Text.setText(pair.second);

                if (pair.first.equals("30000_coins"))
                    price30000Text.setText(pair.second);

                if (pair.first.equals("100000_coins"))
                    price100000Text.setText(pair.second);
            }

            // Any non-null list, even an empty one, enables all five buttons and hides the status
            // text.
            buy100000Button.setEnabled(true);
            buy30000Button.setEnabled(true);
            buy10000Button.setEnabled(true);
            buy2500Button.setEnabled(true);
            buy1000Button.setEnabled(true);
            statusText.setVisibility(View.GONE);
        } else {
            // A null list shows the billing error with the suffix " 1" and leaves the buttons
            // disabled.
            statusText.setText(getString(R.string.error_billing) + " 1");
            statusText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == this.backButton) {
            mainActivity.onBackPressed();
        } else if (view == this.buy100000Button) {
            // Every coin pack is requested with -1 as the first argument and its product id as the
            // second.
            mainActivity.billingManager.queryProductDetails(-1, "100000_coins");
        } else if (view == this.buy30000Button) {
            mainActivity.billingManager.queryProductDetails(-1, "30000_coins");
        } else if (view == this.buy10000Button) {
            mainActivity.billingManager.queryProductDetails(-1, "10000_coins");

        } else if (view == this.buy2500Button) {
            mainActivity.billingManager.queryProductDetails(-1, "2500_coins");

        } else if (view == this.buy1000Button) {
            mainActivity.billingManager.queryProductDetails(-1, "1000_coins");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_coin_shop, group, false);
        this.bindViews(view);
        this.backButton = view.findViewById(R.id.button_shop_back);
        this.buy100000Button = view.findViewById(R.id.buyCoins100000);
        this.buy30000Button = view.findViewById(R.id.buyCoins30000);
        this.buy10000Button = view.findViewById(R.id.buyCoins10000);
        this.buy2500Button = view.findViewById(R.id.buyCoins2500);
        this.buy1000Button = view.findViewById(R.id.buyCoins1000);

        this.price100000Text = view.findViewById(R.id.price_100000);
        this.price30000Text = view.findViewById(R.id.price_30000);
        this.price10000Text = view.findViewById(R.id.price_10000);
        this.price2500Text = view.findViewById(R.id.price_2500);
        this.price1000Text = view.findViewById(R.id.price_1000);

        this.statusText = view.findViewById(R.id.text_status);
        return view;
    }
}
