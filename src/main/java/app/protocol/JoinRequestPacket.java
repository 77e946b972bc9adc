/*
 * Builds and parses a join request. After its header, buildJoinRequest writes a short, the name, a
 * short, a colour count byte with the colour bytes, and two ints. read takes fields in that same
 * order: it treats the first short as an avatar index and reads the part after the name only when
 * bytes remain.
 */
package app.protocol;

import app.client.Avatar;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class JoinRequestPacket extends Packet {
  public Avatar primaryTeam;
  public String name;
  public Avatar secondaryTeam;
  public byte[] colors;
  public int seed;
  public int level;

  public static byte[] buildJoinRequest(PacketOutput out, int headerValue, String name, short score, short level, byte[] colors, int seed, int levelScore) {
    try {
      Packet.writeHeaderWithInt(out, PacketType.JOIN_REQUEST, headerValue);
      out.writeShort(score);
      out.writeUTF(name);
      out.writeShort(level);
      out.writeByte(colors.length);
      out.write(colors, 0, colors.length);
      out.writeInt(seed);
      out.writeInt(levelScore);
    } catch (Exception error) {
      C2_2.p("Exception occurred writing data.\n", error.toString(), Level.SEVERE, error);
      return null;
    }
    return out.buffer.toByteArray();
  }

  @Override
  public final boolean read(Datagram datagram) {
    try {
      this.timestamp = datagram.timestamp;
      PacketInput dataInput = new PacketInput(new ByteArrayInputStream(datagram.data));
      int primaryTeamIndex = dataInput.readShort();
      // Indexes outside Avatar.ALL fall back to Avatar.DEFAULT instead of failing the parse.
      if (primaryTeamIndex >= 0 && primaryTeamIndex < Avatar.ALL.length) {
        this.primaryTeam = Avatar.ALL[primaryTeamIndex];
      } else {
        this.primaryTeam = Avatar.DEFAULT;
      }
      this.name = dataInput.readUTF();
      // A request that ends after the name is still accepted: the secondary avatar copies the
      // primary, the colours are empty, and seed and level are zero.
      if (dataInput.available() > 0) {
        int secondaryTeamIndex = dataInput.readShort();
        if (secondaryTeamIndex >= 0 && secondaryTeamIndex < Avatar.ALL.length) {
          this.secondaryTeam = Avatar.ALL[secondaryTeamIndex];
        } else {
          this.secondaryTeam = Avatar.DEFAULT;
        }
        byte length = dataInput.readByte();
        this.colors = new byte[length];
        // Counts above 16 abort the parse, and a negative count has already failed in the
        // allocation above. Both cases make read return false.
        if (length > 16) {
          throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
        }
        dataInput.readFully(this.colors);
        this.seed = dataInput.readInt();
        this.level = dataInput.readInt();
      } else {
        this.secondaryTeam = this.primaryTeam;
        this.colors = new byte[0];
        this.seed = 0;
        this.level = 0;
      }
    } catch (Exception exception) {
      C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
      return false;
    }
    return true;
  }

  public JoinRequestPacket(PacketType packetType) {
    super(packetType);
  }
}
