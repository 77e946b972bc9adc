/*
 * Parses a public chat message: sender name, text, channel and send time, then an optional
 * trailing block of alias colors. Parsing runs in two stages, so the fixed fields stay set even
 * when the color block fails and false is returned.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class PublicChatMessage extends Packet {
   public String senderName;
   public String text;
   public int channel;
   public long sentAt;
   public byte[] aliasColors;

   public PublicChatMessage(PacketType type) {
      super(type);
   }

   @Override
   public final boolean read(Datagram datagram) {
      PacketInput input;
      try {
         this.timestamp = datagram.timestamp;
         input = new PacketInput(new ByteArrayInputStream(datagram.data));
         this.senderName = input.readUTF();
         this.text = input.readUTF();
         this.channel = input.readInt();
         this.sentAt = input.readLong();
      } catch (Exception e) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
         return false;
      }

      try {
         // A payload that ends right after the send time gets an empty color array rather than
         // null.
         if(input.available() > 0) {
            // The length is a signed byte; a negative value makes the allocation throw, and a
            // value such as 20 is allocated and then rejected, both ending in a logged false.
            byte length = input.readByte();
            this.aliasColors = new byte[length];
            if(length > 16) {
               throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
            }

            input.readFully(this.aliasColors);
         } else {
            this.aliasColors = new byte[0];
         }

         return true;
      } catch (Exception e) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
         return false;
      }
   }
}
