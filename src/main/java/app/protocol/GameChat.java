/*
 * Handles a chat packet made of sender, recipient, channel, a flag, a send time and an optional
 * color array. encode always writes the colors, with fixed channel, flag and time values. read
 * accepts payloads with or without the trailing colors.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class GameChat extends Packet {
   public String sender;
   public String recipient;
   public int channel;
   public long sentTime;
   public byte[] messageBytes;
   public GameChat(PacketType packetType) {
      super(packetType);
   }

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.timestamp = datagram.timestamp;
         DataInputStream stream = new PacketInput(new ByteArrayInputStream(datagram.data));
         this.sender = stream.readUTF();
         this.recipient = stream.readUTF();
         this.channel = stream.readInt();
         stream.readBoolean();
         this.sentTime = stream.readLong();
         // Colors are optional: a payload that ends after sentTime gets an empty array instead of
         // null.
         if (stream.available() > 0) {
            // The signed length byte allows 0 to 16; 17 to 127 throw below, and bytes of 0x80 or
            // more fail on the negative size. The array is stored before the check, so a rejected
            // packet leaves it in messageBytes.
            byte[] colorBytes = new byte[stream.readByte()];
            this.messageBytes = colorBytes;
            if (colorBytes.length > 16) {
               throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
            }

            stream.readFully(colorBytes);
         } else {
            byte[] noColors = new byte[0];
            this.messageBytes = noColors;
         }

         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }

   public static byte[] encode(PacketOutput output, int headerValue, String recipient, String sender, byte[] colors) {
      try {
         Packet.writeHeaderWithInt(output, PacketType.GAME_CHAT_MESSAGE, headerValue);
         // Sender is written before recipient whatever the parameter order, which matches read.
         output.writeUTF(sender);
         output.writeUTF(recipient);
         // Every encoded message carries channel -1, flag false and time 0.
         output.writeInt(-1);
         output.writeBoolean(false);
         output.writeLong(0L);
         output.writeByte(colors.length);
         output.write(colors, 0, colors.length);
      } catch (Exception exception) {
         C2_2.p("Exception occurred writing data.\n", exception.toString(), Level.SEVERE, exception);
         return null;
      }

      byte[] bytes = output.buffer.toByteArray();
      return bytes;
   }
}
