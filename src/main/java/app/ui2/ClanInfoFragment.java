/*
 * Shows the player's clan name and role, and offers the clan actions that fit that role. On resume
 * it registers with the activity's team-update notifications, hides every control behind a loading
 * message and asks the session for clan info. The role-based layout is applied later, when
 * showClanState runs, for example from onPurchaseRequested. Button clicks do one of three things:
 * open input dialogs that pass the typed text to ClanDialogListener with an action code, switch
 * the activity to a numbered mode, or send a request through the session.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import ads.AppSession;
import ads.AccountResponseHandler;
import ads.DisplayUtils;
import ads.GameViewCallbacks;
import app.client.CacheStats;
import app.client.ClanRole;
import app.notification.NotificationParams;
import util.DensityUtil;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public class ClanInfoFragment extends ActivityFragment implements View.OnClickListener, GameViewCallbacks, RadioGroup.OnCheckedChangeListener {
	public TextView infoText;
	/**
	 * All views are looked up in onCreateView and stay null until then, so every handler below
	 * assumes the view has already been created.
	 */
	public Button inviteButton, renameButton, leaveButton, numberButton, kickButton, promoteButton, demoteButton, banButton, reportButton, saveButton, ownerButton, shareButton;
	public ImageButton backButton;
	public EditText messageEdit;

	/**
	 * Unregisters from team updates, pairing with the addListener call in onResume, so a paused
	 * fragment stops receiving updates.
	 */
	@Override
	public final void onPause() {
		super.onPause();

		this.mainActivity.onTeamUpdate.removeListener(this);
	}

	/**
	 * Sets the activity's list mode to 2 and copies the stored clan name into pendingToken. It
	 * then resets the screen to its loading state and requests fresh clan info.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		this.mainActivity.listMode = 2;
		String token = this.mainActivity.settings.clanName;
		// A null clan name becomes an empty string, so this method never leaves pendingToken null.
		this.mainActivity.pendingToken = (token == null) ? "" : token;

		hideAllControls();

		// The listener is added before the request is sent, so any notification raised for that
		// request finds this fragment already listening.
		this.mainActivity.onTeamUpdate.addListener(this);
		this.mainActivity.onConnectionLost.getClanInfo();
	}

	/**
	 * Whatever the flag's value, this resets the screen to loading and re-requests clan info. It
	 * does nothing when the fragment has no activity.
	 */
	@Override
	public final void setBusy(boolean busy) {
		if (this.mainActivity == null)
			return;
		hideAllControls();
		this.mainActivity.onConnectionLost.getClanInfo();
	}

	@Override
	public final void showMessage(String message, String details, boolean confirmed) {

	}

	/**
	 * Writes the clan name and role label into infoText, then sets each control's visibility from
	 * the role's ordinal. Ordinals 1 to 4 show the message box and hide rename, invite and leave.
	 * Any other ordinal hides the message box and every role action, leaving only rename, invite
	 * and leave visible.
	 */
	public final void showClanState(String message, ClanRole clanRole) {
		if (this.mainActivity == null)
			return;

		// With no stored clan name, the role label is skipped and the invalid-team text is shown,
		// but the controls below are still laid out by role.
		if (this.mainActivity.settings.clanName != null) {
			Resources resources = this.getResources();
			UUID id = DisplayUtils.APP_UUID;
			String roleName;
			// The label comes from the role ordinal. For example, a clan named Reds with ordinal 2
			// shows Reds on one line and the admin label in brackets on the next. Any ordinal
			// outside 1 to 4 prints the literal NULL as the role.
			switch (clanRole.ordinal()) {
				case 1:
					roleName = resources.getString(R.string.member);
					break;
				case 2:
					roleName = resources.getString(R.string.admin);
					break;
				case 3:
					roleName = resources.getString(R.string.leader);
					break;
				case 4:
					roleName = resources.getString(R.string.elder);
					break;
				default:
					roleName = "NULL";
					break;
			}
			this.infoText.setText(this.mainActivity.settings.clanName + "\n(" + roleName + ")");
		} else
			this.infoText.setText(this.getResources().getString(R.string.team_invalid));

		// show the controls that fit the role
		switch (clanRole.ordinal()) {
			// Ordinal 1: the message is shown but not focusable, so it can be read, not edited.
			// Promote, demote, ban and report stay visible, while number and kick are hidden.
			case 1:
				this.messageEdit.setVisibility(View.VISIBLE);
				this.messageEdit.setFocusable(false);
				this.messageEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				// Every branch that shows the message box caps it at 1024 characters and loads the
				// server-supplied message into it.
				this.messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
				this.messageEdit.setText(message);
				this.saveButton.setVisibility(View.GONE);
				this.ownerButton.setVisibility(View.GONE);
				this.shareButton.setVisibility(View.GONE);
				this.renameButton.setVisibility(View.GONE);
				this.inviteButton.setVisibility(View.GONE);
				this.leaveButton.setVisibility(View.GONE);
				this.numberButton.setVisibility(View.GONE);
				this.kickButton.setVisibility(View.GONE);
				this.promoteButton.setVisibility(View.VISIBLE);
				this.demoteButton.setVisibility(View.VISIBLE);
				this.banButton.setVisibility(View.VISIBLE);
				this.reportButton.setVisibility(View.VISIBLE);
				break;
			// Ordinal 3 is the only case that shows every management control, including owner and
			// share, alongside an editable message and Save.
			case 3:
				this.messageEdit.setVisibility(View.VISIBLE);
				this.messageEdit.setFocusable(true);
				this.messageEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				this.messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
				this.messageEdit.setText(message);
				this.saveButton.setVisibility(View.VISIBLE);
				this.ownerButton.setVisibility(View.VISIBLE);
				this.shareButton.setVisibility(View.VISIBLE);
				this.renameButton.setVisibility(View.GONE);
				this.inviteButton.setVisibility(View.GONE);
				this.leaveButton.setVisibility(View.GONE);
				this.numberButton.setVisibility(View.VISIBLE);
				this.kickButton.setVisibility(View.VISIBLE);
				this.promoteButton.setVisibility(View.VISIBLE);
				this.demoteButton.setVisibility(View.VISIBLE);
				this.banButton.setVisibility(View.VISIBLE);
				this.reportButton.setVisibility(View.VISIBLE);
				break;
			// Ordinal 2 matches ordinal 3, except that owner and share stay hidden.
			case 2:
				this.messageEdit.setVisibility(View.VISIBLE);
				this.messageEdit.setFocusable(true);
				this.messageEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				this.messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
				this.messageEdit.setText(message);
				this.saveButton.setVisibility(View.VISIBLE);
				this.ownerButton.setVisibility(View.GONE);
				this.shareButton.setVisibility(View.GONE);
				this.renameButton.setVisibility(View.GONE);
				this.inviteButton.setVisibility(View.GONE);
				this.leaveButton.setVisibility(View.GONE);
				this.numberButton.setVisibility(View.VISIBLE);
				this.kickButton.setVisibility(View.VISIBLE);
				this.promoteButton.setVisibility(View.VISIBLE);
				this.demoteButton.setVisibility(View.VISIBLE);
				this.banButton.setVisibility(View.VISIBLE);
				this.reportButton.setVisibility(View.VISIBLE);
				break;
			// Ordinal 4 has the same buttons as ordinal 2 but without Save, and its message is not
			// focusable, so it cannot be edited.
			case 4:
				this.messageEdit.setVisibility(View.VISIBLE);
				this.messageEdit.setFocusable(false);
				this.messageEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				this.messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
				this.messageEdit.setText(message);
				this.saveButton.setVisibility(View.GONE);
				this.ownerButton.setVisibility(View.GONE);
				this.shareButton.setVisibility(View.GONE);
				this.renameButton.setVisibility(View.GONE);
				this.inviteButton.setVisibility(View.GONE);
				this.leaveButton.setVisibility(View.GONE);
				this.numberButton.setVisibility(View.VISIBLE);
				this.kickButton.setVisibility(View.VISIBLE);
				this.promoteButton.setVisibility(View.VISIBLE);
				this.demoteButton.setVisibility(View.VISIBLE);
				this.banButton.setVisibility(View.VISIBLE);
				this.reportButton.setVisibility(View.VISIBLE);
				break;
			default:
				// Unlike the role branches, this one does not touch the message's text or filters;
				// it only hides the box.
				this.messageEdit.setVisibility(View.GONE);
				this.saveButton.setVisibility(View.GONE);
				this.ownerButton.setVisibility(View.GONE);
				this.shareButton.setVisibility(View.GONE);
				this.renameButton.setVisibility(View.VISIBLE);
				this.inviteButton.setVisibility(View.VISIBLE);
				this.leaveButton.setVisibility(View.VISIBLE);
				this.numberButton.setVisibility(View.GONE);
				this.kickButton.setVisibility(View.GONE);
				this.promoteButton.setVisibility(View.GONE);
				this.demoteButton.setVisibility(View.GONE);
				this.banButton.setVisibility(View.GONE);
				this.reportButton.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public final void showError(String error) {

	}

	/**
	 * Returns the screen to its loading state: every control except the back button is hidden, and
	 * infoText shows the loading string. Callers follow it with a clan info request, and
	 * showClanState later restores the controls the role allows.
	 */
	public final void hideAllControls() {
		if (this.mainActivity == null)
			return;

		this.renameButton.setVisibility(View.GONE);
		this.inviteButton.setVisibility(View.GONE);
		this.leaveButton.setVisibility(View.GONE);
		this.promoteButton.setVisibility(View.GONE);
		this.demoteButton.setVisibility(View.GONE);
		this.banButton.setVisibility(View.GONE);
		this.reportButton.setVisibility(View.GONE);
		this.numberButton.setVisibility(View.GONE);
		this.kickButton.setVisibility(View.GONE);
		this.messageEdit.setVisibility(View.GONE);
		this.saveButton.setVisibility(View.GONE);
		this.ownerButton.setVisibility(View.GONE);
		this.shareButton.setVisibility(View.GONE);
		this.infoText.setText(this.getString(R.string.client_session_load));
	}

	/**
	 * Routes every button click, including back, to onClick. messageEdit gets no listener; its
	 * text is read only when Save is pressed.
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		this.renameButton.setOnClickListener(this);
		this.inviteButton.setOnClickListener(this);
		this.numberButton.setOnClickListener(this);
		this.kickButton.setOnClickListener(this);
		this.leaveButton.setOnClickListener(this);
		this.reportButton.setOnClickListener(this);
		this.promoteButton.setOnClickListener(this);
		this.demoteButton.setOnClickListener(this);
		this.banButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.ownerButton.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
	}

	/**
	 * Inflates the clan layout and caches each view in a field. The other methods dereference
	 * these fields, so they depend on this having run.
	 */
	@Override
	public final View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_clan, container, false);
		this.infoText = (TextView) view.findViewById(R.id.clan_info_text);
		this.backButton = (ImageButton) view.findViewById(R.id.back_button);
		this.renameButton = (Button) view.findViewById(R.id.rename_button);
		this.numberButton = (Button) view.findViewById(R.id.clan_button_number);
		this.kickButton = (Button) view.findViewById(R.id.kick_button);
		this.inviteButton = (Button) view.findViewById(R.id.invite_button);
		this.leaveButton = (Button) view.findViewById(R.id.leave_button);
		this.reportButton = (Button) view.findViewById(R.id.report_button);
		this.promoteButton = (Button) view.findViewById(R.id.promote_button);
		this.demoteButton = (Button) view.findViewById(R.id.demote_button);
		this.banButton = (Button) view.findViewById(R.id.ban_button);
		this.ownerButton = (Button) view.findViewById(R.id.owner_button);
		this.shareButton = (Button) view.findViewById(R.id.share_button);
		this.saveButton = (Button) view.findViewById(R.id.save_button);
		this.messageEdit = (EditText) view.findViewById(R.id.clan_info);

		return view;
	}

	/**
	 * Of the callback's arguments, only the message and the player's own role are used, to rebuild
	 * the screen.
	 */
	@Override
	public final void onPurchaseRequested(String message, boolean rename, ClanRole clanRole, int number, ClanRole targetRole) {
		this.showClanState(message, clanRole);
	}

	/**
	 * Same reset-and-reload as setBusy: hide the controls, then ask the session for clan info
	 * again.
	 */
	@Override
	public final void onReady() {
		if (this.mainActivity == null)
			return;
		this.hideAllControls();
		this.mainActivity.onConnectionLost.getClanInfo();
	}

	@Override
	public final void onClosed() {
		this.clearState();
	}

	@Override
	public final void onRefresh() {}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {}

	@Override
	public final void onRoomUpdated(CacheStats stats, Set set, String string, String string2, boolean b, boolean b2, HashSet set2) {}

	@Override
	public final void onPlayersLoaded(ArrayList players) {}

	/**
	 * Clears the message and lays the controls out for ClanRole.INVALID.
	 */
	@Override
	public final void clearState() {
		this.showClanState("", ClanRole.INVALID);
	}

	/**
	 * Action code that the owner dialog passes to ClanDialogListener; rename uses 2 and number
	 * uses 1.
	 */
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Dispatches by comparing the clicked view with each cached button. Rename, number and owner
	 * open a text dialog whose Save button hands the EditText to ClanDialogListener. Kick,
	 * promote, demote, ban and share switch the activity to modes 43, 19, 20, 41 and 35.
	 */
	@Override
	public final void onClick(View v) {
		if (v == this.renameButton) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
			builder.setTitle(this.mainActivity.getString(R.string.client_yournewclantag));
			final EditText edittext = new EditText(this.mainActivity);
			// Rename input starts empty and is limited to 11 characters.
			edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			edittext.setText("");
			edittext.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(edittext);
			builder.setPositiveButton(this.mainActivity.getString(R.string.client_save), new ClanDialogListener(this, edittext, 2));
			builder.setNegativeButton(this.mainActivity.getString(R.string.client_cancel), null);
			AlertDialog dialog = builder.create();
			View dialogView = DensityUtil.prepareDialog(dialog, 8, 8);

			DensityUtil.showDialog(this.mainActivity, dialogView, dialog, 8);
		} else if (v == this.numberButton) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
			builder.setTitle(this.mainActivity.getString(R.string.client_clannumbertitle));
			final EditText edittext = new EditText(this.mainActivity);
			// The number dialog uses a numeric input type and has no length filter.
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
			builder.setView(edittext);
			builder.setPositiveButton(this.mainActivity.getString(R.string.client_save), new ClanDialogListener(this, edittext, 1));
			builder.setNegativeButton(this.mainActivity.getString(R.string.client_cancel), null);
			AlertDialog dialog = builder.create();
			View dialogView = DensityUtil.prepareDialog(dialog, 8, 8);

			DensityUtil.showDialog(this.mainActivity, dialogView, dialog, 8);
		} else if (v == this.kickButton) {
			this.mainActivity.setMode(43);
		} else if (v == this.inviteButton) {
			// Invite is handled entirely by the activity's clan dialog.
			this.mainActivity.showClanDialog();
		} else if (v == this.leaveButton) {
			// Leaving is sent as a join request with an empty clan name.
			this.mainActivity.onConnectionLost.joinClan("");
		} else if (v == this.promoteButton) {
			this.mainActivity.setMode(19);
		} else if (v == this.demoteButton) {
			this.mainActivity.setMode(20);
		} else if (v == this.banButton) {
			this.mainActivity.setMode(41);
		} else if (v == this.reportButton) {
			// Report opens a yes/no confirmation titled with the are-you-sure text and showing the
			// leave-clan text followed by the clan name. Yes runs DialogActionListener with action
			// 2; No just closes the dialog.
			MainActivity activity = this.mainActivity;
			new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.are_you_sure))
					.setMessage(activity.getString(R.string.leave_clan) + ": " + activity.settings.clanName)
					.setPositiveButton(activity.getString(R.string.yes), new DialogActionListener(activity, 2))
					.setNegativeButton(activity.getString(R.string.no), null).show();
		} else if (v == this.backButton) {
			// Back is delegated to the activity's own back handling.
			this.mainActivity.onBackPressed();
		} else if (v == this.saveButton) {
			// Controls are hidden before the request is sent, so Save cannot be pressed again
			// while the request is in flight.
			this.hideAllControls();
			AppSession api = this.mainActivity.onConnectionLost;
			String motd = this.messageEdit.getText().toString();
			// When no login ticket is stored, nothing is sent and the screen stays in its loading
			// state.
			if (api.activity.settings.loginTicket != null) {
				try {
					// The ticket and the message are each URL-encoded as UTF-8 into a form-style
					// body, and the response goes to AccountResponseHandler with code 2.
					api.sendRequest("/api/account/UpdateClanInfo",
							"Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8") + "&Motd=" + URLEncoder.encode(motd, "UTF-8"),
							1, new AccountResponseHandler(api, 2));
				} catch (Exception e) {
					// Encoding or sending failures are reported through the activity's team-update
					// notifications with a prefix message rather than being thrown.
					NotificationParams notifications = api.activity.onTeamUpdate;
					util.Shared.notifyError(e, new StringBuilder("Failed to update clan info: "), notifications);
				}
			}
		} else if (v == this.ownerButton) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
			builder.setTitle(this.mainActivity.getString(R.string.client_selectownertitle));
			final EditText edittext = new EditText(this.mainActivity);
			// The owner dialog is prefilled with the current clan name and limited to 11
			// characters.
			edittext.setText(this.mainActivity.settings.clanName);
			edittext.setInputType(InputType.TYPE_CLASS_TEXT);
			edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			builder.setView(edittext);
			builder.setPositiveButton(this.mainActivity.getString(R.string.client_save), new ClanDialogListener(this, edittext, DEFAULT_VALUE));
			builder.setNegativeButton(this.mainActivity.getString(R.string.client_cancel), null);
			AlertDialog dialog = builder.create();
			View dialogView = DensityUtil.prepareDialog(dialog, 8, 8);

			DensityUtil.showDialog(this.mainActivity, dialogView, dialog, 8);
		} else if (v == this.shareButton) {
			this.mainActivity.setMode(35);
		}
	}
}
