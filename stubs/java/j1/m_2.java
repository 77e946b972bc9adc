// Stand-in for DataTransport's EncodedPayload (obfuscated j1.m_2): a = encoding, b = bytes.
package j1;

public final class m_2 {
    public final g1.c a;
    public final byte[] b;

    public m_2(g1.c encoding, byte[] bytes) {
        this.a = encoding;
        this.b = bytes;
    }
}
