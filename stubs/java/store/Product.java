// Stand-in for Play Billing's QueryProductDetailsParams.Product, built by C0.l_2.
package store;

public final class Product {
    public final String id;
    public final String type;

    public Product(String id, String type) {
        this.id = id;
        this.type = type;
    }
}
