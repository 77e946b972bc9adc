/*
 * A packet whose read accepts every datagram without reading any of its bytes.
 */
package app.protocol;

public final class AckMessage extends Packet {
    public AckMessage(PacketType packetType) {
        super(packetType);
    }

    @Override
    public final boolean read(Datagram datagram) {
        return true;
    }
}
