// Stand-in for the Facebook SDK's FileDownloadTask (renamed download.DownloadTask): nothing is downloaded here.
package download;

import java.io.File;

public class DownloadTask {
    public final String url;
    public final File destination;
    public final DownloadCallback callback;

    public DownloadTask(String url, File destination, DownloadCallback callback) {
        this.url = url;
        this.destination = destination;
        this.callback = callback;
    }

    public void execute(String... args) {
    }
}
