/*
 * Decodes and encodes a packet made of a header of section counts followed by five sections in
 * turn: player records, team entries, spawn entries, arena points and zones. read scales every
 * team, spawn, arena and zone coordinate by the sector size carried in the same packet. It appends
 * to the lists and never clears them. buildPacket writes only the header fields and counts, then
 * zeroes the counts and moves the arena and zone bases past the entries it announced. patchHeader
 * later rewrites the count bytes in a buffer that has already been written.
 */
package app.protocol;

import app.client.Player;
import app.client.Rect2;
import app.client.ServerRecord;
import app.client.SpriteData;
import app.client.TeamEntry;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

public final class GameDataPacket extends Packet {
  public final ArrayList<ServerRecord> playerEntries;
  public int playerCount;
  public final ArrayList<TeamEntry> teamEntries;
  public int teamCount;
  public int version;
  public final ArrayList<SpriteData> spawnEntries;
  public int spawnCount;
  public final ArrayList<Position> arenaEntries;
  public int arenaCount;
  public int arenaBase;
  public final ArrayList<Rect2> zoneEntries;
  public int zoneCount;
  public int zoneBase;

  public GameDataPacket() {
    super(PacketType.GAME_DATA);
    this.playerEntries = new ArrayList();
    this.playerCount = 0;
    this.teamEntries = new ArrayList();
    this.teamCount = 0;
    this.spawnEntries = new ArrayList();
    this.spawnCount = 0;
    this.arenaEntries = new ArrayList();
    this.arenaCount = 0;
    this.arenaBase = 0;
    this.zoneEntries = new ArrayList();
    this.zoneCount = 0;
    this.zoneBase = 0;
  }

  @Override
  public final boolean read(Datagram datagram) {
    try {
      byte[] data = datagram.data;

      PacketInput in = new PacketInput(new ByteArrayInputStream(data));
      this.version = in.readInt();
      // The sector size is decoded with a fixed scale of 720, matching writeScaled24 in
      // buildPacket, and every later position is scaled by it.
      float sectorSize = in.readScaled24(720.0f);

      // Read counts
      this.playerCount = (int) in.readByte() & 0xff;
      // One-byte counts are masked to 0..255, but two-byte counts come from readShort unmasked, so
      // a negative teamCount or arenaCount just skips its loop.
      this.teamCount = in.readShort();
      this.spawnCount = (int) in.readByte() & 0xff;
      this.arenaBase = in.readShort();
      this.arenaCount = in.readShort();
      this.zoneBase = (int) in.readByte() & 0xff;
      this.zoneCount = (int) in.readByte() & 0xff;

      // Read player entries
      for (int i = 0; i < this.playerCount; i++) {
        ServerRecord entry = new ServerRecord();
        entry.id = in.readByte();
        entry.flags = in.readShort();
        entry.kind = in.readShort();
        entry.score = in.readInt();
        entry.timeLeft = in.readInt();
        entry.count = in.readInt();
        entry.level = in.readByte();
        entry.title = in.readUTF();
        byte length = in.readByte();
        // The array is allocated before the length check. A negative length fails here and a
        // length over 16 fails just below, and either exception ends read with false.
        entry.payload = new byte[length];

        if (length > 16) {
          throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
        }

        in.readFully(entry.payload);
        entry.size = in.readInt();
        entry.width = in.readShort();
        entry.label = in.readUTF();
        entry.ratio = in.readScaled24(Player.MAX_VIEW_SIZE_B);
        this.playerEntries.add(entry);
      }

      // Read team entries
      for (int i = 0; i < this.teamCount; i++) {
        TeamEntry team = new TeamEntry();
        team.playerIndex = in.readByte();
        team.cellIndex = in.readShort();
        team.x = in.readScaled24(sectorSize);
        team.y = in.readScaled24(sectorSize);
        this.teamEntries.add(team);
      }

      // Read spawn point data
      for (int i = 0; i < this.spawnCount; i++) {
        SpriteData loot = new SpriteData();
        loot.index = in.readShort();
        loot.originX = in.readScaled24(sectorSize);
        loot.originY = in.readScaled24(sectorSize);
        loot.weight = in.readFloat();
        this.spawnEntries.add(loot);
      }

      // Read arena points data
      for (int i = 0; i < this.arenaCount; i++) {
        Position arena = new Position();
        // Arena points carry no index on the wire and are numbered on from arenaBase, so base 40
        // with three points gives slots 40, 41 and 42.
        arena.slot = this.arenaBase + i;
        arena.x = in.readScaled24(sectorSize);
        arena.y = in.readScaled24(sectorSize);
        this.arenaEntries.add(arena);
      }

      // Read arena sectors data
      for (int i = 0; i < this.zoneCount; i++) {
        Rect2 sector = new Rect2();
        // Zones are numbered the same way from zoneBase, and only the row byte is read from the
        // stream.
        sector.column = this.zoneBase + i;
        sector.row = (byte) ((int) in.readByte() & 0xff);
        sector.width = in.readScaled24(sectorSize);
        sector.height = in.readScaled24(sectorSize);
        this.zoneEntries.add(sector);
      }
    } catch (Exception exception) {
      C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exception);
      return false;
    }

    return true;
  }

  /**
   * Overwrites bytes 8 through 17 of the written buffer with the current counts in header order,
   * putting the high byte first in two-byte fields. buildPacket zeroes the counts, so this writes
   * whatever counts were set after that call.
   */
  public final byte[] patchHeader(PacketOutput out) {
    byte[] data = out.buffer.toByteArray();
    data[8] = (byte) (this.playerCount & 0xFF);
    data[9] = (byte) ((this.teamCount >>> 8) & 0xFF);
    data[10] = (byte) (this.teamCount & 0xFF);
    data[11] = (byte) (this.spawnCount & 0xFF);
    data[12] = (byte) ((this.arenaBase >>> 8) & 0xFF);
    data[13] = (byte) (this.arenaBase & 0xFF);
    data[14] = (byte) ((this.arenaCount >>> 8) & 0xFF);
    data[15] = (byte) (this.arenaCount & 0xFF);
    data[16] = (byte) (this.zoneBase & 0xFF);
    data[17] = (byte) (this.zoneCount & 0xFF);
    return data;
  }

  public final PacketOutput buildPacket(int version, float sectorSize) throws IOException {
    PacketOutput out = new PacketOutput();
    Packet.writeHeader(out, PacketType.GAME_DATA);
    out.writeInt(version);
    out.writeScaled24(sectorSize, 720.0f);
    // Masks truncate silently, so a teamCount of 70000 goes out as 4464.
    out.writeByte(this.playerCount & 0xFF);
    out.writeShort(this.teamCount & 0xFFFF);
    out.writeByte(this.spawnCount & 0xFF);
    out.writeShort(this.arenaBase & 0xFFFF);
    out.writeShort(this.arenaCount & 0xFFFF);
    out.writeByte(this.zoneBase & 0xFF);
    out.writeByte(this.zoneCount & 0xFF);
    // Reset counts; the bases move past the entries just written
    this.playerCount = 0;
    this.teamCount = 0;
    this.spawnCount = 0;
    // With arenaBase 10 and arenaCount 5, the next packet starts arena slots at 15, matching how
    // read numbers slots from the base.
    this.arenaBase = this.arenaBase + this.arenaCount;
    this.arenaCount = 0;
    this.zoneBase = this.zoneBase + this.zoneCount;
    this.zoneCount = 0;
    return out;
  }
}
