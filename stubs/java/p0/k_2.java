// Stand-in for a UMP value holder (obfuscated p0.k_2).
package p0;

public final class k_2 {
    public final Object value;

    public k_2(Object value) {
        this.value = value;
    }
}
