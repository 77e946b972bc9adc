// Stand-in for Play services' RemoteCall (renamed remote.RemoteCall): accept(client, taskSource).
package remote;

public interface RemoteCall {
    void transact(Object client, Object taskSource);
}
