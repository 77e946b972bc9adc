/*
 * Encodes and decodes the clan war control packet. Its body is three enum ordinals, each sent as
 * one byte (lobby action, filter category, size class), followed by an int war id.
 * encodeLobbyAction writes them after the shared header and returns the bytes, or null if writing
 * fails. read checks each ordinal, puts in a default when it falls outside its enum, and stores
 * only warId as a field.
 */
package app.protocol;

import app.client.SizeClass;
import com.google.android.gms.internal.ads.C2_2;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.logging.Level;
import lobby.FilterCategory;
import lobby.LobbyAction;

public final class ClanWarControlMessage extends Packet {
    public int warId;

    public ClanWarControlMessage(PacketType packetType) {
        super(packetType);
    }

    public static byte[] encodeLobbyAction(PacketOutput output, int timestamp, LobbyAction lobbyAction, FilterCategory filterCategory, SizeClass sizeClass, int warId) {
        try {
            Packet.writeHeaderWithInt(output, PacketType.CLAN_WAR_CONTROL, timestamp);
            // Each enum goes out as its ordinal cast to a byte, so the reader's VALUES arrays must
            // list their constants in the same order as the sender's.
            output.writeByte((byte) lobbyAction.ordinal());
            output.writeByte((byte) filterCategory.ordinal());
            output.writeByte((byte) sizeClass.ordinal());
            output.writeInt(warId);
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
            byte actionOrdinal = packetInput.readByte();
            // Out-of-range bytes (negative, or at least VALUES.length) fall back to CREATE, ALL
            // and TINY respectively, so a bad byte never causes an index error here.
            if (actionOrdinal < 0 || actionOrdinal >= LobbyAction.VALUES.length) {
                actionOrdinal = (byte) LobbyAction.CREATE.ordinal();
            }
            LobbyAction action = LobbyAction.VALUES[actionOrdinal];

            byte categoryOrdinal = packetInput.readByte();
            if (categoryOrdinal < 0 || categoryOrdinal >= FilterCategory.VALUES.length) {
                categoryOrdinal = (byte) FilterCategory.ALL.ordinal();
            }
            FilterCategory category = FilterCategory.VALUES[categoryOrdinal];

            byte sizeOrdinal = packetInput.readByte();
            if (sizeOrdinal < 0 || sizeOrdinal >= SizeClass.VALUES.length) {
                sizeOrdinal = (byte) SizeClass.TINY.ordinal();
            }
            SizeClass sizeClass = SizeClass.VALUES[sizeOrdinal];

            // warId follows the three enum bytes, so they must be read first to reach it.
            this.warId = packetInput.readInt();
            return true;
        } catch (Exception exc) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, exc);
            return false;
        }
    }
}
