// Stand-in for a Play services API callback (renamed connection.ApiCallback, type only).
package connection;

public interface ApiCallback {
}
