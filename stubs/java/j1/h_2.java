// Stand-in for DataTransport's EventInternal (obfuscated j1.h_2): a = transport name, b = code, c = payload, d/e = event/uptime ms, f = metadata.
package j1;

import java.util.HashMap;
import java.util.Map;

public final class h_2 {
    public String a;
    public Integer b;
    public m_2 c;
    public long d;
    public long e;
    public Map<String, String> f = new HashMap<>();
}
