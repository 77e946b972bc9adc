// Stand-in for Play Billing's QueryProductDetailsParams.Product.Builder (obfuscated C0.l_2): p = product id, q = product type, a() = build.
package C0;

import store.Product;

public final class l_2 {
    public String p;
    public String q;

    public Product a() {
        if (p == null || q == null) {
            throw new IllegalArgumentException("Product id and type must be provided.");
        }
        return new Product(p, q);
    }
}
