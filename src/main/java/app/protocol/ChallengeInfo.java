/*
 * Decodes a challenge message from a datagram's payload into the public phase, id and label
 * fields, and copies the datagram's timestamp. The payload is read in this order: a phase byte, a
 * four-byte int that no field keeps, the int id, and a UTF label. read returns false if any of
 * these reads throws.
 */
package app.protocol;

import app.client.Phase;
import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import logging.AppLogger;

public final class ChallengeInfo extends Packet {

    public Phase phase;
    public int id;
    public String label;

    public ChallengeInfo(PacketType type) {
        super(type);
    }

    @Override
    public final boolean read(Datagram datagram) {
        try {
            this.timestamp = datagram.timestamp;
            PacketInput packetInput = new PacketInput(new ByteArrayInputStream(datagram.data));
            byte phaseIndex = packetInput.readByte();
            // A phase byte outside the array, such as -1 or Phase.VALUES.length, falls back to the
            // first Phase instead of throwing.
            this.phase = phaseIndex >= 0 && phaseIndex < Phase.VALUES.length ? Phase.VALUES[phaseIndex] : Phase.VALUES[0];
            int timestamp = packetInput.readInt();
            this.id = packetInput.readInt();
            this.label = packetInput.readUTF();
            return true;
        }
        catch(Exception exception) {
            // On a fresh object phase is still null here if the first byte could not be read, so
            // the message can name null rather than a phase.
            AppLogger.log(Level.SEVERE, "Exception occurred parsing " + this.phase, exception);
            return false;
        }
    }
}
