// Stand-in for Play services' BaseGmsClient.ConnectionProgressReportCallbacks (renamed connection.ConnectionListener): deliver.
package connection;

import status.ConnectionStatus;

public interface ConnectionListener {
    void deliver(ConnectionStatus status);
}
