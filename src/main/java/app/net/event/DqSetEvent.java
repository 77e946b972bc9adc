/*
 * Encodes a daily quest toggle as three bytes: the type ordinal, the quest index and the enabled
 * flag.
 */
package app.net.event;

import app.client.DailyQuestType;
import app.protocol.PacketOutput;

import java.io.IOException;

public final class DqSetEvent extends GameEvent {

	public final byte index;
	public final boolean enabled;

	public DqSetEvent(int index, boolean enabled) {
		super(EventType.DQ_SET, 3);
		this.index = (byte)index;
		this.enabled = enabled;
	}

	@Override
	public boolean isValid(int world_limit) {
		// Same bounds as completion events: the index must be a valid position in
		// DailyQuestType.VALUES, and world_limit plays no part.
		if(index < 0) return false;
		if(index >= DailyQuestType.VALUES.length) return false;
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeByte(index);
		out.writeBoolean(enabled);
	}

}
