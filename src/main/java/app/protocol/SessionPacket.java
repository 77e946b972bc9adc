/*
 * Records the datagram timestamp, reads and discards a leading UTF string, and keeps the int after
 * it as sessionVersion. A short or malformed payload is logged with the packet type and read
 * returns false.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class SessionPacket extends Packet {
  public int sessionVersion;

  public SessionPacket(PacketType type) {
    super(type);
  }

  @Override
  public final boolean read(Datagram datagram) {
    try {
      this.timestamp = datagram.timestamp;

      PacketInput in = new PacketInput(new ByteArrayInputStream(datagram.data));
      in.readUTF();
      this.sessionVersion = in.readInt();
    } catch (Exception error) {
      C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, error);
      return false;
    }
    return true;
  }
}
