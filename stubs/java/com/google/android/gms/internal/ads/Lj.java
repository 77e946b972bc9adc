// Stand-in for Google Mobile Ads' event sink implementation (obfuscated Lj): events are dropped.
package com.google.android.gms.internal.ads;

public class Lj implements vE {
    @Override
    public void u1(Object event) {
    }
}
