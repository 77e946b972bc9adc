/*
 * Describes one connected peer by session and player ids, port, protocol version, socket address
 * and socket. Identity rests on sessionId alone, so two endpoints with the same session compare
 * equal and hash alike even when their addresses, sockets or versions differ. That matters
 * wherever endpoints serve as set members or map keys.
 */
package app.protocol;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public final class Endpoint {
   public int sessionId;
   public int playerId;
   public int port;
   public short version;
   public InetSocketAddress address;
   public DatagramSocket socket;

   @Override
   public final boolean equals(Object other) {
      return other instanceof Endpoint && this.sessionId == ((Endpoint)other).sessionId;
   }

   @Override
   public final int hashCode() {
      // Integer's hash is the int value itself, so this hash equals sessionId and stays consistent
      // with equals.
      return (new Integer(this.sessionId)).hashCode();
   }

   @Override
   public final String toString() {
      InetSocketAddress address = this.address;
      DatagramSocket socket = this.socket;
      short version = this.version;
      // A null address or socket prints as "null" rather than failing.
      StringBuilder builder = (new StringBuilder("EP ")).append(address).append(" on ").append(socket).append(" V ");
      short versionValue = version;
      return builder.append(versionValue).toString();
   }

   public Endpoint() {
      this.sessionId = 0;
      this.playerId = 0;
      this.port = 0;
      this.version = 0;
      this.address = null;
      this.socket = null;
   }

   // Leaves every field at its default value.
   public Endpoint(int unused) {
   }
}
