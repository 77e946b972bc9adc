/*
 * Base for outgoing game events. Each subclass fixes its EventType and its byte length, checks its
 * fields in isValid, and then write emits the type ordinal followed by the payload.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public abstract class GameEvent {

	public static final EventType[] ALL_TYPES = EventType.values();

	public final EventType type;
	public final int length;

	public GameEvent(EventType type, int length) {
		this.type = type;
		this.length = length;
	}


	public abstract boolean isValid(int world_limit);
	public abstract void write(PacketOutput out) throws IOException;
}
