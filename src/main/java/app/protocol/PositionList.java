/*
 * Decodes a count byte and up to 100 fixed-size entries into four parallel arrays that line up by
 * index. Each entry holds an int, two bytes and a short.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class PositionList extends Packet {
    public short[] shorts;
    public int[] values;
    public byte[] levels;
    public byte[] flags;
    public int count;
    public PositionList(PacketType type) {
        super(type);
    }
    @Override
    public final boolean read(Datagram datagram) {
        try {
            PacketInput input = new PacketInput(new ByteArrayInputStream(datagram.data));
            count = input.readByte();
            // The count is clamped to between 0 and 100. A count byte of 120 gives 100 entries,
            // and the last 20 entries in the payload are left unread. A count byte of -5 gives
            // none.
            if (count > 100) {
                count = 100;
            }
            if (count < 0) {
                count = 0;
            }
            values = new int[count];
            levels = new byte[count];
            flags = new byte[count];
            shorts = new short[count];
            // Each entry uses 8 bytes, so a count of 100 needs 800 payload bytes after the count
            // byte.
            for (byte i = 0; i < count; i++) {
                values[i] = input.readInt();
                levels[i] = input.readByte();
                flags[i] = input.readByte();
                shorts[i] = input.readShort();
            }
            return true;
        }
        catch(Exception ex) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), type, Level.SEVERE, ex);
        }
        return false;
    }
}
