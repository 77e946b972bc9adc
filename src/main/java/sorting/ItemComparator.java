package sorting;

import java.util.Comparator;
import java.util.Date;

import ads.PurchaseRecord;

/**
 * Orders purchase records for the purchase screens (kind 1: coin purchase history, kind 2: the
 * store): newest activation first, records never activated last, then by product id.
 */
public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        PurchaseRecord x = (PurchaseRecord) a, y = (PurchaseRecord) b;
        Date dx = x.activatedUtc, dy = y.activatedUtc;
        int byDate = dx == null || dy == null ? (dx == null ? (dy == null ? 0 : 1) : -1) : dy.compareTo(dx);
        return byDate != 0 ? byDate : String.valueOf(x.sku).compareTo(String.valueOf(y.sku));
    }
}
