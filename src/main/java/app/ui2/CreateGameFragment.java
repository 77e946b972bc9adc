/*
 * Lets the player pick a mode and a side size for a new clan war game, then sends a create request
 * to the lobby. onViewCreated rebuilds the mode spinner's adapter with the spinner_item layout,
 * preselects both spinners from the stored settings, and installs SpinnerItemListener with indices
 * 0 and 1. Pressing create sends the stored cwMode and cwSize values rather than reading the
 * spinners, then closes the screen.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Set;

import ads.GameSettings;
import app.client.GameClient;
import app.events.ErrorListener;
import app.client.SizeClass;
import lobby.FilterCategory;
import lobby.LobbyAction;
import app.protocol.ClanWarControlMessage;
import app.protocol.JoinResult;
import app.protocol.PacketChannel;
import app.protocol.PacketOutput;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public class CreateGameFragment extends ActivityFragment implements View.OnClickListener {

    public static int returnMode = 2;

    public Spinner modeSpinner, sideSpinner;
    public Button cancelButton, createButton;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Copies the entries out of the adapter the layout supplied, so the same strings can be
        // shown with the spinner_item layout.
        ArrayList<String> spinnerArray = new ArrayList<String>();
        for (int index = 0; index < this.modeSpinner.getAdapter().getCount(); index += 1) {
            spinnerArray.add((String) this.modeSpinner.getAdapter().getItem(index));
        }

        this.modeSpinner.setAdapter(new ArrayAdapter(this.mainActivity, R.layout.spinner_item, spinnerArray));
        // Maps the stored mode ordinal to a spinner position. The order differs between the two:
        // ordinal 6 selects position 2 and ordinal 4 selects position 3, and any unlisted ordinal
        // falls back to position 0.
        switch (this.mainActivity.settings.cwMode.ordinal()) {
            case 0:
                this.modeSpinner.setSelection(0);
                break;
            case 1:
                this.modeSpinner.setSelection(1);
                break;
            case 4:
                this.modeSpinner.setSelection(3);
                break;
            case 5:
                this.modeSpinner.setSelection(4);
                break;
            case 6:
                this.modeSpinner.setSelection(2);
                break;
            case 9:
                this.modeSpinner.setSelection(5);
                break;
            default:
                this.modeSpinner.setSelection(0);
                break;
        }
        modeSpinner.setOnItemSelectedListener(new SpinnerItemListener(this, 0));

        // Size ordinal 0 selects position 0; every other ordinal selects position 1.
        switch (this.mainActivity.settings.cwSize.ordinal()) {
            case 0:
                this.sideSpinner.setSelection(0);
                break;
            case 1:
                this.sideSpinner.setSelection(1);
                break;
            default:
                this.sideSpinner.setSelection(1);
                break;
        }
        sideSpinner.setOnItemSelectedListener(new SpinnerItemListener(this, 1));

        this.createButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_start, container, false);

        this.modeSpinner = (Spinner) view.findViewById(R.id.mode_spinner);
        this.sideSpinner = (Spinner) view.findViewById(R.id.side_spinner);
        this.cancelButton = (Button) view.findViewById(R.id.button_cancel);
        this.createButton = (Button) view.findViewById(R.id.button_create);

        return view;
    }

    @Override
    public final void onClick(View v) {
        // The rate check, the timestamp update and the write all happen under the client's lock.
        // The screen then closes whether or not the request was sent.
        if (v == this.createButton) {
            MainActivity activity = this.mainActivity;
            GameClient client = activity.gameClient;
            LobbyAction action = LobbyAction.CREATE;
            GameSettings settings = activity.settings;
            FilterCategory mode = settings.cwMode;
            SizeClass cwSize = settings.cwSize;

            synchronized (client) {
                // The idle-timeout check runs before the rate check, inside the same lock.
                client.checkIdleTimeout();
                // requests less than a second apart are refused
                if (System.currentTimeMillis() - client.lastRequestTime < 1000L) {
                    // Each registered error listener is cast to MainActivity and told PLEASE_WAIT
                    // with -1, so every listener here is expected to be a MainActivity.
                    for (ErrorListener listener : client.errorListeners) {
                        JoinResult result = JoinResult.PLEASE_WAIT;
                        ((MainActivity) listener).showJoinResult(result, -1);
                    }
                } else {
                    // The timestamp is updated only when a request is actually sent, so refused
                    // presses do not extend the wait. A press 999 ms after the last sent request
                    // is refused; one at 1000 ms goes through.
                    client.lastRequestTime = System.currentTimeMillis();
                    // joinPending records whether the client was in state 6 when the create was
                    // sent.
                    if (client.state == 6) {
                        client.joinPending = true;
                    } else {
                        client.joinPending = false;
                    }
                    client.ignoreEcho = false;
                    PacketOutput output = new PacketOutput();
                    PacketChannel channel = client.channel;
                    // Encodes CREATE with the stored mode and size, the channel's current count
                    // and -1 as the last argument, then writes it to the channel.
                    channel.write(ClanWarControlMessage.encodeLobbyAction(output, channel.getCount(), action, mode, cwSize, -1));
                }
            }

            this.mainActivity.onBackPressed();
        } if (v == this.cancelButton)
                this.mainActivity.onBackPressed();
    }
}
