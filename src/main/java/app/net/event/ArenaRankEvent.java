/*
 * Encodes an arena rank event as two bytes, the type ordinal and then the rank; every rank is
 * accepted.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public final class ArenaRankEvent extends GameEvent {

	public final byte rank;

	public ArenaRankEvent(int _rank) {
		super(EventType.ARENA_RANK_ACHIEVED, 2);
		// The cast keeps the low 8 bits, so 200 becomes -56.
		rank = (byte)_rank;
	}

	@Override
	public boolean isValid(int world_limit) {
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeByte(rank);
	}

}
