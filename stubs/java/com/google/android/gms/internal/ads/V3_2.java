// Stand-in for Volley's Request as Google Mobile Ads bundles it (obfuscated V3_2): w = its queue, v = sequence number, d = add a marker.
package com.google.android.gms.internal.ads;

public class V3_2 implements Comparable<V3_2> {
    public Object w;
    public int v;

    public void d(String marker) {
    }

    @Override
    public int compareTo(V3_2 other) {
        return Integer.compare(v, other.v);
    }
}
