/*
 * Encodes gained XP as the type ordinal and a three-byte value from writeUInt24, four bytes in
 * total; isValid accepts every amount.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public final class XpGainedEvent extends GameEvent {

	public final int xp;

	public XpGainedEvent(int xp) {
		super(EventType.XP_GAINED, 4);
		this.xp = xp;
	}

	@Override
	public boolean isValid(int world_limit) {
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeUInt24(xp);
	}

}
