/*
 * A packet whose read rejects every datagram by returning false without reading it.
 */
package app.protocol;

public final class NoOpMessage extends Packet {
    public NoOpMessage(PacketType packetType) {
        super(packetType);
    }

    @Override
    public final boolean read(Datagram datagram) {
        return false;
    }
}
