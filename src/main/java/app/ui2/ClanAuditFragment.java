/*
 * Shows a read-only clan audit list with a back button. onCreateView inflates the layout and binds
 * the views, and onViewCreated then uses them, so it relies on that order. onViewCreated attaches
 * a DeviceLogAdapter and, only when a login ticket exists, sends one GetClanAudit request whose
 * response goes to a ServerResponseHandler built with this fragment. Any failure while building or
 * sending the request is passed to Shared.notifyError instead of being thrown.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import ads.AppSession;
import ads.ServerResponseHandler;
import app.clan.ui.DeviceLogAdapter;
import util.Shared;

public class ClanAuditFragment extends ActivityFragment implements View.OnClickListener
{

    public Button backButton;
    public ListView historyList;
    public TextView emptyText;

    public DeviceLogAdapter historyAdapter;

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the returned view is handed back to the fragment
        // framework, which does the attaching.
        View v = inflater.inflate(R.layout.fragment_clan_audit, container, false);

        backButton = v.findViewById(R.id.button_return);

        historyList = v.findViewById(R.id.list_audit);
        emptyText = v.findViewById(R.id.text_status);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        backButton.setOnClickListener(this);

        // The adapter is created here instead of in onCreateView, using mainActivity as its
        // context, and is set on the list before any request goes out.
        historyAdapter = new DeviceLogAdapter(mainActivity, R.layout.row_simple, 1);
        historyList.setAdapter(historyAdapter);

        AppSession api = mainActivity.onConnectionLost;
        // Without a login ticket no request is made, and the list keeps the empty adapter set just
        // above.
        if (api.activity.settings.loginTicket != null)
        {
            try
            {
                // The ticket is URL-encoded because it is placed inside a form-style parameter
                // string.
                api.sendRequest("/api/account/GetClanAudit",
                        "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8"), 1,
                        new ServerResponseHandler(api, this, 6));
            } catch (Exception e)
            {
                // An exception from encode or sendRequest is reported with this prefix, and view
                // setup still finishes normally.
                Shared.notifyError(e, new StringBuilder("Failed to request clan history: "), api.activity.onTeamUpdate);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button has this fragment as its click listener, so other views never reach
        // this method.
        if (v == backButton)
            mainActivity.onBackPressed();
    }
}
