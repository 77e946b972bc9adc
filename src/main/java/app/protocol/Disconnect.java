/*
 * Encodes and decodes a disconnect packet of two ints. encode writes the header, an id and a
 * reason, and read skips the id and keeps the reason.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class Disconnect extends Packet {
   public int reason;
   public Disconnect() {
      super(PacketType.DISCONNECT);
   }

   /**
    * This constructor lets the same layout be read under another packet type; the no-argument one
    * fixes the type to DISCONNECT.
    */
   public Disconnect(PacketType packetType) {
      super(packetType);
   }

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.timestamp = datagram.timestamp;
         DataInputStream stream = new PacketInput(new ByteArrayInputStream(datagram.data));
         // The leading id is read only to reach the reason.
         stream.readInt();
         this.reason = stream.readInt();
         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }

   public static byte[] encode(PacketOutput output, int id, int headerValue, int reason) {
      try {
         Packet.writeHeaderWithInt(output, PacketType.DISCONNECT, headerValue);
         output.writeInt(id);
         output.writeInt(reason);
      } catch (Exception exception) {
         C2_2.p("Exception occurred writing data. ", exception.toString(), Level.SEVERE, exception);
         return null;
      }

      // The returned bytes hold the header, id and reason.
      byte[] bytes = output.buffer.toByteArray();
      return bytes;
   }
}
