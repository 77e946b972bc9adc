// Stand-in for Play services' connection request (renamed connection.ConnectionRequest): listener.
package connection;

public class ConnectionRequest {
    public ConnectionListener listener;
}
