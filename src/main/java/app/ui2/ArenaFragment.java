/*
 * Runs the arena entry screen, with a mode spinner, a token count, a cost status line, a play
 * button and an auto-queue checkbox. On each resume it registers as a match listener on the game
 * client and asks the server for arena token status through a ServerResponseHandler, and
 * refreshOnUiThread redraws the text and the play button from tokenCount. Play either queues at
 * once when auto-queue is checked or opens a payment dialog whose confirm button goes through
 * DialogClickListener2. Mode changes arrive through SelectionListener and checkbox changes through
 * ArenaToggleListener, and both write straight into this fragment's public fields.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;

import ads.AppSession;
import ads.ServerResponseHandler;
import app.notification.NotificationParams;

public class ArenaFragment extends AppFragment implements View.OnClickListener, arena.MatchListener {
    public static int returnMode;
    public Spinner modeSpinner;
    public Button backButton;
    public Button playButton;
    public CheckBox enableCheck;
    public TextView tokenText;
    public TextView statusText;
    public boolean waiting;
    /**
     * Starts at -1 before any status is known. ArenaToggleListener sets it to 0 when auto-queue is
     * checked.
     */
    public int tokenCount;
    /**
     * True until the first spinner selection callback, which only clears it. That callback
     * reflects the setSelection call in onViewCreated, so it must not start a second fetch on top
     * of the one in onResume.
     */
    public boolean suppressSelection;
    static {
        returnMode = 2;
    }

    public ArenaFragment() {
        this.waiting = false;
        this.tokenCount = -1;
        this.suppressSelection = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the add in onResume, so match callbacks reach this fragment only while it is
        // resumed.
        this.mainActivity.gameClient.matchListeners.remove(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.enableCheck.setEnabled(true);
        this.mainActivity.gameClient.matchListeners.add(this);
        // Each resume refetches, and the fetch locks play and auto-queue again until a response is
        // handled.
        this.fetchArenaStatus();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.updateStats();
        this.enableCheck.setEnabled(true);

        this.playButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);

        ArrayList modeNames = new ArrayList();
        modeNames.add(this.getString(R.string.ffa));
        modeNames.add(this.getString(R.string.one_v_one));

        ArrayAdapter adapter = new ArrayAdapter(this.mainActivity, R.layout.spinner_mode_item, modeNames);
        this.modeSpinner.setAdapter(adapter);
        // Spinner positions are arena mode ordinals minus one: position 0 is ordinal 1 and
        // position 1 is ordinal 2. SelectionListener mode 0 adds the one back.
        this.modeSpinner.setSelection(this.mainActivity.settings.arenaMode.ordinal() - 1);
        this.modeSpinner.setOnItemSelectedListener(new app.ui2.SelectionListener(this, 0));

        // Set before the listener is attached, so this reset does not fire ArenaToggleListener.
        this.enableCheck.setChecked(false);
        this.enableCheck.setOnCheckedChangeListener(new app.ui2.ArenaToggleListener(this));
    }

    @Override
    public final void refreshOnUiThread() {
        boolean canPlay = true;
        super.refreshOnUiThread();

        // Shows -1 until a status has set the count.
        this.tokenText.setText(this.tokenCount + "");

        try {
            String format = this.getString(R.string.arena_status);
            // Token cost multiplier for the selected arena mode
            int ordinal = this.mainActivity.settings.arenaMode.ordinal();
            int multiplier;
            // Ordinal 1 gives 8, ordinal 2 gives 2 and any other ordinal gives 0. With 5 tokens
            // and ordinal 1 the status shows 40.
            if (ordinal != 1) {
                multiplier = 2;
                if (ordinal != 2) {
                    multiplier = 0;
                }
            } else {
                multiplier = 8;
            }
            String status = String.format(format, Integer.valueOf(this.tokenCount * multiplier));
            this.statusText.setText(status);
        } catch (Exception e) {
            this.statusText.setText(this.getString(R.string.arena_status));
        }

        // Play stays enabled only when onScoreUpdate holds at least tokenCount. For example, 3
        // against a count of 5 disables it.
        if (this.mainActivity.onScoreUpdate.get() < this.tokenCount)
            canPlay = false;

        this.playButton.setEnabled(canPlay);
    }

    public final void fetchArenaStatus() {
        // Clears the display and locks play and auto-queue while the request is in flight.
        this.tokenText.setText("---");
        this.statusText.setText(this.getString(R.string.loading));
        this.playButton.setEnabled(false);
        this.enableCheck.setEnabled(false);

        AppSession accountApi = this.mainActivity.onConnectionLost;
        String ticket = this.mainActivity.settings.loginTicket;
        arena.ArenaMode arenaMode = this.mainActivity.settings.arenaMode;
        // getClass() throws NullPointerException here when onConnectionLost is null, which happens
        // outside the try below.
        accountApi.getClass();

        try {
            // The ticket is URL-encoded as UTF-8. A null ticket throws inside the try and is
            // reported as an error notification instead of being sent.
            String line = "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(ticket, "UTF-8");
            accountApi.sendRequest("/api/account/GetArenaTokenStatus", line, 1,
                    new ServerResponseHandler(accountApi, this, arenaMode, 14));
        } catch (Exception e) {
            NotificationParams notificationParams = accountApi.activity.onTeamUpdate;
            String errorMessage = "Failed to get arena status. ";
            util.Shared.notifyError(e, new StringBuilder(errorMessage), notificationParams);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == this.playButton) {
            int ordinal = this.mainActivity.settings.arenaMode.ordinal();
            int modeSize;
            if (ordinal != 1) {
                modeSize = 2;
                if (ordinal != 2) {
                    modeSize = 0;
                }
            } else {
                modeSize = 8;
            }
            // Uses the same table as refreshOnUiThread. Ordinal 2 with 5 tokens stores a
            // stake of 10. It is set on both paths, before any confirmation.
            this.mainActivity.unreadCount = modeSize * this.tokenCount;

            // A checked auto-queue box skips the dialog and sends true. The dialog path sends
            // false from DialogClickListener2.
            if (this.enableCheck.isChecked()) {
                this.mainActivity.gameClient.sendArenaQueueRequest(this.mainActivity.settings.arenaMode, true);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(this.getString(R.string.confirm_payment));

                StringBuilder message = new StringBuilder();
                message.append(this.getString(R.string.do_you_want_to_buy));
                message.append("\n");
                message.append(this.getString(R.string.cost));
                message.append(" ");
                // The dialog shows the raw token count, not the multiplied stake from the status
                // line.
                message.append(this.tokenCount);
                message.append(" ");
                message.append(this.getString(R.string.plasma));
                builder.setMessage(message.toString());
                builder.setPositiveButton(this.getString(R.string.pay), new app.ui2.DialogClickListener2(this, 0));
                builder.setNegativeButton(this.getString(R.string.cancel), null);
                builder.show();
            }
        }

        if (view == this.backButton) {
            this.mainActivity.onBackPressed();
        }
    }

    @Override
    public final void onStatusInfo(int slotId, arena.ListUpdate update, arena.SlotStatus status) {
        // Status callbacks are dropped once the fragment is detached, since there is no activity
        // to post to.
        if (this.mainActivity == null)
            return;

        // Only the update is passed on; slotId and status are not used.
        this.mainActivity.runOnUiThread(new uitasks.UiRunnable(this, 11, update));
    }

    @Override
    public final void onSlotList(ArrayList slots, int revision, arena.ListUpdate update) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields are bound here, so onViewCreated, onResume and refreshOnUiThread depend
        // on this having run first.
        View root = inflater.inflate(R.layout.fragment_arena, container, false);
        this.bindViews(root);
        this.modeSpinner = (Spinner) root.findViewById(R.id.spinner_arena_mode);
        this.backButton = (Button) root.findViewById(R.id.button_back);
        this.playButton = (Button) root.findViewById(R.id.button_play);
        this.enableCheck = (CheckBox) root.findViewById(R.id.check_auto_queue);
        this.tokenText = (TextView) root.findViewById(R.id.text_tokens);
        this.statusText = (TextView) root.findViewById(R.id.text_detail);
        return root;
    }
}
