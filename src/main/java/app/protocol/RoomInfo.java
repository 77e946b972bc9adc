/*
 * Decodes a room message. It reads the room name and id, a packed byte holding mode, team size and
 * region, and a count. The count is followed by entries of name, id and size byte, which go into
 * three parallel lists that line up by index.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;
import competition.ArenaSize;
import competition.CompetitionStatus;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.logging.Level;

public final class RoomInfo extends Packet {

    public int id;
    public String name;
    public int teamSize;
    public int region;
    public CompetitionStatus mode;
    public int count;
    public ArrayList names;
    public ArrayList ids;
    public ArrayList types;
    public RoomInfo(PacketType type) {
        super(type);
    }
    @Override
    public final boolean read(Datagram datagram) {
        try {
            PacketInput input = new PacketInput(new ByteArrayInputStream(datagram.data));
            name = input.readUTF();
            id = input.readInt();
            byte b = input.readByte();
            // Bit layout of the packed byte: bits 0 to 2 are the mode index, bits 3 to 4 are
            // teamSize, bits 5 to 6 are region, and bit 7 is ignored. Example: 109 gives mode
            // index 5, teamSize 1 and region 3.
            byte modeIndex = (byte) (b & 7);
            teamSize = (byte) ((b & 24) >>> 3);
            region = (byte) ((b & 96) >>> 5);
            mode = CompetitionStatus.INVALID;
            if (modeIndex >= 0 && modeIndex < CompetitionStatus.VALUES.length) {
                mode = CompetitionStatus.VALUES[modeIndex];
            }
            // A negative count byte reads no entries, but the count field keeps the negative value
            // while the lists are empty.
            count = input.readByte();
            // The lists must already exist, and they are cleared so that only this message's
            // entries remain.
            ids.clear();
            names.clear();
            types.clear();
            for (byte i = 0; i < count; i++) {
                names.add(input.readUTF());
                ids.add(input.readInt());
                byte typeIndex = input.readByte();
                // A size byte outside ArenaSize.VALUES becomes TWO_V_TWO.
                ArenaSize arenaSize = ArenaSize.TWO_V_TWO;
                if (typeIndex >= 0 && typeIndex < ArenaSize.VALUES.length) {
                    arenaSize = ArenaSize.VALUES[typeIndex];
                }
                types.add(arenaSize);
            }
            return true;
        }
        catch(Exception ex) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), type, Level.SEVERE, ex);
        }
        return false;
    }
}
