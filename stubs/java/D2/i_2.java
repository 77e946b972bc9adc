// Stand-in for a Play services / Firebase no-op listener (obfuscated D2.i_2, kind = its role): d = on failure, ignored.
package D2;

public final class i_2 {
    public final int kind;

    public i_2(int kind) {
        this.kind = kind;
    }

    public void d(Object error) {
    }
}
