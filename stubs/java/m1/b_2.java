// Stand-in for DataTransport's GlobalMetrics (obfuscated m1.b_2).
package m1;

public final class b_2 {
    public final f storage;

    public b_2(f storage) {
        this.storage = storage;
    }
}
