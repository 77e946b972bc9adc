/*
 * Decodes an account message datagram into sender and receiver ids, a message of at most 200
 * characters and a send time, reading each field in wire order. The packet type comes from the
 * caller, so one layout can serve more than one type.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class AccountInfo extends Packet {
   public int senderId;
   public int receiverId;
   public String message;
   public long sentAt;
   public AccountInfo(PacketType packetType) {
      super(packetType);
   }

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.timestamp = datagram.timestamp;
         DataInputStream stream = new PacketInput(new ByteArrayInputStream(datagram.data));
         this.senderId = stream.readInt();
         this.receiverId = stream.readInt();
         this.message = stream.readUTF();
         // Overlong messages are cut short only after the whole UTF is read, so the stream stays
         // aligned for sentAt.
         if (this.message.length() > 200) {
            // For example, a 250-character message keeps characters 0 to 199, and shorter ones are
            // left as read.
            this.message = this.message.substring(0, 200);
         }

         this.sentAt = stream.readLong();
         result = true;
      } catch (Exception exception) {
         // Any read failure, such as a datagram that ends before sentAt, is logged at SEVERE level
         // and gives false; fields set before the failure keep their new values.
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }
}
