/*
 * Parses a float delay and a signed count byte, then that many pairs of a UTF name and an int
 * score into two parallel lists, so names and scores share indexes. Both lists are cleared first,
 * and a count of zero or less leaves them empty.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.logging.Level;

public final class NameListPacket extends Packet {
  public float delay;
  public byte count;
  public ArrayList names;
  public ArrayList scores;

  public NameListPacket(PacketType type) {
    super(type);
  }

  @Override
  public final boolean read(Datagram datagram) {
    try {
      this.timestamp = datagram.timestamp;

      PacketInput data = new PacketInput(new ByteArrayInputStream(datagram.data));
      this.delay = data.readFloat();
      this.count = data.readByte();

      this.names.clear();

      this.scores.clear();

      for (int i = 0; i < this.count; i++) {
        this.names.add(data.readUTF());
        this.scores.add(data.readInt());
      }
    } catch (Exception ex) {
      C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, ex);
      return false;
    }
    return true;
  }
}
