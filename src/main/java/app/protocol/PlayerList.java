/*
 * Decodes a count byte followed by that many entries. Each entry is an int id, a status byte and
 * an extra byte. They go into three parallel lists that line up by index.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;
import competition.CompetitionStatus;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.logging.Level;

public final class PlayerList extends Packet {
    public ArrayList ids;
    public ArrayList types;
    public ArrayList extras;
    public PlayerList(PacketType type) {
        super(type);
    }
    @Override
    public final boolean read(Datagram datagram) {
        try {
            PacketInput input = new PacketInput(new ByteArrayInputStream(datagram.data));
            byte b = input.readByte();
            // The lists are emptied first, so after a successful read they hold only this message.
            // They must already exist, because nothing here creates them.
            ids.clear();
            types.clear();
            extras.clear();
            // A negative count byte runs no iterations, which leaves all three lists empty and
            // returns true.
            for (byte i = 0; i < b; i++) {
                ids.add(input.readInt());
                byte typeIndex = input.readByte();
                // A status byte outside CompetitionStatus.VALUES becomes INVALID instead of
                // throwing.
                CompetitionStatus status = CompetitionStatus.INVALID;
                if (typeIndex >= 0 && typeIndex < CompetitionStatus.VALUES.length) {
                    status = CompetitionStatus.VALUES[typeIndex];
                }
                types.add(status);
                // If reading stops partway through an entry, the entries already added remain, and
                // ids can then be one longer than types or extras.
                extras.add(input.readByte());
            }
            return true;
        }
        catch(Exception ex) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), type, Level.SEVERE, ex);
        }
        return false;
    }
}
