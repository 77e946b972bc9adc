package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class AccountInfo extends Packet {
   public int accountId;
   public int level;
   public String displayName;
   public long lastSeen;
   public AccountInfo(PacketType packetType) {
      super(packetType);
   }

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.timestamp = datagram.timestamp;
         DataInputStream stream = new PacketInput(new ByteArrayInputStream(datagram.data));
         this.accountId = stream.readInt();
         this.level = stream.readInt();
         this.displayName = stream.readUTF();
         // Overlong names are cut short only after the whole UTF is read, so the stream stays
         // aligned for lastSeen.
         if (this.displayName.length() > 200) {
            this.displayName = this.displayName.substring(0, 200);
         }

         this.lastSeen = stream.readLong();
         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }
}
