// Stand-in for Play Billing's ProductDetails (obfuscated C0.i_2): a() = one-time offer details (b = offer token), h = subscription offers (null for in-app products).
package C0;

public final class i_2 {
    public final String productId;
    public final String productType;
    public final String formattedPrice;
    public final Object h = null;
    public final Offer offer;

    public i_2(String productId, String productType, String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        this.formattedPrice = formattedPrice;
        this.offer = new Offer(formattedPrice);
    }

    public Offer a() {
        return offer;
    }

    /** The one-time purchase offer. */
    public static final class Offer {
        public final String b = null;
        public final String formattedPrice;

        public Offer(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }
    }
}
