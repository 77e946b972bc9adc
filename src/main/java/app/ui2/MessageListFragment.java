/*
 * Lists ProfileData rows through a RowAdapter, asking mainActivity.onConnectionLost.getTeamList
 * for fresh items on every resume and receiving them in onItemsLoaded, which replaces the adapter
 * contents. The empty view is made visible before each request and hidden only when the result has
 * rows; an empty result instead shows the messages_empty text.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ads.ItemsListener;
import ads.ProfileData;
import app.clan.ui.RowAdapter;
import software.torrozo.orborous.R;

public class MessageListFragment extends ActivityFragment implements View.OnClickListener, ItemsListener
{
    public static int returnMode = 2;

    public ListView listView;
    public RowAdapter adapter;
    public TextView emptyView;
    public Button actionButton, backButton;

    @Override
    public final void onResume()
    {
        super.onResume();
        emptyView.setVisibility(View.VISIBLE);
        mainActivity.onConnectionLost.getTeamList(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_messagelist2, container, false);

        listView = view.findViewById(R.id.messagesList);
        emptyView = view.findViewById(R.id.emptyView);
        actionButton = view.findViewById(R.id.actionButton);
        backButton = view.findViewById(R.id.backButton);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        actionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        adapter = new RowAdapter(mainActivity, this);
        listView.setAdapter(adapter);
    }

    @Override
    public final void onClick(View v)
    {
        // Back leaves the screen; the action button switches the activity to mode 38.
        if (v == backButton)
            mainActivity.onBackPressed();

        if (v == actionButton)
            mainActivity.setMode(38);
    }

    @Override
    public final void onItemsLoaded(final ArrayList items)
    {
        // Results arriving after the fragment is detached are dropped.
        if (mainActivity == null)
            return;

        // Clears before adding so repeated resumes do not duplicate rows.
        adapter.clear();
        for (ProfileData item : (ArrayList<ProfileData>) items)
            adapter.add(item);
        adapter.notifyDataSetChanged();

        // Visibility is only changed to GONE here; an empty result relies on onResume having made
        // the view visible.
        if (items.size() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setText(R.string.messages_empty);
    }
}
