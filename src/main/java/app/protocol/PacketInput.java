/*
 * A DataInputStream that also reads unsigned 24-bit ints and fixed-point floats packed by
 * PacketOutput.
 */
package app.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PacketInput extends DataInputStream {
   public PacketInput(InputStream stream) {
      super(stream);
   }

   public final float readScaled24(float max) throws IOException {
      // Three big-endian bytes give 0 to 16777215, which is divided by 16777215 and scaled to
      // 0..max; bytes 80 00 00 with max 100 read as about 50.
      return 0.0F + (max - 0.0F) * (float)(((this.readByte() & 255) << 16) + ((this.readByte() & 255) << 8) + (this.readByte() & 255)) / 1.6777215E7F;
   }

   public final int readUInt24() throws IOException {
      return ((this.readByte() & 255) << 16) + ((this.readByte() & 255) << 8) + (this.readByte() & 255);
   }

   public final float readScaled16(float max) throws IOException {
      // Masking the short gives 0 to 65535 before scaling, so a stored -1 reads back as max.
      return 0.0F + (max - 0.0F) * (float)(this.readShort() & '\uffff') / 65535.0F;
   }
}
