/*
 * Encodes a full XP state update: the type ordinal followed by the total XP, level, XP gain, rank
 * and bonus, in that order. Every value passes isValid.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public final class XpSetEvent extends GameEvent {

	public final long totalXp;
	public final byte level;
	public final int xpGain;
	public final byte rank;
	public final int bonus;

	public XpSetEvent(long totalXp, byte level, int xpGain, byte rank, int bonus) {
		// 19 bytes = 1 type + 8 long + 1 level + 4 int + 1 rank + 4 int; any change to the writes
		// must keep this length in step.
		super(EventType.XP_SET, 19);
		this.totalXp = totalXp;
		this.level = level;
		this.xpGain = xpGain;
		this.rank = rank;
		this.bonus = bonus;
	}

	@Override
	public boolean isValid(int world_limit) {
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeLong(totalXp);
		out.writeByte(level);
		out.writeInt(xpGain);
		out.writeByte(rank);
		out.writeInt(bonus);
	}

}
