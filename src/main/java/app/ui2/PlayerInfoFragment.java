/*
 * Shows the clan named by mainActivity.pendingToken, with buttons that open screens 19 and 20,
 * join that clan, or go back. onCreateView caches the views, and onViewCreated attaches the click
 * handler and sets the button row orientation. onResume reloads the clan name and button
 * visibility every time the fragment comes back to the front, because PlayerDetailFragment can
 * change pendingToken meanwhile. The button row is horizontal in landscape and vertical otherwise,
 * both at creation and on configuration changes.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlayerInfoFragment extends ActivityFragment implements View.OnClickListener {

    public static int returnMode = 2;
    public TextView emptyText;
    public ImageButton backButton;
    public Button challengeButton;
    public Button leaveButton;
    public Button messageButton;
    public LinearLayout buttonLayout;

    public PlayerInfoFragment() {
    }

    @Override
    public final void onStart() {
        super.onStart();

    }

    @Override
    public final void onResume() {
        super.onResume();

        // An empty pendingToken means no clan: the no_clan text is shown and all three clan
        // actions are hidden. Otherwise the clan name is shown and the actions become visible.
        if (mainActivity.pendingToken.length() == 0) {
            emptyText.setText(getResources().getString(R.string.no_clan));
            challengeButton.setVisibility(View.GONE);
            leaveButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
        } else {
            emptyText.setText(mainActivity.pendingToken);
            challengeButton.setVisibility(View.VISIBLE);
            leaveButton.setVisibility(View.VISIBLE);
            messageButton.setVisibility(View.VISIBLE);
        }

        // The player/clan flag: 2 shows the clan named by pendingToken on screens 19 and 20.
        mainActivity.listMode = 2;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        challengeButton.setOnClickListener(this);
        leaveButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // onViewCreated sets the starting orientation. onConfigurationChanged repeats the same
        // check for rotations that arrive without the view being recreated.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        }


    }

    @Override
    public final void onClick(View v) {
        if (v == challengeButton)
            mainActivity.setMode(19);
        else if (v == leaveButton)
            mainActivity.setMode(20);
        else if (v == messageButton) {
            // Joins the clan named by pendingToken. This button is visible only when that name is
            // non-empty.
            mainActivity.onConnectionLost.joinClan(mainActivity.pendingToken);
        } else if (v == backButton)
            mainActivity.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_player_info, container, false);

        // Field names differ from the view ids. emptyText holds the clan name, challengeButton is
        // button_chat (screen 19), leaveButton is button_profile (screen 20), and messageButton is
        // button_show_clan (join).
        emptyText = (TextView) view.findViewById(R.id.text_name);

        backButton = (ImageButton) view.findViewById(R.id.image_button_back);
        challengeButton = (Button) view.findViewById(R.id.button_chat);
        leaveButton = (Button) view.findViewById(R.id.button_profile);
        messageButton = (Button) view.findViewById(R.id.button_show_clan);

        buttonLayout = (LinearLayout) view.findViewById(R.id.layout_buttons);

        return view;
    }

}
