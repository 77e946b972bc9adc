/*
 * Encodes setting a special object as six bytes: the type ordinal, the object index byte and a
 * four-byte object id.
 */
package app.net.event;

import app.client.ParticleKind;
import app.protocol.PacketOutput;

import java.io.IOException;

public final class SoSetEvent extends GameEvent {

	public byte objectIndex;
	public final int objectId;

	public SoSetEvent(int objectIndex, int objectId) {
		super(EventType.SO_SET, 6);
		this.objectIndex = (byte)objectIndex;
		this.objectId = objectId;
	}

	@Override
	public boolean isValid(int world_limit) {
		// A negative id rejects the event. A bad index is not rejected but replaced, and only if
		// isValid runs before write.
		if (objectId < 0) return false;
		// out-of-range indices fall back to BIGDOT
		if (objectIndex < 0) objectIndex = (byte) 4;
		if (objectIndex >= ParticleKind.ALL_KINDS.length) objectIndex = (byte) 4;
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeByte(objectIndex);
		out.writeInt(objectId);
	}

}
