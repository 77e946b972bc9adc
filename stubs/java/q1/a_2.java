// Stand-in for DataTransport's EventStoreConfig (obfuscated q1.a_2): a = max storage bytes, e = max blob bytes per row, f = the default.
package q1;

public final class a_2 {
    public static final a_2 f = new a_2(10 * 1024 * 1024, 80 * 1024);

    public final long a;
    public final int e;

    public a_2(long maxStorageBytes, int maxBlobBytes) {
        this.a = maxStorageBytes;
        this.e = maxBlobBytes;
    }
}
