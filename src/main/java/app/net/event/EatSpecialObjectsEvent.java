/*
 * Encodes eating special objects as three bytes: the type ordinal, the object index and the
 * variant. isValid never rejects; it rewrites a bad objectIndex instead, so it must run before
 * write for the substitute to be sent.
 */
package app.net.event;

import app.client.ParticleKind;
import app.protocol.PacketOutput;

import java.io.IOException;

public final class EatSpecialObjectsEvent extends GameEvent {

	public byte objectIndex;
	public final byte variant;

	public EatSpecialObjectsEvent(int _objectIndex, int _variant) {
		super(EventType.EAT_SPECIAL_OBJECTS, 3);
		this.objectIndex = (byte)_objectIndex;
		this.variant = (byte)_variant;
	}

	@Override
	public boolean isValid(int world_limit) {
		// out-of-range indices fall back to BIGDOT
		if (objectIndex < 0) objectIndex = (byte) 4;
		// objectIndex is non-final so that this replacement persists into write.
		if (objectIndex >= ParticleKind.ALL_KINDS.length) objectIndex = (byte) 4;
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeByte(objectIndex);
		out.writeByte(variant);
	}

}
