/*
 * Reads and writes a packet carrying a room id and a player id. encode writes a header through
 * Packet.writeHeaderWithInt and then both ints. read takes the two ints back and keeps the source
 * datagram as a DatagramView.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class ConnectAck2 extends Packet {
   public int roomId;
   public int playerId;
   public DatagramView wrapper;

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.timestamp = datagram.timestamp;
         // The cast requires a DatagramView; any other Datagram throws ClassCastException, which
         // is caught below, so read returns false.
         this.wrapper = (DatagramView)datagram;
         DataInputStream stream = new PacketInput(new ByteArrayInputStream(datagram.data));
         this.roomId = stream.readInt();
         this.playerId = stream.readInt();
         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      String separator = " ";
      long time = this.timestamp;
      // For example, timestamp 1000, room 5 and player 7 give "1000 5 7".
      return builder.append(time).append(separator).append(this.roomId).append(separator).append(this.playerId).toString();
   }

   public ConnectAck2() {
      super(PacketType.CONNECT_REQUEST_2);
   }

   public static byte[] encode(PacketOutput output, int headerValue, int roomId, int playerId) {
      try {
         Packet.writeHeaderWithInt(output, PacketType.CONNECT_REQUEST_2, headerValue);
         output.writeInt(roomId);
         output.writeInt(playerId);
      } catch (Exception exception) {
         // On any write failure the error is logged and null is returned, so callers must check
         // for null before sending.
         C2_2.p("Exception occurred writing data. ", exception.toString(), Level.SEVERE, exception);
         return null;
      }

      // The bytes hold the header and both ints, taken from the output's buffer.
      byte[] bytes = output.buffer.toByteArray();
      return bytes;
   }
}
