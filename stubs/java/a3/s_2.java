// Stand-in for DataTransport's ClientMetrics.Builder (obfuscated a3.s_2): q = namespace, r = window, s = per-source metrics, t = global metrics.
package a3;

import java.util.ArrayList;

public final class s_2 {
    public Object q;
    public Object r;
    public Object s = new ArrayList();
    public Object t;
}
