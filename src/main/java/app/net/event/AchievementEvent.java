/*
 * Encodes an earned-achievement event as the type's ordinal byte followed by a two-byte id, three
 * bytes in all.
 */
package app.net.event;

import app.client.ItemType;
import app.protocol.PacketOutput;

import java.io.IOException;

public final class AchievementEvent extends GameEvent {

	public final short achievementId;

	public AchievementEvent(short achievementId) {
		super(EventType.ACHIEVEMENT_EARNED, 3);
		this.achievementId = achievementId;
	}

	@Override
	public boolean isValid(int world_limit) {
		// Accepts only ids from 0 up to ItemType.ALL_TYPES.size() - 1; world_limit is ignored.
		if(achievementId < 0) return false;
		if(achievementId > ItemType.ALL_TYPES.size() -1) return false;
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeShort(achievementId);
	}

}
