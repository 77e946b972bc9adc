// Stand-in for two classes the code names y0.f: Play Billing's QueryProductDetailsParams (built from NotificationParams' builder role; products) and Firebase Messaging's token Store (q = its preferences).
package y0;

import java.util.List;

public final class f {
    public final List products;
    public final Object q;

    /** builder is NotificationParams in its builder role; its public target holds the product list (read by name, so this stand-in does not need NotificationParams to compile). */
    public f(Object builder) {
        try {
            this.products = (List) builder.getClass().getField("target").get(builder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not a product details params builder", e);
        }
        this.q = null;
    }

    public f(android.content.SharedPreferences prefs) {
        this.products = null;
        this.q = prefs;
    }
}
