// Stand-in for Play services' Api descriptor (obfuscated m2.e_2).
package m2;

public final class e_2 {
    public final String name;

    public e_2(String name) {
        this.name = name;
    }
}
