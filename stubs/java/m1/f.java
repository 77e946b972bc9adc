// Stand-in for DataTransport's StorageMetrics (obfuscated m1.f).
package m1;

public final class f {
    public final long used;
    public final long max;

    public f(long used, long max) {
        this.used = used;
        this.max = max;
    }
}
