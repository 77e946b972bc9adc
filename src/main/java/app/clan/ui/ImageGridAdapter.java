/*
 * Supplies avatar grid cells from the item list of the current ItemCatalog state. Each getView
 * resets its cell to a placeholder. It then queues a ResultLoader on a single-thread executor,
 * passing a ThumbnailHolder that ties the avatar to the cell view. thumbnailCache records which
 * avatar each cell view was last bound to. updateLayout copies layout and selection values in and
 * redraws the grid unless the state is common or exclusive.
 */
package app.clan.ui;

import ads.ItemCatalog;
import app.client.Avatar;

import app.ads.ResultLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class ImageGridAdapter extends BaseAdapter {
    public final MainActivity activity;
    /**
     * Both getCount and getItemAt read this catalog's items list, so replacing it changes the
     * whole grid.
     */
    public ItemCatalog state = ItemCatalog.common;
    /**
     * A single worker thread means queued loads run one at a time, in the order getView submits
     * them.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public int zoomLevel = 1;
    public int offsetX = 0;
    public int offsetY = 0;
    public int gridWidth = 0;
    public int gridHeight = 0;
    public int selectedIndex = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    public int pageIndex = 0;
    public int pageCount = 0;
    public int tileSize = 0;
    public int marginX = 0;
    public int marginY = 0;
    public HashSet selectedIds = new HashSet();
    public Set hiddenIds;
    /**
     * The map is keyed by the cell View, so a recycled view's entry is overwritten by its newest
     * avatar, and there is at most one entry per view.
     */
    public final ConcurrentHashMap thumbnailCache;

    public ImageGridAdapter(MainActivity activity) {
        this.hiddenIds = new HashSet();
        this.thumbnailCache = new ConcurrentHashMap();
        this.activity = activity;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.grid, parent, false);
        }

        Avatar item = this.getItemAt(index);
        ThumbnailHolder tag = new ThumbnailHolder(item, convertView);
        // The binding is recorded before the loader is queued, so it already names the newest
        // avatar by the time the background load starts.
        this.thumbnailCache.put(convertView, item);
        ImageView thumb = convertView.findViewById(R.id.thumbnail);
        TextView labelprice = convertView.findViewById(R.id.labelprice);
        LinearLayout price = convertView.findViewById(R.id.price);
        ImageView unlocked = convertView.findViewById(R.id.unlocked);
        // A recycled cell may still show the previous avatar's image, price and unlocked mark, so
        // all of them are reset before the async load.
        thumb.setImageResource(android.R.drawable.ic_menu_gallery);
        labelprice.setVisibility(View.GONE);
        price.setVisibility(View.GONE);
        unlocked.setVisibility(View.GONE);
        (new ResultLoader(this, 1)).executeOnExecutor(this.executor, tag);
        return convertView;
    }

    @Override
    public final Avatar getItem(int i) {
        return this.getItemAt(i);
    }

    @Override
    public final long getItemId(int index) {
        // The id is just the position, so ids change whenever the items list is reordered.
        return (long) index;
    }

    @Override
    public final int getCount() {
        return this.state.items.size();
    }

    public final Avatar getItemAt(int index) {
        return (Avatar) this.state.items.get(index);
    }

    public final void updateLayout(int zoomLevel, Set selectedIds, int offsetX, int offsetY, Set hiddenIds, int gridWidth, int gridHeight, int selectedIndex, int scrollX, int scrollY, int pageIndex, int pageCount, int tileSize, int marginX, int marginY) {
        this.zoomLevel = zoomLevel;
        // selectedIds is copied, so later changes by the caller are not seen. hiddenIds keeps the
        // caller's own Set, so its later changes are seen.
        this.selectedIds = new HashSet(selectedIds);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.hiddenIds = hiddenIds;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.selectedIndex = selectedIndex;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.tileSize = tileSize;
        this.marginX = marginX;
        this.marginY = marginY;
        boolean skipRefresh;
        // skipRefresh is true for the common and exclusive states. Under those states the new
        // layout values are stored but no redraw is triggered here.
        if (this.state != ItemCatalog.common && this.state != ItemCatalog.exclusive) {
            skipRefresh = false;
        } else {
            skipRefresh = true;
        }

        if (!skipRefresh) {
            this.notifyDataSetChanged();
        }

    }
}
