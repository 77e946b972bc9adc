/*
 * Turns a click into one of two purchase calls, chosen by the action code fixed at construction.
 * Code 0 passes the stored record's target account, type, subscription id, sku and order URL to
 * the activity's session for redemption. Every other code asks the activity's billing manager for
 * product details of that account and type.
 */
package app.clan.ui;

import ads.AppSession;
import ads.IapManager;
import ads.PurchaseRecord;

import android.view.View;

public final class ActionClickListener3 implements View.OnClickListener
{
  public final int action;
  public final ClanListAdapter adapter;
  public final PurchaseRecord purchase;

  public ActionClickListener3(ClanListAdapter adapter, PurchaseRecord purchase, int action)
  {
    this.action = action;
    this.adapter = adapter;
    this.purchase = purchase;
  }

  @Override
  public final void onClick(View view)
  {
    switch(action)
    {
    case 0:
      AppSession accountApi = adapter.activity.onConnectionLost;
      PurchaseRecord record = purchase;
      String type = record.type;
      int targetAccountId = record.targetAccountId;
      String sku = record.sku;
      String orderUrl = record.orderUrl;
      accountApi.redeemPurchase(targetAccountId, type, record.subscriptionId, sku, orderUrl);
      return;
    default:
      IapManager billing = adapter.activity.billingManager;
      PurchaseRecord selected = purchase;
      billing.queryProductDetails(selected.targetAccountId, selected.type);
    }
  }

}
