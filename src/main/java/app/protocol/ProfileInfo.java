/*
 * Decodes a profile entry: an int id, a UTF name, a mode byte, a level byte and a rank byte, in
 * that order.
 */
package app.protocol;

import com.google.android.gms.internal.ads.C2_2;
import competition.CompetitionStatus;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class ProfileInfo extends Packet {
    public int id;
    public byte level;
    public byte rank;
    public String name;
    public CompetitionStatus mode;
    public ProfileInfo(PacketType type) {
        super(type);
    }
    @Override
    public final boolean read(Datagram datagram) {
        try {
            PacketInput input = new PacketInput(new ByteArrayInputStream(datagram.data));
            id = input.readInt();
            name = input.readUTF();
            byte modeIndex = input.readByte();
            // INVALID is assigned before the bounds check, so an out-of-range mode byte leaves
            // INVALID rather than throwing.
            mode = CompetitionStatus.INVALID;
            if (modeIndex >= 0 && modeIndex < CompetitionStatus.VALUES.length) {
                mode = CompetitionStatus.VALUES[modeIndex];
            }
            level = input.readByte();
            rank = input.readByte();
            return true;
        }
        catch(Exception ex) {
            // Fields assigned before the failure keep their new values, so a failed read can leave
            // id and name updated while level and rank still hold older values.
            C2_2.q(new StringBuilder("Exception occurred parsing "), type, Level.SEVERE, ex);
        }
        return false;
    }
}
