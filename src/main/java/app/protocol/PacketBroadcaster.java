/*
 * Contract for sending an encoded byte array to one endpoint or to many.
 */
package app.protocol;

public interface PacketBroadcaster {
   void sendTo(byte[] data, Endpoint endpoint);

   void sendToAll(byte[] data, Iterable endpoints);
}
