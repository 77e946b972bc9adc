// Stand-in for DataTransport's Encoding (obfuscated g1.c): a = its name.
package g1;

public final class c {
    public final String a;

    public c(String name) {
        this.a = name;
    }
}
