package app.clan.ui;

import app.client.ItemType;
import dialogs.DialogUtil;
import util.DensityUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * selectedIds, items and scores are public fields that the caller fills. Rows are drawn from
 * items, not from the list given to ArrayAdapter.
 */
public final class PlayerStatsAdapter extends ArrayAdapter
{
    public Set selectedIds;
    public List items;
    public Map scores;

    public PlayerStatsAdapter(Context context, int resource, List items)
    {
        super(context, resource, items);
    }

    @Override
    public final int getCount()
    {
        // items must be assigned before the list is shown, or this throws NullPointerException.
        return items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        if (itemView == null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = vi.inflate(2131492951, parent, false);
        }

        View viewSelected = itemView.findViewById(2131296964);
        ImageView iconView = (ImageView)itemView.findViewById(2131296646);
        TextView titleView = (TextView)itemView.findViewById(2131296923);
        TextView ownerView = (TextView)itemView.findViewById(2131296896);
        TextView xpView = (TextView)itemView.findViewById(2131296958);
        TextView statView = (TextView)itemView.findViewById(2131296928);

        ItemType item = (ItemType)items.get(position);

        // selectedIds must be non-null. Items in it get the hidden marker and the other
        // background.
        if (selectedIds.contains(item))
        {
            viewSelected.setVisibility(View.GONE);
            iconView.setBackgroundResource(2131230870);
        }
        else
        {
            viewSelected.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(2131230871);
        }

        titleView.setText(DialogUtil.getName(item, itemView.getResources()));
        ownerView.setText(DialogUtil.getDescription(item, itemView.getResources()));
        StringBuilder builder = new StringBuilder("XP:\n");
        DensityUtil.setFormattedText(NumberFormat.getIntegerInstance(), item.sellPrice, builder, xpView);

        // If scores is null or empty, the percentage column is hidden. Otherwise, items without an
        // entry show "0.0%".
        if (scores != null && scores.size() != 0)
        {
            statView.setVisibility(View.VISIBLE);
            if (scores.containsKey(Integer.valueOf(item.id)))
                statView.setText(String.format("%.1f", scores.get(Integer.valueOf(item.id))) + "%");
            else
                statView.setText("0.0%");
        }
        else
            statView.setVisibility(View.GONE);

        return itemView;
    }
}
