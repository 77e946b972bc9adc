package app.clan.ui;

import android.app.AlertDialog;

import app.ui.ClickHandler;

/**
 * Asks for confirmation before acting on playerName. Only the positive button runs ClickHandler
 * action 11.
 */
public final class DialogClickListener implements android.view.View.OnClickListener
{
  public final RoomListAdapter adapter;
  public final String playerName;
  public final int position;

  public DialogClickListener(RoomListAdapter adapter, String playerName, int position)
  {
    this.adapter = adapter;
    this.playerName = playerName;
    this.position = position;
  }

  @Override
  public final void onClick(android.view.View view)
  {
    // The negative button has a null listener, so it only dismisses the dialog.
    new AlertDialog.Builder(adapter.activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(adapter.activity.getResources().getString(2131689510)).setMessage(adapter.activity.getResources().getString(2131689710) + ": " + playerName).setPositiveButton(adapter.activity.getResources().getString(2131690100), new ClickHandler(this, 11)).setNegativeButton(adapter.activity.getResources().getString(2131689834), (android.content.DialogInterface.OnClickListener)null).show();
  }

}
