/*
 * Shows a bet form whose radio choice and typed amount are sent as reports about the player whose
 * id is held in mainActivity.friendId. onCreateView inflates the layout and caches the four
 * controls, and onViewCreated then attaches this fragment as the click listener of both buttons,
 * so the fields must be set before listeners are wired. On confirm, onClick maps the checked radio
 * button to a numeric type, reads the amount text and the activity's pending text, sends two
 * reports and closes the screen; cancel only closes it. getBetAmount reads one player's stored
 * value from the shared game session under its lock.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.client.GameSession;
import app.client.Player;
import software.torrozo.orborous.R;

/**
 * <p>Lets the user pick an option and text for the selected player and send it.</p>
 */
public class BetFragment extends ActivityFragment implements View.OnClickListener
{
    public RadioGroup modeGroup;
    public EditText amountInput;
    public Button confirmButton;
    public Button cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bet_fragment, container, false);

        modeGroup = view.findViewById(R.id.bet_mode);
        amountInput = view.findViewById(R.id.bet_amount);
        confirmButton = view.findViewById(R.id.confirm);
        cancelButton = view.findViewById(R.id.cancel);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Gets the current bet for the player
     */
    public int getBetAmount(int accountId, boolean star)
    {
        // Scans the session's cells while holding the session lock, and returns itemA when star is
        // true, otherwise itemB, for the first active player whose id matches; it returns 0 when
        // there is no session or no active match.
        GameSession gameSession = mainActivity.gameClient.session;
        if (gameSession != null)
        {
            final Object lock = gameSession.lock;
            synchronized (lock)
            {
                for (Player player : gameSession.cells)
                    if (player.active && player.id == accountId)
                        return star ? player.itemA : player.itemB;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view)
    {
        if (view == confirmButton)
        {
            int id = modeGroup.getCheckedRadioButtonId();
            int betType;

            // The three known buttons map to 3, 2 and 1; any other id, including -1 when no button
            // is checked, falls through to 4.
            switch (id)
            {
                case R.id.bet_established:
                    betType = 3;
                    break;
                case R.id.bet_selfish:
                    betType = 2;
                    break;
                case R.id.bet_cowardly:
                    betType = 1;
                    break;
                default:
                    betType = 4;
                    break;
            }

            // The amount goes out as the raw field text; no parsing or range check happens here.
            String prevAmount = amountInput.getText().toString();
            long currentAmount = 0;
            long currentAmount2 = 0;

            if (betType == 5)
            {
                currentAmount = getBetAmount(mainActivity.friendId, true);
                currentAmount2 = getBetAmount(mainActivity.friendId, false);
            }

            // A null pending text is sent as an empty message rather than as null.
            CharSequence value = mainActivity.pendingText;
            String message = "";
            if (value != null)
                message = value.toString();

            // Two reports go out with the same player, type, amount text and message, differing
            // only in the numeric amount argument.
            mainActivity.onConnectionLost.reportPlayer(mainActivity.friendId, betType, currentAmount, prevAmount, message);
            mainActivity.onConnectionLost.reportPlayer(mainActivity.friendId, betType, currentAmount2, prevAmount, message);

            mainActivity.onBackPressed();
        }
        else if (view == cancelButton)
        {
            mainActivity.onBackPressed();
        }
    }
}
