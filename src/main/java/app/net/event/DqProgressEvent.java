/*
 * Encodes daily quest progress as the type ordinal byte plus a two-byte progress value, length 3.
 * Any value passes isValid, so negative shorts are written unchanged.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public final class DqProgressEvent extends GameEvent {

	public final short progress;

	public DqProgressEvent(short progress) {
		super(EventType.DQ_PROGRESS, 3);
		this.progress = progress;
	}

	@Override
	public boolean isValid(int world_limit) {
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeShort(progress);
	}

}
