// Stand-in for DataTransport's TimeWindow (obfuscated m1.g_2).
package m1;

public final class g_2 {
    public final long start;
    public final long end;

    public g_2(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
