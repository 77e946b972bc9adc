// Stand-in for DataTransport's SynchronizationException (obfuscated r1.a_2).
package r1;

public class a_2 extends RuntimeException {
    public a_2(String message) {
        super(message);
    }
}
