/*
 * Encodes a lost blob as the type ordinal and then the blob index, two bytes.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public final class BlobLostEvent extends GameEvent {

	public final int blobIndex;

	public BlobLostEvent(int blobIndex) {
		super(EventType.BLOB_LOST, 2);
		this.blobIndex = blobIndex;
	}

	@Override
	public boolean isValid(int world_limit) {
		// Valid indices run from 0 to world_limit - 1; with world_limit 10, index 9 passes and 10
		// is rejected.
		if(blobIndex > world_limit - 1) return false;
		if(blobIndex < 0) return false;
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeByte(blobIndex);
	}

}
