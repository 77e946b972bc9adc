// Stand-in for Play Billing's ProductDetailsParams (obfuscated C0.c), built from the dk builder.
package C0;

import com.google.android.gms.internal.ads.dk;

public final class c {
    public final i_2 details;
    public final String offerToken;

    public c(dk builder) {
        this.details = (i_2) builder.q;
        this.offerToken = (String) builder.r;
    }
}
