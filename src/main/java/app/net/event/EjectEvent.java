/*
 * Encodes an eject as the type ordinal and then the slot, two bytes.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public final class EjectEvent extends GameEvent {

	public final byte slot;

	public EjectEvent(int slot) {
		super(EventType.EJECT, 2);
		this.slot = (byte)slot;
	}

	@Override
	public boolean isValid(int world_limit) {
		// The slot must lie in 0..world_limit - 1; a slot of 200 becomes -56 after the byte cast
		// and fails the second check.
		if(slot > world_limit - 1) return false;
		if(slot < 0) return false;
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeByte(slot);
	}

}
