/*
 * Clears entries, then parses a signed count byte followed by that many room records into
 * RoomEntry objects. Each record is an int id, two count bytes, game mode and size class bytes,
 * and a UTF name.
 */
package app.protocol;

import app.client.GameMode;
import app.client.SizeClass;
import app.model.RoomEntry;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.logging.Level;

public final class RoomListPacket extends Packet {
  public ArrayList entries;

  @Override
  public final boolean read(Datagram datagram) {
    try {
      PacketInput in = new PacketInput(new ByteArrayInputStream(datagram.data));
      int count = in.readByte();
      this.entries.clear();
      for (int i = 0; i < count; i++) {
        int id = in.readInt();
        byte playerTotal = in.readByte();
        byte spectatorTotal = in.readByte();
        int gameMode = (int) in.readByte();
        int sizeClass = (int) in.readByte();
        String name = in.readUTF();
        // Every field of a record is read before this check, so skipping a record with an unknown
        // mode or size class keeps the stream aligned on the next record.
        if (gameMode < 0 || gameMode >= GameMode.VALUES.length || sizeClass < 0 || sizeClass >= SizeClass.VALUES.length) {
          continue;
        }
        RoomEntry entry = new RoomEntry();
        entry.id = id;
        entry.name = name;
        entry.playerCount = playerTotal;
        entry.maxPlayers = spectatorTotal;
        entry.gameMode = GameMode.VALUES[gameMode];
        entry.sizeClass = SizeClass.VALUES[sizeClass];
        entries.add(entry);
      }
      return true;
    } catch (Exception e) {
      C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
      return false;
    }
  }

  public RoomListPacket(PacketType packetType) {
    super(packetType);
  }
}
