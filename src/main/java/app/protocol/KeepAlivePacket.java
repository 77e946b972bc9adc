/*
 * Encodes and parses a packet of two ints. encodeKeepAlive writes a value and an address after its
 * header, and read skips the first int and keeps the second as address. read also keeps the
 * datagram itself, which must be a DatagramView or the cast throws and read returns false.
 * toString formats the address as dotted octets.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class KeepAlivePacket extends Packet {
  public DatagramView serverPacket;
  public int address;

  public static byte[] encodeKeepAlive(PacketOutput writer, int headerValue, int value, int address) {
    try {
      Packet.writeHeaderWithInt(writer, PacketType.KEEP_ALIVE, headerValue);
      writer.writeInt(value);
      writer.writeInt(address);
    } catch (Exception error) {
      C2_2.p("Exception occurred writing data. ", error.toString(), Level.SEVERE, error);
      return null;
    }
    return writer.buffer.toByteArray();
  }

  @Override
  public final boolean read(Datagram datagram) {
    try {
      this.serverPacket = (DatagramView) datagram;
      this.timestamp = datagram.timestamp;
      DataInputStream data = new PacketInput(new ByteArrayInputStream(datagram.data));
      data.readInt();
      this.address = data.readInt();
    } catch (Exception exception) {
      C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
      return false;
    }
    return true;
  }

  public KeepAlivePacket(PacketType type) {
    super(type);
  }

  @Override
  public final String toString() {
    // The address is stored with its first octet in the lowest byte
    int[] octets = new int[4];
    // For example, address 0x0100007F gives octets 127, 0, 0 and 1 and prints KEEP_ALIVE:
    // gsaddress 127.0.0.1. The shift binds tighter than the mask, so each octet is shifted before
    // it is masked.
    int address = this.address;
    octets[0] = address & 0xff;
    octets[1] = address >>> 8 & 0xff;
    octets[2] = address >>> 16 & 0xff;
    octets[3] = address >>> 24 & 0xff;
    StringBuilder str = new StringBuilder("KEEP_ALIVE: ");
    str.append("gsaddress ");
    str.append(String.format("%d.%d.%d.%d", Integer.valueOf(octets[0]), Integer.valueOf(octets[1]),
        Integer.valueOf(octets[2]), Integer.valueOf(octets[3])));
    return str.toString();
  }
}
