// Stand-in for the Facebook SDK's FileDownloadTask.Callback (renamed download.DownloadCallback).
package download;

import java.io.File;

public interface DownloadCallback {
    void loadRulesFile(File file);
}
