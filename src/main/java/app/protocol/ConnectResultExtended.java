/*
 * Decodes a connect reply whose first byte selects a ConnectStatus. Only SUCCESS is followed by
 * map size, player count, ping and a zoom clamped to the range 1 to 2.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class ConnectResultExtended extends Packet {
   public float zoom;
   public int ping;
   public int mapWidth;
   public int mapHeight;
   public int playerCount;
   public ConnectStatus status;
   public ConnectResultExtended() {
      super(PacketType.CONNECT_RESULT_2);
      // zoom starts at 1.0, so it holds a usable value when status is not SUCCESS.
      this.zoom = 1.0F;
   }

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.timestamp = datagram.timestamp;
         DataInputStream stream = new PacketInput(new ByteArrayInputStream(datagram.data));
         ConnectStatus[] values = ConnectStatus.ALL;
         byte index;
         // out-of-range statuses fall back to UNKNOWN
         if ((index = stream.readByte()) < 0 || index >= values.length) {
            index = 2;
         }

         // Other statuses end the read here and leave the size, count, ping and zoom fields as
         // they were.
         if ((this.status = values[index]) == ConnectStatus.SUCCESS) {
            // The wire order is width, player count, height, ping, which differs from the field
            // order.
            this.mapWidth = stream.readInt();
            this.playerCount = stream.readInt();
            this.mapHeight = stream.readInt();
            this.ping = stream.readInt();
            float value = stream.readFloat();
            if (Float.isNaN(value) || Float.isInfinite(value)) {
               // NaN is replaced before clamping because every comparison with NaN is false and
               // would let it through both checks.
               value = 1.0F;
            }

            // keep the zoom within [1, 2]
            if (value < 1.0F) {
               // For example, 0.5 becomes 1.0, 3.0 becomes 2.0 and 1.5 stays.
               value = 1.0F;
            }

            if (value > 2.0F) {
               value = 2.0F;
            }

            this.zoom = value;
         }

         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }
}
