/*
 * Decodes a player's team, name and version, which longer payloads follow with an alias team,
 * colors, score and rank. Short payloads end after the version and get defaults: the alias team
 * equals the team, colors are empty, and score and rank are zero.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;
import app.client.Avatar;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class PlayerInfo extends Packet {
   public Avatar team;
   public String name;
   public int rank;
   public int score;
   public byte[] colors;
   public int version;
   public Avatar aliasTeam;
   public PlayerInfo(PacketType packetType) {
      super(packetType);
   }

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.timestamp = datagram.timestamp;
         DataInputStream stream;
         short index = (stream = new PacketInput(new ByteArrayInputStream(datagram.data))).readShort();
         Avatar[] values = Avatar.ALL;
         // Out-of-range team indexes, negative ones included, map to Avatar.DEFAULT instead of
         // failing the read.
         if (index >= 0 && index < values.length) {
            this.team = values[index];
         } else {
            this.team = Avatar.DEFAULT;
         }

         this.name = stream.readUTF();
         this.version = stream.readInt();
         // The remaining fields are read only if bytes remain after version.
         if (stream.available() > 0) {
            index = stream.readShort();
            values = Avatar.ALL;
            if (index >= 0 && index < values.length) {
               this.aliasTeam = values[index];
            } else {
               this.aliasTeam = Avatar.DEFAULT;
            }

            // The signed length byte accepts 0 to 16; 17 to 127 throw below, and 128 or more fail
            // on the negative size.
            byte[] colorBytes = new byte[stream.readByte()];
            this.colors = colorBytes;
            if (colorBytes.length > 16) {
               throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
            }

            stream.readFully(colorBytes);
            this.score = stream.readInt();
            this.rank = stream.readInt();
         } else {
            // The alias team copies the main team, so it is never left null on this path.
            this.aliasTeam = this.team;
            byte[] noColors = new byte[0];
            this.colors = noColors;
            this.score = 0;
            this.rank = 0;
         }

         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }
}
