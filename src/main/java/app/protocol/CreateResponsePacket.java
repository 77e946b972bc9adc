/*
 * Parses a response whose int result index picks a JoinResult, with unknown indexes becoming
 * UNKNOWN_ERROR. Only SUCCESS is followed by a body, and from that body just the final int is
 * kept, as roundId.
 */
package app.protocol;

import app.client.GameMode;
import app.client.SizeClass;
import uimode.ClanWarState;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class CreateResponsePacket extends Packet {
  public JoinResult result;
  public int roundId;

  public CreateResponsePacket(PacketType packetType) {
    super(packetType);
  }

  @Override
  public final boolean read(Datagram datagram) {
    try {
      PacketInput readStream = new PacketInput(new ByteArrayInputStream(datagram.data));
      int resultIndex = readStream.readInt();
      if (resultIndex >= 0 && resultIndex < JoinResult.VALUES.length) {
        this.result = JoinResult.VALUES[resultIndex];
      } else {
        this.result = JoinResult.UNKNOWN_ERROR;
      }

      if (this.result == JoinResult.SUCCESS) {

        // These three byte indexes are not range-checked, so a negative or too-large value throws,
        // is caught below, and read returns false. The values read here and after only advance the
        // stream to the id.
        ClanWarState modeFlag = ClanWarState.VALUES[(int)readStream.readByte()];
        GameMode gameMode = GameMode.VALUES[(int)readStream.readByte()];
        SizeClass clanRules = SizeClass.VALUES[(int)readStream.readByte()];

        int maxSize = readStream.readInt();
        int minSize = readStream.readInt();
        int fillDefense = readStream.readInt();

        String name = readStream.readUTF();
        int id = readStream.readInt();

        this.roundId = id;

      }

      return true;
    } catch (Exception ex) {
      C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, ex);
      return false;
    }
  }
}
