/*
 * Encodes a BH explosion event as the type ordinal byte followed by value passed to writeByte,
 * matching the declared length of 2; isValid accepts any value.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public final class BhExplosionEvent extends GameEvent {

	public final int value;

	public BhExplosionEvent(int value) {
		super(EventType.BH_EXPLOSION, 2);
		this.value = value;
	}

	@Override
	public boolean isValid(int world_limit) {
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeByte(value);
	}

}
