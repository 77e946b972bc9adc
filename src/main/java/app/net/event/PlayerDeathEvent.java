/*
 * Encodes a player death as the type ordinal and then the source id, two bytes.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public final class PlayerDeathEvent extends GameEvent {

	public final int sourceId;

	public PlayerDeathEvent(int sourceId) {
		super(EventType.PLAYER_DEATH, 2);
		this.sourceId = sourceId;
	}

	@Override
	public boolean isValid(int world_limit) {
		// The source id must be in 0..world_limit - 1; with world_limit 8, ids 0 to 7 pass and 8
		// fails.
		if(sourceId > world_limit - 1) return false;
		if(sourceId < 0) return false;
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeByte(sourceId);
	}

}
