/*
 * Parses a private chat message: sender id, an int that is read and discarded, sender name and
 * text as modified UTF-8 strings, then a send time as a long. Any read failure, such as a payload
 * cut short, is logged at SEVERE and reported by returning false, and fields set before the
 * failure keep their new values.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class PrivateChatMessage extends Packet {
   public int senderId;
   public String senderName;
   public String message;
   public long sentAt;

   public PrivateChatMessage(PacketType type) {
      super(type);
   }

   @Override
   public final boolean read(Datagram datagram) {
      try {
         this.timestamp = datagram.timestamp;
         DataInputStream input = new PacketInput(new ByteArrayInputStream(datagram.data));
         this.senderId = input.readInt();
         input.readInt();
         this.senderName = input.readUTF();
         this.message = input.readUTF();
         // A message longer than 200 characters keeps only its first 200; e.g. 250 characters
         // become 200.
         if(this.message.length() > 200) {
            this.message = this.message.substring(0, 200);
         }

         this.sentAt = input.readLong();
         return true;
      } catch (Exception e) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
         return false;
      }
   }
}
