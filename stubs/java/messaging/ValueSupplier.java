// Stand-in for a DataTransport value supplier (renamed messaging.ValueSupplier).
package messaging;

public final class ValueSupplier {
    public final int kind;

    public ValueSupplier(int kind) {
        this.kind = kind;
    }
}
