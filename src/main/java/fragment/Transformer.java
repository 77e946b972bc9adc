package fragment;

import v1.PurchaseListener;

/**
 * Declares an object that takes a purchase listener and maps one object to another.
 */
public interface Transformer {
    void attach(PurchaseListener listener);

    Object transform(Object source);
}
