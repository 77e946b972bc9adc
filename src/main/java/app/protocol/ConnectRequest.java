/*
 * Encodes a client connect request and decodes it in two layouts. encode writes a header, the ids,
 * text fields, avatar choices, the protocol version, alias colors, score and rank. read walks that
 * same layout but keeps only requestId, protocolVersion and the source datagram. readAlternate
 * reads a shorter layout: requestId, the version, then an EventRecord.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;
import analytics.EventRecord;
import app.client.Avatar;
import app.client.Avatar2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class ConnectRequest extends Packet {
   public ConnectRequest() {
      super(PacketType.CONNECT_REQUEST);
      this.scale = 1.0F;
   }

   public EventRecord data;
   /**
    * The constructor fixes scale at 1.0, and being final it never changes.
    */
   public final float scale;
   public DatagramView wrapper;
   public int requestId;
   public short protocolVersion;

   @Override
   public final boolean read(Datagram datagram) {
      boolean result;
      try {
         this.wrapper = (DatagramView)datagram;
         PacketInput input = new PacketInput(new ByteArrayInputStream(datagram.data));
         this.requestId = input.readInt();
         // The skipped bytes, int, UTF string and byte follow encode's order (two bytes,
         // extraValue, optionalText, avatar style) and must still be read to reach
         // protocolVersion.
         input.readByte();
         input.readByte();
         input.readInt();
         input.readUTF();
         input.readByte();
         this.protocolVersion = input.readShort();
         Avatar[] teams = Avatar.ALL;
         // An index outside Avatar.ALL throws ArrayIndexOutOfBoundsException, which is caught
         // below and makes the read fail.
         Avatar team = teams[input.readShort()];
         input.readUTF();
         // The alias team is read only if bytes remain, so shorter payloads still parse.
         if (input.available() > 0) {
            Avatar aliasTeam = teams[input.readShort()];
         }

         // Versions 49 and up carry a length-prefixed color array and two ints; version 48, for
         // example, stops reading here.
         if (this.protocolVersion >= 49) {
            // The length byte is signed, so a byte of 0x80 or more gives a negative size and a
            // NegativeArraySizeException; only lengths 0 to 16 pass.
            byte[] colors = new byte[input.readByte()];
            if (colors.length > 16) {
               throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
            }

            input.readFully(colors);
            input.readInt();
            input.readInt();
         }

         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }

   @Override
   public final boolean readAlternate(Datagram datagram) {
      boolean result;
      try {
         // timestamp is set to 0 here rather than copied from the datagram.
         this.timestamp = 0;
         PacketInput input = new PacketInput(new ByteArrayInputStream(datagram.data));
         this.requestId = input.readInt();
         this.protocolVersion = input.readShort();
         this.data = EventRecord.read(input);
         result = true;
      } catch (Exception exception) {
         C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
         result = false;
      }

      return result;
   }

   @Override
   public final String toString() {
      int id = this.requestId;
      DatagramView source = this.wrapper;
      EventRecord record = this.data;
      return new StringBuilder().append("ID ").append(id).append(" wrapper ").append(source).append(" data ").append(record).toString();
   }

   public static byte[] encode(PacketOutput output, int requestId, int firstByte, int secondByte, int extraValue, String optionalText, Avatar2 avatarStyle, short protocolVersion, String playerName, byte[] aliasColors, Avatar team, Avatar aliasTeam, int score, int rank) {
      encoding: {
         try {
            Packet.writeHeaderWithInt(output, PacketType.CONNECT_REQUEST, 0);
            output.writeInt(requestId);
            output.writeByte(firstByte);
            output.writeByte(secondByte);
            output.writeInt(extraValue);
            // A null optionalText is written as an empty string.
            output.writeUTF(optionalText == null ? "" : optionalText);
            output.writeByte(avatarStyle.ordinal());
            output.writeShort(protocolVersion);
            output.writeShort(team.type.ordinal());
            output.writeUTF(playerName);
            output.writeShort(aliasTeam.type.ordinal());
            // The length goes out as one byte, while read accepts only 0 to 16, so longer arrays
            // encode but are rejected when parsed.
            output.writeByte(aliasColors.length);
            output.write(aliasColors, 0, aliasColors.length);
            output.writeInt(score);
            output.writeInt(rank);
            // Breaking out of the labeled block skips the return null and returns the buffer; the
            // catch path falls through to null.
            break encoding;
         } catch (Exception exception) {
            C2_2.p("Exception occurred writing data. ", exception.toString(), Level.SEVERE, exception);
         }

         return null;
      }

      return output.buffer.toByteArray();
   }
}
