/*
 * Records the datagram's timestamp and opens a reader on its payload without reading any field
 * from it. An exception is logged with the packet type and makes read return false.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class AckPacket extends Packet {
  public AckPacket(PacketType type) {
    super(type);
  }
  @Override
  public final boolean read(Datagram datagram) {
    try {
      this.timestamp = datagram.timestamp;
      new PacketInput(new ByteArrayInputStream(datagram.data));
    } catch (Exception e) {
      C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
      return false;
    }
    return true;
  }
}
