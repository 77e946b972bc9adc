/*
 * Shows a clan member list in pages of 100 rows, with back, previous and next buttons.
 * onCreateView binds the views and onViewCreated wires the listeners, attaches a RowAdapter and
 * loads the first page. pageNumber is the only paging state: the previous and next clicks change
 * it and then call loadMembers. loadMembers turns pageNumber into a start index and sends a
 * GetClanInvitees request for that slice when a login ticket exists. Request failures go to
 * Shared.notifyError.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import ads.AppSession;
import ads.ServerResponseHandler;
import app.clan.ui.RowAdapter;
import util.Shared;

public class ClanMembersFragment extends ActivityFragment implements View.OnClickListener
{

    public Button backButton;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public ListView memberList;
    public TextView pageText;

    /**
     * The adapter receives the activity and a back-reference to this fragment in onViewCreated,
     * right after it is constructed.
     */
    public RowAdapter memberAdapter;

    /**
     * Zero-based page index. It is multiplied by 100 to give StartIndex and is held at 0 or above
     * by the previous-button handler.
     */
    public int pageNumber = 0;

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
        View v = inflater.inflate(R.layout.fragment_clan_members, container, false);

        backButton = (Button) v.findViewById(R.id.button_return);
        prevButton = (ImageButton) v.findViewById(R.id.image_button_prev);
        nextButton = (ImageButton) v.findViewById(R.id.image_button_next);
        memberList = (ListView) v.findViewById(R.id.list_members);
        pageText = (TextView) v.findViewById(R.id.text_status);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        backButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // activity and data are set on the adapter before it is attached to the list.
        memberAdapter = new RowAdapter(mainActivity, R.layout.row_simple);
        memberAdapter.activity = mainActivity;
        memberAdapter.data = this;
        memberList.setAdapter(memberAdapter);

        // The first page is 0, so the previous button starts disabled until next is pressed.
        prevButton.setEnabled(false);
        loadMembers();
    }

    public void loadMembers()
    {
        // The loading text is set before the ticket check, so with no ticket the label simply
        // stays on the loading text.
        pageText.setText(getString(R.string.loading));
        AppSession api = mainActivity.onConnectionLost;
        String clanName = mainActivity.settings.clanName;
        // For example, page 2 gives StartIndex 200 and, with Count=100, requests rows 200 to 299.
        int startIndex = pageNumber * 100;
        if (api.activity.settings.loginTicket != null)
        {
            try
            {
                // String.valueOf turns a null clan name into the text "null", so encode is never
                // called with null here.
                api.sendRequest("/api/account/GetClanInvitees",
                        "Game=Orborous&Version=69&Ticket=" + URLEncoder.encode(api.activity.settings.loginTicket, "UTF-8")
                        + "&ClanName=" + URLEncoder.encode(String.valueOf(clanName), "UTF-8")
                        + "&StartIndex=" + startIndex + "&Count=100", 1, new ServerResponseHandler(api, this, 10));
            } catch (Exception e)
            {
                Shared.notifyError(e, new StringBuilder("Failed to request clan members: "), api.activity.onTeamUpdate);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == backButton)
            mainActivity.onBackPressed();
        else if (v == prevButton)
        {
            // Going back from page 1 lands on 0 and disables the button. The clamp also stops the
            // index from ever going negative.
            pageNumber--;
            if (pageNumber <= 0)
            {
                pageNumber = 0;
                prevButton.setEnabled(false);
            }
            loadMembers();
        } else if (v == nextButton)
        {
            // After an increment the page is always 1 or more, so previous is turned back on.
            pageNumber++;
            prevButton.setEnabled(true);
            loadMembers();
        }
    }
}
