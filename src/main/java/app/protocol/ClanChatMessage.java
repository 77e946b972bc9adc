/*
 * Carries one clan chat line. encodeClanChat writes an outgoing packet after the shared header,
 * and read fills the public fields from an incoming datagram. Both use the same body order: sender
 * name, text, role byte, channel int, then a long. Changing one side means changing the other.
 */
package app.protocol;

import app.client.ClanRole;
import com.google.android.gms.internal.ads.C2_2;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;

public final class ClanChatMessage extends Packet {
    public long timestamp3;
    public String senderName;
    public String text;
    public ClanRole rank;
    public int channel;

    public ClanChatMessage(PacketType packetType) {
        super(packetType);
    }

    public static byte[] encodeClanChat(PacketOutput output, int timestamp, String text) {
        try {
            Packet.writeHeaderWithInt(output, PacketType.CLAN_CHAT_MESSAGE, timestamp);
            // Outgoing messages send an empty sender name, the INVALID role, channel -1 and a zero
            // long, so only the text comes from the caller.
            output.writeUTF("");
            output.writeUTF(text);
            output.writeByte(ClanRole.INVALID.ordinal());
            output.writeInt(-1);
            output.writeLong(0L);
            // Returns the written bytes, or null if any write throws, so callers must check for
            // null.
            return output.buffer.toByteArray();
        } catch (Exception exc) {
            C2_2.p("Exception occurred writing data.\n", exc.toString(), Level.SEVERE, exc);
            return null;
        }
    }

    @Override
    public final boolean read(Datagram datagram) {
        try {
            this.timestamp = datagram.timestamp;
            DataInputStream packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
            this.senderName = packetInput.readUTF();
            this.text = packetInput.readUTF();

            byte roleOrdinal = packetInput.readByte();
            // A role byte that is negative or at least VALUES.length falls back to INVALID instead
            // of throwing an index error.
            if (roleOrdinal < 0 || roleOrdinal >= ClanRole.VALUES.length) {
                roleOrdinal = (byte) ClanRole.INVALID.ordinal();
            }
            this.rank = ClanRole.VALUES[roleOrdinal];

            this.channel = packetInput.readInt();
            this.timestamp3 = packetInput.readLong();
            return true;
        } catch (Exception exc) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exc);
            return false;
        }
    }
}
