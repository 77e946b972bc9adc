/*
 * Bundles a byte payload with an offset and a timestamp; the array is stored without copying.
 */
package app.protocol;

public class Datagram {
   public final int offset;
   public final int timestamp;
   public final byte[] data;

   public Datagram(byte[] data, int offset, int timestamp) {
      this.offset = offset;
      this.timestamp = timestamp;
      this.data = data;
   }
}
