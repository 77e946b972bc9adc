package bluetooth;

/**
 * Read state of MessageChannel.readMessage: phase counts the bytes read of the current message (two
 * little-endian size bytes, then the data).
 */
public final class MessageBuffer {
    public int phase;
    public short size;
    public byte[] data;
}
