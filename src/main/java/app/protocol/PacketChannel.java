/*
 * Contract for a byte sink that reports its capacity, count, position and free space.
 */
package app.protocol;

public interface PacketChannel {
   int available();

   void flush();

   int getCapacity();

   int getCount();

   int getPosition();

   void write(byte[] data);
}
