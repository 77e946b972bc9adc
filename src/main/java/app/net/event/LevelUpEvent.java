/*
 * Encodes a level-up as the type ordinal and a two-byte level, three bytes.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public final class LevelUpEvent extends GameEvent {

	public final short level;

	public LevelUpEvent(int level) {
		super(EventType.LEVEL_UP, 3);
		this.level = (short)level;
	}

	@Override
	public boolean isValid(int world_limit) {
		// Levels below 1 are rejected; 40000 wraps to -25536 in the short cast and fails here.
		if (level < 1) return false;
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeShort(level);
	}

}
