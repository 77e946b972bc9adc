// Stand-in for Play services' Feature (obfuscated Y1.d).
package Y1;

public class d {
    public final String name;

    public d(String name) {
        this.name = name;
    }
}
