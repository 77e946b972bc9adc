// Stand-in for Google Mobile Ads' flag holder (obfuscated l8): d = the search-ad URL path flag; t() = its value.
package com.google.android.gms.internal.ads;

public final class l8 {
    public static final Flag d = new Flag("localhost/search");

    private l8() {
    }

    /** A flag with a default value. */
    public static final class Flag {
        public final Object value;

        public Flag(Object value) {
            this.value = value;
        }

        public Object t() {
            return value;
        }
    }
}
