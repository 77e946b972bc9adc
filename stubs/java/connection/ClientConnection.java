// Stand-in for Play services' GoogleApiManager client connection (renamed connection.ClientConnection): client, refresh.
package connection;

import api.ApiClient;

public class ClientConnection {
    public ApiClient client;

    public void refresh() {
    }
}
