/*
 * Reads a one-byte shutdown countdown from a datagram; failures are logged and return false.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class ServerShutdownWarning extends Packet {
   public int secondsRemaining;

   public ServerShutdownWarning(PacketType type) {
      super(type);
   }

   @Override
   public final boolean read(Datagram datagram) {
      try {
         PacketInput input = new PacketInput(new ByteArrayInputStream(datagram.data));
         // readByte is signed, so 0xFF arrives as -1; the datagram's timestamp is not copied here.
         this.secondsRemaining = input.readByte();
         return true;
      } catch (Exception e) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
         return false;
      }
   }
}
