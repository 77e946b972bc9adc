/*
 * Decodes a lobby listing: a leading int, a one-byte entry count, then for each entry a name, host
 * id, player count, a packed status/size/flag byte and a mode byte. Each entry becomes a
 * LobbyEntry added to the existing entries list. The list is cleared first and reused across
 * reads, so it must be non-null before read runs. Capacity is not sent; it is derived from the
 * decoded size class.
 */
package app.protocol;

import app.client.SizeClass;
import com.google.android.gms.internal.ads.C2_2;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import lobby.FilterCategory;
import lobby.GameStatus;
import lobby.LobbyEntry;

public final class EntryListMessage extends Packet {
    public int count;
    public ArrayList<LobbyEntry> entries;

    public EntryListMessage(PacketType packetType) {
        super(packetType);
    }

    @Override
    public final boolean read(Datagram datagram) {
        try {
            DataInputStream packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
            this.count = packetInput.readInt();
            // The count is a signed byte, so a packet holds at most 127 entries, and a negative
            // value makes the loop read nothing.
            byte entryCount = packetInput.readByte();
            ArrayList<LobbyEntry> tmpList = this.entries;
            tmpList.clear();
            for (int i = 0; i < entryCount; i++) {
                LobbyEntry entry = new LobbyEntry();
                entry.name = packetInput.readUTF();
                entry.hostId = packetInput.readInt();
                entry.playerCount = packetInput.readByte();

                // bits 0-2: status, bits 3-4: size class, bit 5: locked flag
                byte packed = packetInput.readByte();
                // Example: packed 43 (binary 101011) gives status ordinal 3, size ordinal 1 and
                // isOpen true, hence capacity 5 below.
                byte statusOrdinal = (byte) (packed & 7);
                byte sizeOrdinal = (byte) ((packed & 24) >>> 3);
                entry.isOpen = ((byte) ((packed & 32) >>> 5)) == 1;

                if (statusOrdinal < 0 || statusOrdinal >= GameStatus.VALUES.length) {
                    statusOrdinal = (byte) GameStatus.INVALID.ordinal();
                }
                entry.status = GameStatus.VALUES[statusOrdinal];

                if (sizeOrdinal < 0 || sizeOrdinal >= SizeClass.VALUES.length) {
                    sizeOrdinal = (byte) SizeClass.TINY.ordinal();
                }
                entry.sizeClass = SizeClass.VALUES[sizeOrdinal];

                byte filterOrdinal = packetInput.readByte();
                // An invalid mode byte falls back to ordinal 0 of FilterCategory.
                if (filterOrdinal < 0 || filterOrdinal >= FilterCategory.VALUES.length) {
                    filterOrdinal = (byte) 0;
                }
                entry.mode = FilterCategory.VALUES[filterOrdinal];

                // Size ordinals 0 to 3 map to capacities 3, 5, 8 and 10; any other ordinal gives
                // 0.
                switch (entry.sizeClass.ordinal()) {
                    case 0:
                        entry.capacity = 3;
                        break;
                    case 1:
                        entry.capacity = 5;
                        break;
                    case 2:
                        entry.capacity = 8;
                        break;
                    case 3:
                        entry.capacity = 10;
                        break;
                    default:
                        entry.capacity = 0;
                        break;
                }

                tmpList.add(entry);
            }
            return true;
        } catch (Exception exc) {
            // On failure read returns false, and entries keeps whatever was added before the
            // exception.
            C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exc);
            return false;
        }
    }
}
