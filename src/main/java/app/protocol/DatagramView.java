/*
 * Same three fields as Datagram, passed straight through; only its toString differs.
 */
package app.protocol;

public final class DatagramView extends Datagram {
   public DatagramView(byte[] data, int offset, int timestamp) {
      super(data, offset, timestamp);
   }

   // Always throws a NullPointerException.
   @Override
   public final String toString() {
      throw null;
   }
}
