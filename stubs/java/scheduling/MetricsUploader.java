// Stand-in for DataTransport's metrics uploader (renamed scheduling.MetricsUploader): eventStore.
package scheduling;

public class MetricsUploader {
    public Object eventStore;
}
