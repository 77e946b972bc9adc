/*
 * Decodes a datagram holding one status byte and a UTF string into an ErrorKind and a text.
 */
package app.protocol;

import app.client.ErrorKind;
import com.google.android.gms.internal.ads.C2_2;
import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class StatusMessage2 extends Packet {
    public ErrorKind status;
    public String text;

    public StatusMessage2(PacketType packetType) {
        super(packetType);
    }

    @Override
    public final boolean read(Datagram datagram) {
        try {
            PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
            // The byte indexes ErrorKind.VALUES directly; an index outside the array throws,
            // reaches the catch, and read returns false.
            this.status = ErrorKind.VALUES[packetInput.readByte()];
            this.text = packetInput.readUTF();
            return true;
        } catch (Exception e) {
            C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, e);
            return false;
        }
    }
}
