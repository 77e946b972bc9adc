/*
 * When clicked, shows a confirmation alert that names the player and asks whether to hide the
 * lobby; "yes" hands this listener to a ClickHandler with code 11, while "no" has no listener, so
 * it only dismisses the dialog.
 */
package app.clan.ui;

import software.torrozo.orborous.R;
import android.app.AlertDialog;

import app.ui.ClickHandler;

public final class DialogClickListener implements android.view.View.OnClickListener
{
  public final RoomListAdapter adapter;
  public final String playerName;
  /**
   * Holds the room id that RoomListAdapter passes in, not a list position.
   */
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
    new AlertDialog.Builder(adapter.activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(adapter.activity.getResources().getString(R.string.are_you_sure)).setMessage(adapter.activity.getResources().getString(R.string.hide_lobby) + ": " + playerName).setPositiveButton(adapter.activity.getResources().getString(R.string.yes), new ClickHandler(this, 11)).setNegativeButton(adapter.activity.getResources().getString(R.string.no), (android.content.DialogInterface.OnClickListener)null).show();
  }

}
