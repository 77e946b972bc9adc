/*
 * Encodes a completed daily quest as the type ordinal and then the quest index, two bytes.
 */
package app.net.event;

import app.client.DailyQuestType;
import app.protocol.PacketOutput;

import java.io.IOException;

public final class DqCompletedEvent extends GameEvent {

	public final byte index;

	public DqCompletedEvent(int _index) {
		super(EventType.DQ_COMPLETED, 2);
		index = (byte)_index;
	}

	@Override
	public boolean isValid(int world_limit) {
		// The index must fall within DailyQuestType.VALUES; because the constructor casts to byte,
		// 130 arrives here as -126 and is rejected.
		if(index < 0) return false;
		if(index >= DailyQuestType.VALUES.length) return false;
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeByte(index);
	}

}
