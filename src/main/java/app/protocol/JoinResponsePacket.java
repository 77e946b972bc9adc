/*
 * Builds and parses the join result. A SUCCESS code is followed by a body of slot, team, gold, a
 * rank byte, player and clan details, counters and a ready flag, then an optional tail of a second
 * team, colour bytes, score and xp. Any other result is the code byte alone. buildJoinResult
 * always writes SUCCESS with the full tail, buildJoinError writes only a non-success code, and
 * read accepts both forms.
 */
package app.protocol;

import app.client.ProfileIcon;
import app.client.TeamOrb;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.security.InvalidParameterException;
import java.util.logging.Level;

public final class JoinResponsePacket extends Packet {
  public JoinResult result;
  public byte slot;
  public short teamId;
  public short secondTeam;
  public int gold;
  public byte rank;
  public String playerName;
  public int clanId;
  public long timestamp2;
  public String clanName;
  public int level;
  public int wins;
  public int kills;
  public int deaths;
  public boolean ready;
  public byte[] colors;
  public int score;
  public int xp;

  public static byte[] buildJoinResult(PacketOutput writer, int headerValue, int slot, String playerName, byte[] colors, short teamId, short secondTeam, int gold, TeamOrb team, int clanId, long timestamp, String clanName, int level, int wins, int kills, int deaths, boolean ready, int score, int xp) {
    JoinResult result = JoinResult.SUCCESS;
    try {
      Packet.writeHeaderWithInt(writer, PacketType.JOIN_RESULT, headerValue);
      writer.writeByte(result.ordinal());
      writer.writeByte(slot);
      writer.writeShort(teamId);
      writer.writeInt(gold);
      // A null team goes out as -1, which read stores as rank without interpreting it.
      writer.writeByte(team == null ? -1 : team.teamType);
      writer.writeUTF(playerName);
      writer.writeInt(clanId);
      writer.writeLong(timestamp);
      writer.writeUTF(clanName);
      // level and kills are sent as single bytes and read back signed, so a level of 200 arrives
      // as -56.
      writer.writeByte(level);
      writer.writeInt(wins);
      writer.writeByte(kills);
      writer.writeInt(deaths);
      writer.writeBoolean(ready);
      writer.writeShort(secondTeam);
      writer.writeByte(colors.length);
      writer.write(colors);
      writer.writeInt(score);
      writer.writeInt(xp);
      return writer.buffer.toByteArray();
    } catch (Exception error) {
      C2_2.p("Exception occurred writing data. ", error.toString(), Level.SEVERE, error);
      return null;
    }
  }

  public static byte[] buildJoinError(PacketOutput writer, int headerValue, JoinResult result) {
    // SUCCESS is refused because read expects a body after a success code, and this method writes
    // none.
    if (result == JoinResult.SUCCESS) {
      throw new InvalidParameterException("result");
    }
    try {
      Packet.writeHeaderWithInt(writer, PacketType.JOIN_RESULT, headerValue);
      writer.writeByte(result.ordinal());
      return writer.buffer.toByteArray();
    } catch (Exception error) {
      C2_2.p("Exception occurred writing data. ", error.toString(), Level.SEVERE, error);
      return null;
    }
  }

  public JoinResponsePacket(PacketType joinResult) {
    super(joinResult);
  }

  @Override
  public final boolean read(Datagram datagram) {
    try {
      this.timestamp = datagram.timestamp;

      PacketInput data = new PacketInput(new ByteArrayInputStream(datagram.data));

      int joinResultCode = data.readByte();
      if (joinResultCode >= 0 && joinResultCode < JoinResult.VALUES.length) {
        this.result = JoinResult.VALUES[joinResultCode];
      } else {
        this.result = JoinResult.UNKNOWN_ERROR;
      }

      // Fields after the code are read only on SUCCESS, so an error result leaves every other
      // field untouched.
      if (this.result == JoinResult.SUCCESS) {
        this.slot = data.readByte();

        int teamIndex = data.readShort();
        // Team indexes outside ProfileIcon.allIcons become 0 rather than failing the parse, and
        // the same rule applies to the second team below.
        if (teamIndex < 0 || teamIndex >= ProfileIcon.allIcons.length) {
          teamIndex = 0;
        }

        this.teamId = (short) teamIndex;

        this.gold = data.readInt();

        this.rank = data.readByte();

        this.playerName = data.readUTF();

        this.clanId = data.readInt();

        this.timestamp2 = data.readLong();

        this.clanName = data.readUTF();

        this.level = data.readByte();
        this.wins = data.readInt();
        this.kills = data.readByte();
        this.deaths = data.readInt();

        this.ready = data.readBoolean();

        // When the body ends after the ready flag, the second team copies the first, the colours
        // are empty, and score and xp are zero.
        if (data.available() > 0) {
          teamIndex = data.readShort();
          if (teamIndex < 0 || teamIndex >= ProfileIcon.allIcons.length) {
            teamIndex = 0;
          }

          this.secondTeam = (short) teamIndex;

          byte colorLength = data.readByte();

          // Allocation comes before the check, so a negative length fails here and a length over
          // 16 throws below; both make read return false.
          this.colors = new byte[colorLength];

          if (colorLength > 16) {
            throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
          } else {
            data.readFully(this.colors);
            this.score = data.readInt();
            this.xp = data.readInt();
          }

        } else {
          this.secondTeam = this.teamId;
          this.colors = new byte[0];
          this.score = 0;
          this.xp = 0;
        }
      }
      return true;
    } catch (Exception ex) {
      C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, ex);
      return false;
    }
  }
}
