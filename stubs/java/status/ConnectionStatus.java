// Stand-in for Play services' ConnectionResult (renamed status.ConnectionStatus).
package status;

public class ConnectionStatus {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }
}
