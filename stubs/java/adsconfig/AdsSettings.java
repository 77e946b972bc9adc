// Stand-in for Google Mobile Ads' flag store (renamed adsconfig.AdsSettings): every flag reads false.
package adsconfig;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class AdsSettings {
    public static final AdsSettings instance = new AdsSettings();

    public final Map flags = new AbstractMap() {
        @Override
        public Object get(Object key) {
            return Boolean.FALSE;
        }

        @Override
        public Set entrySet() {
            return Collections.emptySet();
        }
    };
}
