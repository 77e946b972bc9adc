// Stand-in for Play services' BaseGmsClient (renamed gmsbase.BaseClient): getService = the bound service (none here).
package gmsbase;

public class BaseClient {
    public Object getService() {
        return null;
    }
}
