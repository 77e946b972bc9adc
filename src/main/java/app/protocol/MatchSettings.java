/*
 * Decodes a match settings message into public fields. The order is: the label, score and timeout,
 * a weather byte, a packed byte holding layout, speed and three flags, the level, and a slot
 * count. Then come that many slot entries, five code and value pairs, and a final byte holding a
 * flag and a tag. The slot arrays are reallocated on each read.
 */
package app.protocol;

import app.client.GameMode;
import app.client.SizeClass;
import app.client.Visibility;
import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class MatchSettings extends Packet {
    public String label;
    public int[] values;
    public byte[] codes;
    public byte level;
    public short timeout;
    public int score;
    public boolean open;
    public boolean ranked;
    public boolean locked;
    public boolean flagged;
    public int tag;
    public byte[] indexes;
    public byte[] teams;
    public short[] ids;
    public byte slotCount;
    public GameMode weather;
    public Visibility layout;
    public SizeClass speed;
    public MatchSettings(PacketType type) {
        super(type);
    }
    @Override
    public final boolean read(Datagram datagram) {
        try {
            PacketInput input = new PacketInput(new ByteArrayInputStream(datagram.data));
            label = input.readUTF();
            score = input.readInt();
            timeout = input.readShort();
            // The weather byte indexes GameMode.VALUES without a bounds check, so a bad byte
            // throws and read returns false.
            weather = GameMode.VALUES[input.readByte()];
            byte b = input.readByte();
            // Bit layout of the packed byte: bits 0 to 1 are layout, bits 2 to 3 are speed, bit 4
            // is ranked, bit 5 is open, and bit 6 is locked. Example: 91 gives layout 3, speed 2,
            // ranked true, open false, locked true. The layout and speed indexes are unchecked.
            layout = Visibility.VALUES[(byte)(b & 3)];
            speed = SizeClass.VALUES[(byte)((b & 12) >>> 2)];
            ranked = (byte)((b & 16) >>> 4) == 1;
            open = (byte)((b & 32) >>> 5) == 1;
            locked = (byte)((b & 64) >>> 6) == 1;
            level = input.readByte();
            slotCount = input.readByte();
            // A negative slot count makes these allocations throw, so read returns false.
            indexes = new byte[slotCount];
            ids = new short[slotCount];
            teams = new byte[slotCount];
            for (byte i = 0; i < slotCount; i++) {
                ids[i] = input.readShort();
                b = input.readByte();
                // In each slot byte the low five bits are the index, from 0 to 31, and the top
                // three bits are the team, from 0 to 7. For example, 0xA3 gives index 3 and team
                // 5, and team 5 is then replaced by -1.
                indexes[i] = (byte)(b & 31);
                teams[i] = (byte)((b & 224) >>> 5);
                if (teams[i] < 0 || teams[i] >= 4) {
                    teams[i] = -1;
                }
            }
            // codes and values are not allocated here, so they must already hold at least five
            // entries before read is called. Each pair is one byte and a three-byte value.
            for (byte i = 0; i < 5; i++) {
                codes[i] = input.readByte();
                values[i] = input.readUInt24();
            }
            b = input.readByte();
            flagged = (byte)(b & 1) == 1;
            // Bit 0 is flagged and the upper seven bits are the tag, so the tag runs from 0 to
            // 127. For example, 0xFF gives flagged true and tag 127.
            tag = (b & 254) >>> 1;
            return true;
        }
        catch(Exception ex) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), type, Level.SEVERE, ex);
        }
        return false;
    }
}
