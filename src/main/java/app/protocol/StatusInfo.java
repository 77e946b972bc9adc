/*
 * Decodes a 6-byte status message: an int id, a ListUpdate byte and a SlotStatus byte, in that
 * order.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;
import arena.ListUpdate;
import arena.SlotStatus;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class StatusInfo extends Packet {
    public SlotStatus status;
    public int id;
    public ListUpdate mode;
    public StatusInfo(PacketType type) {
        super(type);
    }
    @Override
    public final boolean read(Datagram datagram) {
        try {
            PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
            id = packetInput.readInt();
            byte modeIndex = packetInput.readByte();
            // An out-of-range mode byte selects the first ListUpdate constant instead of throwing.
            mode = modeIndex >= 0 && modeIndex < ListUpdate.VALUES.length ? ListUpdate.VALUES[modeIndex] : ListUpdate.VALUES[0];
            byte statusIndex = packetInput.readByte();
            // The status byte follows the same rule and falls back to the first SlotStatus. A
            // failure after id was read leaves the new id next to the older mode and status.
            status = statusIndex >= 0 && statusIndex < SlotStatus.VALUES.length ? SlotStatus.VALUES[statusIndex] : SlotStatus.VALUES[0];
            return true;
        }
        catch(Exception exception) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), type, Level.SEVERE, exception);
        }
        return false;
    }
}
