/*
 * Sends a check-in request for the signed-in account each time the screen resumes, and lets its
 * button close the screen. The request carries the URL-encoded login ticket and goes through the
 * activity's AppSession, with the reply handed to a ServerResponseHandler that wraps an
 * ActionHandler bound to this fragment.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.net.URLEncoder;

import ads.AppSession;
import ads.ServerResponseHandler;
import analytics.ActionHandler;
import util.Shared;
import software.torrozo.orborous.R;

/**
 * Performs an account check-in when shown.
 */
public class CheckInFragment extends ActivityFragment implements View.OnClickListener
{
    public static final int DEFAULT_VALUE = 0;

    public Button checkInButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.check_in_fragment, container, false);
        checkInButton = view.findViewById(R.id.check_in);
        // Applies the current configuration once, right after the button is found, so
        // configuration-dependent setup runs even when no configuration change occurs.
        onConfigurationChanged(getResources().getConfiguration());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        checkInButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Clicks are ignored unless the game client is in state 1.
        if (mainActivity.gameClient.state != 1)
            return;
        if (view == checkInButton)
        {
            mainActivity.onBackPressed();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AppSession accountApi = mainActivity.onConnectionLost;
        String ticket = mainActivity.settings.loginTicket;
        ActionHandler handler = new ActionHandler(this, 4);
        // Failures while encoding or sending, such as a missing ticket, are passed to
        // Shared.notifyError instead of escaping from onResume.
        try
        {
            accountApi.sendRequest("/api/account/CheckIn", "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(ticket, "UTF-8"), 1,
                    new ServerResponseHandler(accountApi, handler, 15));
        }
        catch (Exception e)
        {
            Shared.notifyError(e, new StringBuilder("Failed to alerts stats. "), accountApi.activity.onTeamUpdate);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
