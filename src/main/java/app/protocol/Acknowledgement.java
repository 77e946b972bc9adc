/*
 * Checks that an acknowledgement datagram holds two ints, a UTF string and an int, in that order,
 * and keeps none of them.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class Acknowledgement extends Packet {
   public Acknowledgement(PacketType acknowledgement2) {
      super(acknowledgement2);
   }

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.timestamp = datagram.timestamp;
         DataInputStream stream = new PacketInput(new ByteArrayInputStream(datagram.data));
         // Values are read only to walk the layout, so true means just that the datagram was long
         // enough and its string was well formed.
         stream.readInt();
         stream.readInt();
         stream.readUTF();
         stream.readInt();
         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }
}
