/*
 * Parses an int result code into a ResultCode and reads an extra int value only when the code is
 * SUCCESS, so other codes leave value unchanged. A negative or oversized code does not fail the
 * parse but is replaced before the lookup.
 */
package app.protocol;

import app.model.ResultCode;

import com.google.android.gms.internal.ads.C2_2;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public final class StatusPacket extends Packet {
  public ResultCode status;
  public int value;

  public StatusPacket(PacketType type) {
    super(type);
  }

  @Override
  public final boolean read(Datagram datagram) {
    try {
      PacketInput in = new PacketInput(new ByteArrayInputStream(datagram.data));
      int code = in.readInt();
      if (code < 0 || code >= ResultCode.VALUES.length) {
        // Out-of-range codes fall back to a fixed result code
        code = 4;
      }
      this.status = ResultCode.VALUES[code];
      if (this.status == ResultCode.SUCCESS) {
        this.value = in.readInt();
      }
    } catch (Exception except) {
      C2_2.q(new StringBuilder("Exception occurred parsing "), this.type, Level.SEVERE, except);
      return false;
    }
    return true;
  }
}
