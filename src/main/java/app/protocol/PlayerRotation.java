/*
 * Decodes a rotation angle and three color bytes from a datagram.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class PlayerRotation extends Packet {
   public float angle;
   public byte red;
   public byte green;
   public byte blue;
   public PlayerRotation(PacketType packetType) {
      super(packetType);
   }

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.timestamp = datagram.timestamp;
         PacketInput input = new PacketInput(new ByteArrayInputStream(datagram.data));
         // The angle comes from readScaled16 with a range of 2π (6.2831855) and is the first of
         // four fields in wire order.
         this.angle = input.readScaled16(6.2831855F);
         // Each color component is a signed byte, so channel values above 127 read as negative.
         this.red = input.readByte();
         this.green = input.readByte();
         this.blue = input.readByte();
         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }
}
