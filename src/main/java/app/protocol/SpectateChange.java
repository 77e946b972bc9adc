/*
 * Reads one signed mode byte plus the datagram timestamp; an empty payload fails, is logged, and
 * returns false.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class SpectateChange extends Packet {
   public byte spectateMode;

   public SpectateChange(PacketType type) {
      super(type);
   }

   @Override
   public final boolean read(Datagram datagram) {
      try {
         this.timestamp = datagram.timestamp;
         // Any bytes after the first are ignored.
         this.spectateMode = (new PacketInput(new ByteArrayInputStream(datagram.data))).readByte();
         return true;
      } catch (Exception e) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
         return false;
      }
   }
}
