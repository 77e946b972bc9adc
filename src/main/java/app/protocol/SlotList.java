/*
 * Decodes a slot list message. It reads an int id, a ListUpdate byte and a count, and then for
 * each slot builds a MemberRankOption from a UTF name, an int id and a packed byte. The slots are
 * appended to the slots list after it has been emptied.
 */
package app.protocol;

import app.client.SizeClass;
import com.google.android.gms.internal.ads.C2_2;
import arena.ArenaMode;
import arena.ListUpdate;
import arena.MemberRankOption;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.logging.Level;

public final class SlotList extends Packet {
    public int id;
    public ListUpdate mode;
    public ArrayList slots;
    public SlotList(PacketType type) {
        super(type);
    }
    @Override
    public final boolean read(Datagram datagram) {
        try {
            PacketInput input = new PacketInput(new ByteArrayInputStream(datagram.data));
            id = input.readInt();
            byte modeIndex = input.readByte();
            // A mode byte outside ListUpdate.VALUES selects the first constant rather than
            // failing.
            mode = modeIndex >= 0 && modeIndex < ListUpdate.VALUES.length ? ListUpdate.VALUES[modeIndex] : ListUpdate.VALUES[0];
            byte count = input.readByte();
            // slots must already exist, because nothing here creates it. A negative count leaves
            // the list empty and still returns true.
            slots.clear();
            for (byte i = 0; i < count; i++) {
                MemberRankOption slot = new MemberRankOption();
                slot.name = input.readUTF();
                slot.id = input.readInt();
                // Only bits 4 to 5 of the packed byte are kept, so the index is always 0 to 3 and
                // the other bits are dropped. For example, 0x35 gives index 3. The fallback to the
                // first ArenaMode applies only when fewer than four modes exist.
                byte levelIndex = (byte)((input.readByte() & 48) >>> 4);
                slot.arenaMode = levelIndex >= 0 && levelIndex < ArenaMode.VALUES.length ? ArenaMode.VALUES[levelIndex] : ArenaMode.VALUES[0];
                int ordinal = slot.arenaMode.ordinal();
                SizeClass sizeClass;
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        sizeClass = SizeClass.TINY;
                    } else {
                        sizeClass = SizeClass.TINY;
                    }
                } else {
                    sizeClass = SizeClass.TINY;
                }
                slot.arenaMode.ordinal();
                // A slot is added only after all of its fields have been read. A failure partway
                // through a slot leaves earlier slots in the list and returns false.
                slots.add(slot);
            }
            return true;
        }
        catch(Exception ex) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), type, Level.SEVERE, ex);
        }
        return false;
    }
}
