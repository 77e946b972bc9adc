/*
 * Encodes a spectate request and parses one by consuming the same field layout. Encoding writes
 * the header with the client id, then game id, a fixed -1, the name and four ints into the reused
 * buffer. Reading consumes two ints, a string and four more ints, discarding them and keeping only
 * the timestamp, and succeeds only when every field is present.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class SpectateGameRequest extends Packet {
   public SpectateGameRequest(PacketType type) {
      super(type);
   }

   public static byte[] encodeSpectateGameRequest(PacketOutput output, int clientId, int gameId, String name, int mode, int region, int team, int flags) {
      try {
         Packet.writeHeaderWithInt(output, PacketType.SPECTATE_GAME_REQUEST, clientId);
         output.writeInt(gameId);
         // The slot between game id and name is always filled with -1.
         output.writeInt(-1);
         output.writeUTF(name);
         output.writeInt(mode);
         output.writeInt(region);
         output.writeInt(team);
         output.writeInt(flags);
         // toByteArray returns a copy of the buffer's bytes; null comes back on any write failure,
         // so callers must check.
         return output.buffer.toByteArray();
      } catch (Exception e) {
         C2_2.p("Exception occurred writing data. ", e.toString(), Level.SEVERE, e);
         return null;
      }
   }

   @Override
   public final boolean read(Datagram datagram) {
      DataInputStream input;
      try {
         this.timestamp = datagram.timestamp;
         input = new PacketInput(new ByteArrayInputStream(datagram.data));
         input.readInt();
         input.readInt();
         input.readUTF();
         input.readInt();
         input.readInt();
         input.readInt();
         input.readInt();
         return true;
      } catch (Exception e) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
         return false;
      }
   }
}
