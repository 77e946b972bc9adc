/*
 * Shows a clan's member list one page at a time, with up to ten pages of 100 entries each.
 * onResume and the prev/next buttons call getClanMembers with offset pageIndex * 100, passing the
 * fragment as its ListUpdateListener. onListUpdated then replaces the adapter's rows and the page
 * label, and updateButtons keeps the arrows in step with pageIndex.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ads.ListUpdateListener;
import app.clan.ui.ClanListAdapter;
import software.torrozo.orborous.R;

public class PagedListFragment extends ActivityFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, ListUpdateListener
{
    public ClanListAdapter pageAdapter;
    public Button backButton;
    public ListView listView;
    public TextView pageText;
    public ImageButton prevButton;
    public ImageButton nextButton;

    public int pageIndex = 0;

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-requests the current page each time the fragment resumes, so returning to it
        // refreshes the list; page index 2 asks for offset 200.
        mainActivity.onConnectionLost.getClanMembers(mainActivity.settings.clanName, pageIndex * 100, PagedListFragment.this);
    }

    /**
     * Must agree with the bounds checked in onClick. pageIndex stays between 0 and 9.
     */
    public void updateButtons()
    {
        prevButton.setEnabled(pageIndex > 0);
        nextButton.setEnabled(pageIndex < 9);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View ll = inflater.inflate(R.layout.fragment_paged_list, container, false);

        backButton = (Button)ll.findViewById(R.id.listBackButton);
        listView = (ListView)ll.findViewById(R.id.clanListView);

        pageText = (TextView) ll.findViewById(R.id.pageText);
        prevButton = (ImageButton) ll.findViewById(R.id.prevButton);
        nextButton = (ImageButton) ll.findViewById(R.id.nextButton);

        // The label stays blank until the first list arrives through onListUpdated.
        pageText.setText("");
        // Runs before any click, so with pageIndex 0 the previous arrow starts disabled.
        updateButtons();

        return ll;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        pageAdapter = new ClanListAdapter(mainActivity, 2, false);
        listView.setAdapter(pageAdapter);

        backButton.setOnClickListener(this);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == backButton)
            mainActivity.onBackPressed();

        // The index changes before the request goes out, so the new offset is used; from page 0,
        // next requests offset 100.
        if (v == nextButton && pageIndex < 9)
        {
            ++pageIndex;
            mainActivity.onConnectionLost.getClanMembers(mainActivity.settings.clanName, pageIndex * 100, PagedListFragment.this);
            updateButtons();
        }

        if (v == prevButton && pageIndex > 0)
        {
            --pageIndex;
            mainActivity.onConnectionLost.getClanMembers(mainActivity.settings.clanName, pageIndex * 100, PagedListFragment.this);
            updateButtons();
        }
    }

    @Override
    public void onListUpdated(ArrayList list)
    {
        // The label is one-based and uses pageIndex as it stands when the list arrives; index 2
        // shows "3/10".
        pageText.setText((pageIndex + 1) + "/10");
        // Clearing first means rows from the previous page don't remain beside the new ones.
        pageAdapter.clear();
        pageAdapter.addAll(list);
        pageAdapter.notifyDataSetChanged();
    }
}
