// Stand-in for Google Mobile Ads' event sink (obfuscated vE): u1 = deliver an event.
package com.google.android.gms.internal.ads;

public interface vE {
    void u1(Object event);
}
