/*
 * Binds collectible items to rows. Each row shows the item's name and description and an XP line
 * taken from its sell price. It looks owned or unowned depending on whether the item is in
 * selectedIds, and can show a percentage looked up in scores by item id. The items, selectedIds
 * and scores fields are set from outside: items must be assigned before the list asks for a count,
 * and selectedIds before any row is bound.
 */
package app.clan.ui;

import software.torrozo.orborous.R;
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
        // The count comes from the items field, not from the list passed to the constructor.
        return items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        if (itemView == null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = vi.inflate(R.layout.row_collectible, parent, false);
        }

        View viewSelected = itemView.findViewById(R.id.view_not_owned);
        ImageView iconView = (ImageView)itemView.findViewById(R.id.image_item);
        TextView titleView = (TextView)itemView.findViewById(R.id.text_name);
        TextView ownerView = (TextView)itemView.findViewById(R.id.text_detail);
        TextView xpView = (TextView)itemView.findViewById(R.id.text_xp);
        TextView statView = (TextView)itemView.findViewById(R.id.text_percent);

        ItemType item = (ItemType)items.get(position);

        // Membership is tested with the ItemType object itself, so selectedIds must hold items,
        // not ids.
        if (selectedIds.contains(item))
        {
            viewSelected.setVisibility(View.GONE);
            iconView.setBackgroundResource(R.drawable.item_back_owned);
        }
        else
        {
            viewSelected.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(R.drawable.item_back_unowned);
        }

        titleView.setText(DialogUtil.getName(item, itemView.getResources()));
        ownerView.setText(DialogUtil.getDescription(item, itemView.getResources()));
        StringBuilder builder = new StringBuilder("XP:\n");
        DensityUtil.setFormattedText(NumberFormat.getIntegerInstance(), item.sellPrice, builder, xpView);

        // A null or empty scores map hides the percent column. With a non-empty map, an item that
        // has no entry shows "0.0%".
        if (scores != null && scores.size() != 0)
        {
            statView.setVisibility(View.VISIBLE);
            // Keys are boxed item ids. Values must be floating-point for %.1f, so 12.34 is shown
            // as "12.3%", with the decimal separator of the default locale.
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
