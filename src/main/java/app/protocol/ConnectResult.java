/*
 * Carries a session id, a result code and a message. encode writes the header, the two ints and an
 * empty message, and read takes the same three fields back in that order.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class ConnectResult extends Packet {
   public int sessionId;
   public int resultCode;
   public String message;
   public ConnectResult() {
      super(PacketType.CONNECT_RESULT);
   }

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.timestamp = datagram.timestamp;
         DataInputStream stream = new PacketInput(new ByteArrayInputStream(datagram.data));
         this.sessionId = stream.readInt();
         this.resultCode = stream.readInt();
         // readUTF expects the two-byte length prefix and modified UTF-8 that writeUTF produces
         // below.
         this.message = stream.readUTF();
         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }

   public static byte[] encode(PacketOutput output, int sessionId, int resultCode, int headerValue) {
      try {
         Packet.writeHeaderWithInt(output, PacketType.CONNECT_RESULT, headerValue);
         output.writeInt(sessionId);
         output.writeInt(resultCode);
         // The encode side always sends an empty message, but the UTF slot is still written so the
         // layout matches read.
         output.writeUTF("");
      } catch (Exception exception) {
         C2_2.p("Exception occurred writing data. ", exception.toString(), Level.SEVERE, exception);
         // On failure null is returned in place of bytes.
         return null;
      }

      byte[] bytes = output.buffer.toByteArray();
      return bytes;
   }
}
