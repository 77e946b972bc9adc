/*
 * Carries events with no payload: write emits only the type's ordinal byte for every subtype, and
 * isValid accepts every subtype. One constructor takes the type and length directly; the other
 * derives the type from a numeric subtype and fixes the length at 1, matching the single byte
 * written. The subtype is stored but does not change the output.
 */
package app.net.event;

import app.protocol.PacketOutput;

import java.io.IOException;

public final class MiscEvent extends GameEvent {

	public final int subtype;

	/**
	 * The caller's length is stored as given, while write still sends one byte.
	 */
	public MiscEvent(EventType type, int length, int subtype) {
		super(type, length);
		this.subtype = subtype;
	}

	@Override
	public boolean isValid(int world_limit) {
		// Each case, and the path after the switch, returns true, so neither world_limit nor
		// subtype ever causes a rejection.
		switch (subtype) {
			case 0:
				return true;
			case 1:
				return true;
			case 2:
				return true;
			case 3:
				return true;
			case 4:
				return true;
			case 5:
				return true;
			case 6:
				return true;
			case 7:
				return true;
			case 8:
				return true;
			case 9:
				return true;
			case 10:
				return true;
			case 11:
				return true;
		}
		return true;
	}

	@Override
	public void write(PacketOutput out) throws IOException {
		// The branches for 0 through 11 and the path after the switch all write the same byte.
		switch (subtype) {
			case 0:
				out.writeByte(type.ordinal());
				return;
            case 1:
	            out.writeByte(type.ordinal());
	            return;
            case 2:
	            out.writeByte(type.ordinal());
	            return;
            case 3:
	            out.writeByte(type.ordinal());
	            return;
            case 4:
	            out.writeByte(type.ordinal());
	            return;
            case 5:
	            out.writeByte(type.ordinal());
	            return;
            case 6:
	            out.writeByte(type.ordinal());
	            return;
            case 7:
	            out.writeByte(type.ordinal());
	            return;
            case 8:
	            out.writeByte(type.ordinal());
	            return;
            case 9:
	            out.writeByte(type.ordinal());
	            return;
            case 10:
	            out.writeByte(type.ordinal());
	            return;
            case 11:
	            out.writeByte(type.ordinal());
	            return;
		}
		out.writeByte(type.ordinal());
	}

	// Maps the subtype to its event type; unlisted subtypes become CTF_FLAG_RETURNED
	public MiscEvent(int subtype) {
		// For example, subtype 4 gives DOM_CP_GAINED and subtype 12 gives UNKNOWN, while 0, 10 or
		// 11 reach the default.
		super(switch (subtype) {
			case 1 -> EventType.CTF_FLAG_STOLEN;
			case 2 -> EventType.CTF_GAINED;
			case 3 -> EventType.CTF_SCORE;
			case 4 -> EventType.DOM_CP_GAINED;
			case 5 -> EventType.DOM_CP_LOST;
			case 6 -> EventType.DOM_SCORED;
			case 7 -> EventType.EAT_DOTS;
			case 8 -> EventType.EAT_SMBH;
			case 9 -> EventType.EAT_SERVER_BLOB;
			case 12 -> EventType.UNKNOWN;
			default -> EventType.CTF_FLAG_RETURNED;
			}, 1);

		this.subtype = subtype;
	}

}
