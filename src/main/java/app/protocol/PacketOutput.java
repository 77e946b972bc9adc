/*
 * A DataOutputStream over an in-memory buffer that encoders reuse: reset empties it, fields are
 * written, and the bytes are taken from buffer.
 */
package app.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketOutput extends DataOutputStream {
   public final ByteArrayOutputStream buffer;

   public PacketOutput() {
      super(new ByteArrayOutputStream());
      // Keeps a typed handle to the very stream the superclass writes into, so reset and
      // toByteArray act on exactly the written bytes.
      this.buffer = (ByteArrayOutputStream)this.out;
   }

   public final void reset() {
      this.buffer.reset();
   }

   public final void writeScaled24(float value, float max) throws IOException {
      // Inverse of readScaled24: value 50 with max 100 gives 8388607, written as 7F FF FF.
      int scaled = (int)(0.0F + (value - 0.0F) * 1.6777215E7F / (max - 0.0F));
      int bits = scaled;
      this.writeByte(bits >>> 16 & 255);
      this.writeByte(bits >>> 8 & 255);
      this.writeByte(bits & 255);
   }

   public final void writeUInt24(int value) throws IOException {
      this.writeByte(value >>> 16 & 255);
      this.writeByte(value >>> 8 & 255);
      this.writeByte(value & 255);
   }

   public final void writeScaled16(float value, float max) throws IOException {
      // The cast truncates toward zero, so value 1 with max 2 stores 32767 and reads back slightly
      // under 1.
      this.writeShort((short)((int)(65535.0F * (value - 0.0F) / (max - 0.0F))));
   }
}
